package io.quanorix.hashare.home.bean;

/**
 * DxPool observer answer (users/observer/info): the account name and its id, as LinPoolAccountInfoBean holds them.
 */
public class DaxiangPoolAccountInfoBean extends LinPoolAccountInfoBean {
}
