/*
 * Parcelable entry for one wallet in a drop-down switcher, holding its icon resource, coin name,
 * unread message count and Fragment. writeToParcel writes coin name, icon, unread count and then
 * the Fragment as a Serializable. The private Parcel constructor reads them back in exactly that
 * order. toString leaves the Fragment out.
 */
package io.quanorix.hashare.wallet.switcher;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

import io.quanorix.hashare.wallet.WalletFragment;

public final class WalletDropSwitcherBean implements Parcelable {

    @DrawableRes
    public int iconRes;

    public String coinName;

    public int unreadMsgNum; // 未读信息

    public WalletFragment fragment; // 钱包对应的 Fragment

    /**
     * Package-private, so entries can only be created inside the switcher package or rebuilt from
     * a Parcel through CREATOR.
     */
    WalletDropSwitcherBean() {}

    private WalletDropSwitcherBean(Parcel in) {
        coinName = in.readString();
        iconRes = in.readInt();
        unreadMsgNum = in.readInt();
        // The Serializable read comes last, matching where writeToParcel writes it. Its result is
        // cast to WalletFragment.
        fragment = (WalletFragment) in.readSerializable();
    }

    public static final Creator<WalletDropSwitcherBean> CREATOR
            = new Creator<WalletDropSwitcherBean>() {
        @Override
        public WalletDropSwitcherBean createFromParcel(Parcel in) {
            return new WalletDropSwitcherBean(in);
        }

        @Override
        public WalletDropSwitcherBean[] newArray(int size) {
            return new WalletDropSwitcherBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coinName);
        dest.writeInt(iconRes);
        dest.writeInt(unreadMsgNum);
        dest.writeSerializable(fragment);
    }

    @Override
    public String toString() {
        return "WalletDropSwitcherBean{" +
                "coin='" + coinName + '\'' +
                ", icon=" + iconRes +
                ", unreadMsgNum=" + unreadMsgNum +
                '}';
    }
}
