/*
 * Holds one push message: a send time plus Chinese and English titles and bodies. Gson fills it
 * from the payload JSON. It can be passed between Android components as a Parcelable or stored as
 * a Serializable.
 */
package io.quanorix.hashare.push.getui;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class GetuiPushBean implements Parcelable, Serializable {

  /**
   * Rebuilds beans through the private Parcel constructor. newArray only allocates an array whose
   * slots are all null.
   */
  public static final Creator<GetuiPushBean> CREATOR = new Creator<GetuiPushBean>() {
    @Override
    public GetuiPushBean createFromParcel(Parcel source) {
      return new GetuiPushBean(source);
    }

    @Override
    public GetuiPushBean[] newArray(int size) {
      return new GetuiPushBean[size];
    }
  };
  private long time;
  private String title_zh;
  private String title_en;
  private String message_zh;
  private String message_en;

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getTitle_zh() {
    return title_zh;
  }

  public void setTitle_zh(String title_zh) {
    this.title_zh = title_zh;
  }

  public String getTitle_en() {
    return title_en;
  }

  public void setTitle_en(String title_en) {
    this.title_en = title_en;
  }

  public String getMessage_zh() {
    return message_zh;
  }

  public void setMessage_zh(String message_zh) {
    this.message_zh = message_zh;
  }

  public String getMessage_en() {
    return message_en;
  }

  public void setMessage_en(String message_en) {
    this.message_en = message_en;
  }

  /**
   * Gson can use this no-argument constructor. Every field then stays at its default (null
   * strings, time 0) until the JSON supplies it.
   */
  public GetuiPushBean() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The four strings are written first and the time last. The Parcel constructor must read them
    // in exactly this order, because a parcel carries no field names and a mismatch would shift
    // every later value.
    dest.writeString(this.title_zh);
    dest.writeString(this.title_en);
    dest.writeString(this.message_zh);
    dest.writeString(this.message_en);
    dest.writeLong(this.time);
  }

  private GetuiPushBean(Parcel in) {
    this.title_zh = in.readString();
    this.title_en = in.readString();
    this.message_zh = in.readString();
    this.message_en = in.readString();
    this.time = in.readLong();
  }

}
