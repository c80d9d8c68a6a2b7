/*
 * Holds the display name and drawable id of one coin row in the switcher. Parcelling writes coin
 * and then icon, and the private constructor reads them back in the same order.
 */
package io.quanorix.hashare.mobileMiner;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

final class MobileMinerSwitcherBean implements Parcelable {
    public String coin;
    /**
     * A drawable resource id used as the row's icon.
     */
    @DrawableRes
    public int icon;

    MobileMinerSwitcherBean() {
    }

    /**
     * Fields must be read in the order writeToParcel writes them: coin string first, then icon
     * int.
     */
    private MobileMinerSwitcherBean(Parcel in) {
        coin = in.readString();
        icon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coin);
        dest.writeInt(icon);
    }

    @Override
    public int describeContents() {
        // Zero because the bean holds no file descriptors.
        return 0;
    }

    public static final Creator<MobileMinerSwitcherBean> CREATOR = new Creator<MobileMinerSwitcherBean>() {
        @Override
        public MobileMinerSwitcherBean createFromParcel(Parcel in) {
            return new MobileMinerSwitcherBean(in);
        }

        @Override
        public MobileMinerSwitcherBean[] newArray(int size) {
            return new MobileMinerSwitcherBean[size];
        }
    };

    @Override
    public String toString() {
        return "MobileMinerSwitcherBean{" +
                "coin='" + coin + '\'' +
                ", icon=" + icon +
                '}';
    }
}
