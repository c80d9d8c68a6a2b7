/*
 * Parcelable pair of a coin name and an amount. WalletDistributionGraph fills the amount with
 * balance times latest price. writeToParcel writes the coin and then the amount, and the private
 * Parcel constructor must read them back in that same order.
 */
package io.quanorix.hashare.wallet.distribution;

import android.os.Parcel;
import android.os.Parcelable;

final class WalletAssetBean implements Parcelable {

    String coin;

    double asset;

    WalletAssetBean() {}

    /**
     * The read order, string then double, must match writeToParcel exactly, or the fields will be
     * filled with the wrong values.
     */
    private WalletAssetBean(Parcel in) {
        coin = in.readString();
        asset = in.readDouble();
    }

    public static final Creator<WalletAssetBean> CREATOR = new Creator<WalletAssetBean>() {
        @Override
        public WalletAssetBean createFromParcel(Parcel in) {
            return new WalletAssetBean(in);
        }

        @Override
        public WalletAssetBean[] newArray(int size) {
            return new WalletAssetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coin);
        dest.writeDouble(asset);
    }

    @Override
    public String toString() {
        return "WalletAssetBean{" +
                "coin='" + coin + '\'' +
                ", asset=" + asset +
                '}';
    }
}
