/*
 * Serializable holder of a link's image URL, name, machine counts and total computing power.
 */
package io.quanorix.hashare.wallet.switcher;

import java.io.Serializable;

public final class HomeWalletDropSwitcherBean implements Serializable {

    public String imageUrl;

    public String linkName;

    public long offlineNum; //离线机器数

    public long onlineNum; //在线机器数

    public double complute; //总算力
}
