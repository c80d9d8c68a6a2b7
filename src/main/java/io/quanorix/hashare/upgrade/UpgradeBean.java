/*
 * Carries the version parts, release note and download URL that UpgradeManager checks and shows in
 * its dialog. Instances come from fromCheckBean, from a Parcel through CREATOR, or from copy() or
 * clone(). The constructors are private and the class has no setters.
 */
package io.quanorix.hashare.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpgradeBean implements Parcelable, Cloneable {

    private String versionMajor;
    private String versionMid;
    private String versionMin;
    private String releaseNote;
    private String downloadUrl;

    @SuppressWarnings("WeakerAccess")
    public String getVersionMajor() {
        return versionMajor;
    }

    String getVersionMid() {
        return versionMid;
    }

    String getVersionMin() {
        return versionMin;
    }

    String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    private UpgradeBean() {
    }

    private UpgradeBean(String major, String mid, String minor, String desc, String url) {
        this.versionMajor = major;
        this.versionMid = mid;
        this.versionMin = minor;
        this.releaseNote = desc;
        this.downloadUrl = url;
    }

    /**
     * needUpgrade is not carried over; the upgrade type is kept separately in UpgradeManager. The
     * arguments follow the constructor order, with the release note before the URL.
     */
    public static UpgradeBean fromCheckBean(CheckUpgradeBean newData) {
        return new UpgradeBean(newData.versionMajor, newData.versionMid, newData.versionMin, newData.releaseNote,
                newData.downloadUrl);
    }

    /**
     * Delegates to copy(), which catches the clone exception itself, so this method does not raise
     * it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Object.clone makes a field-for-field shallow copy, which is enough because every field is an
     * immutable String.
     */
    public UpgradeBean copy() {
        UpgradeBean copy;
        try {
            copy = (UpgradeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            copy = new UpgradeBean();
        }
        copy.versionMajor = versionMajor;
        copy.versionMin = versionMin;
        copy.releaseNote = releaseNote;
        copy.downloadUrl = downloadUrl;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from CheckUpgradeBean, with the release note before the URL. It
        // matches the Parcel constructor below, and only those two must agree.
        dest.writeString(this.versionMajor);
        dest.writeString(this.versionMid);
        dest.writeString(this.versionMin);
        dest.writeString(this.releaseNote);
        dest.writeString(this.downloadUrl);
    }

    private UpgradeBean(Parcel in) {
        this.versionMajor = in.readString();
        this.versionMid = in.readString();
        this.versionMin = in.readString();
        this.releaseNote = in.readString();
        this.downloadUrl = in.readString();
    }

    public static final Creator<UpgradeBean> CREATOR = new Creator<UpgradeBean>() {
        @Override
        public UpgradeBean createFromParcel(Parcel source) {
            return new UpgradeBean(source);
        }

        @Override
        public UpgradeBean[] newArray(int size) {
            return new UpgradeBean[size];
        }
    };
}
