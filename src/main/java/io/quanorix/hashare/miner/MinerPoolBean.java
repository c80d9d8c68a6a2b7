/*
 * Holds one currency together with its list of pool strings, and can be sent through a Parcel or
 * Java serialization.
 */
package io.quanorix.hashare.miner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * miner pool bean
 */
final class MinerPoolBean implements Parcelable, Serializable {

  String currency;
  /**
   * Starts non-null, so both the parcel constructor's readStringList and the JSON parser can add
   * to it directly.
   */
  ArrayList<String> pools = new ArrayList<String>();

  MinerPoolBean() {
  }

  //==========================  
  // parcelable
  //==========================  

  public static final Creator<MinerPoolBean> CREATOR = new Creator<MinerPoolBean>() {

    @Override
    public MinerPoolBean createFromParcel(Parcel source) {
      return new MinerPoolBean(source);
    }

    @Override
    public MinerPoolBean[] newArray(int size) {
      return new MinerPoolBean[size];
    }
  };

  /**
   * Reads in the order writeToParcel writes: the currency string first, then the string list.
   * Changing either method alone breaks the round trip.
   */
  private MinerPoolBean(Parcel parcel) {
    currency = parcel.readString();
    parcel.readStringList(pools);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(currency);
    dest.writeStringList(pools);
  }

  //==========================  
  // helpers
  //==========================  

  @Override
  public String toString() {
    return "MinerPoolBean{" +
        "currency='" + currency + '\'' +
        ", pools=" + CollectionUtils.format(pools) +
        '}';
  }

}
