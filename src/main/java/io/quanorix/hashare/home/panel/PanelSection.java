/*
 * Describes one tappable entry of a home panel grid: its label, icon, target activity class,
 * optional request code, unread count, state icon and extras Bundle. PanelSectionLayout reads
 * these fields to build and start an Intent, and writes notifyNums to show unread counts. The
 * Parcelable implementation lets a section be written to and rebuilt from a Parcel.
 */
package io.quanorix.hashare.home.panel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

public final class PanelSection implements Parcelable {

  /**
   * Sentinel meaning "no request code". Sections that keep it are opened with a plain start, while
   * any other value is used as the request code for startActivityForResult.
   */
  static final int DEFAULT_ACTIVITY_CODE = -1;

  final String label;
  @DrawableRes final int icon;
  final Class<?> clazz;
  int activityCode = DEFAULT_ACTIVITY_CODE;
  /**
   * Unread count written in place by PanelSectionLayout's unread setters. It is parcelled but is
   * not a constructor argument.
   */
  int notifyNums;
  @DrawableRes public int stateIcon;
  public boolean useStateIconAnim;
  public Bundle bundle;

  PanelSection(String label, @DrawableRes int icon, Class<?> clazz, int activityCode) {
    this.label = label;
    this.icon = icon;
    this.clazz = clazz;
    if (activityCode != DEFAULT_ACTIVITY_CODE) {
      this.activityCode = activityCode;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A Parcel is read back by position, so this write order must match the Parcel constructor
    // exactly. A new field has to be added at the same place in both.
    dest.writeString(this.label);
    dest.writeInt(this.icon);
    dest.writeSerializable(this.clazz);
    dest.writeInt(this.activityCode);
    dest.writeInt(this.notifyNums);
    dest.writeInt(this.stateIcon);
    // The boolean travels as the int 1 or 0, and the reader treats only 1 as true.
    dest.writeInt(this.useStateIconAnim ? 1 : 0);
    dest.writeBundle(this.bundle);
  }

  private PanelSection(Parcel in) {
    this.label = in.readString();
    this.icon = in.readInt();
    this.clazz = (Class<?>) in.readSerializable();
    this.activityCode = in.readInt();
    this.notifyNums = in.readInt();
    this.stateIcon = in.readInt();
    this.useStateIconAnim = in.readInt() == 1;
    // readBundle gets this class's loader so that parcelable values stored in the bundle can be
    // unmarshalled.
    this.bundle = in.readBundle(getClass().getClassLoader());
  }

  public static final Creator<PanelSection> CREATOR = new Creator<PanelSection>() {
    @Override
    public PanelSection createFromParcel(Parcel source) {
      return new PanelSection(source);
    }

    @Override
    public PanelSection[] newArray(int size) {
      return new PanelSection[size];
    }
  };

  @Override
  public String toString() {
    return "PanelSection{" +
        "label='" + label + '\'' +
        ", icon=" + icon +
        ", clazz=" + clazz +
        ", activityCode=" + activityCode +
        ", notifyNums=" + notifyNums +
        ", stateIcon=" + stateIcon +
        ", useStateIconAnim=" + useStateIconAnim +
        ", bundle=" + bundle +
        '}';
  }
}
