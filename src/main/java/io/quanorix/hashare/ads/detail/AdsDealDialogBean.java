/*
 * Holds two strings, leftInfo and rightInfo, and moves them through an Android Parcel:
 * writeToParcel writes them in that order, and CREATOR rebuilds an instance by reading them back
 * in the same order through the private constructor.
 */
package io.quanorix.hashare.ads.detail;

import android.os.Parcel;
import android.os.Parcelable;

final class AdsDealDialogBean implements Parcelable {
    String leftInfo;
    String rightInfo;

    public static final Creator<AdsDealDialogBean> CREATOR = new Creator<AdsDealDialogBean>() {
        @Override
        public AdsDealDialogBean createFromParcel(Parcel source) {
            return new AdsDealDialogBean(source);
        }

        @Override
        public AdsDealDialogBean[] newArray(int size) {
            return new AdsDealDialogBean[size];
        }
    };

    /**
     * The reads must follow the write order in writeToParcel; swapping them would put each value
     * into the other field.
     */
    private AdsDealDialogBean(Parcel in) {
        this.leftInfo = in.readString();
        this.rightInfo = in.readString();
    }

    AdsDealDialogBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.leftInfo);
        dest.writeString(this.rightInfo);
    }

    @Override
    public String toString() {
        return "AdsDealDialogBean{" +
                "leftInfo='" + leftInfo + '\'' +
                ", rightInfo='" + rightInfo + '\'' +
                '}';
    }
}
