package io.quanorix.hashare.home.bean;

/**
 * One Huobi pool sub-account (currency_sub_user_list): its coin and name, as FishPoolAccountBean holds them.
 */
public class HuobiPoolAccountInfoBean extends FishPoolAccountBean {
}
