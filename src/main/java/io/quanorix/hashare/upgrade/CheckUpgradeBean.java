/*
 * Holds the version-check response that UpgradeManager parses with Gson and turns into an
 * UpgradeBean. It can also be passed in a Parcel or by Java serialization. The Parcel write and
 * read use the same field order, and the two must stay in step.
 */
package io.quanorix.hashare.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class CheckUpgradeBean implements Parcelable, Serializable {
    /**
     * Gson fills these public fields by name from the response JSON.
     */
    public String versionMajor;
    public String versionMid;
    public String versionMin;
    public String downloadUrl;
    public String releaseNote;
    /**
     * UpgradeManager copies this value into upgradeType and compares it with UPGRADE_OPTIONAL and
     * UPGRADE_FORCE.
     */
    public int needUpgrade;//1:普通 2:强制

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionMajor);
        dest.writeString(this.versionMid);
        dest.writeString(this.versionMin);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.releaseNote);
        dest.writeInt(this.needUpgrade);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value.
     */
    private CheckUpgradeBean(Parcel in) {
        this.versionMajor = in.readString();
        this.versionMid = in.readString();
        this.versionMin = in.readString();
        this.downloadUrl = in.readString();
        this.releaseNote = in.readString();
        this.needUpgrade = in.readInt();
    }

    public static final Creator<CheckUpgradeBean> CREATOR = new Creator<CheckUpgradeBean>() {
        @Override
        public CheckUpgradeBean createFromParcel(Parcel source) {
            return new CheckUpgradeBean(source);
        }

        @Override
        public CheckUpgradeBean[] newArray(int size) {
            return new CheckUpgradeBean[size];
        }
    };
}
