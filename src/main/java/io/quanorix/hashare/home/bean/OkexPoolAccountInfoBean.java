package io.quanorix.hashare.home.bean;

/**
 * OKEx pool account answer (getUserInfo): the account name and its puid, as BtcPoolAccountInfoBean holds them.
 */
public class OkexPoolAccountInfoBean extends BtcPoolAccountInfoBean {
}
