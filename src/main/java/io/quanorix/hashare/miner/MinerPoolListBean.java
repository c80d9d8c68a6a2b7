/*
 * Builds MinerPoolBean entries from a JSON object in which each key is a currency and each value
 * is an array of pool strings. For example, {"X":["a","b"]} yields one bean with currency X and
 * pools [a, b].
 */
package io.quanorix.hashare.miner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;

/**
 * pool list bean
 */
final class MinerPoolListBean implements Parcelable, Serializable {
  ArrayList<MinerPoolBean> minerPools = new ArrayList<MinerPoolBean>();

  MinerPoolListBean(String pResponse) {
    try {
      JSONObject json = new JSONObject(pResponse);
      // Beans are added in the order JSONObject iterates its keys, which is not guaranteed to
      // match the order of the text.
      Iterator<String> it = json.keys();
      while (it.hasNext()) {
        final String key = it.next();
        MinerPoolBean pool = new MinerPoolBean();
        pool.currency = key;
        // If a value is not an array, optJSONArray gives null and length() throws. The catch below
        // then ends parsing, keeping the beans already added.
        JSONArray array = json.optJSONArray(key);
        int len = array.length();
        for (int i = 0; i < len; i++) {
          pool.pools.add(array.optString(i));
        }
        minerPools.add(pool);
      }
    } catch (Exception pE) {
      // Invalid JSON is only logged, leaving minerPools empty rather than failing construction.
      LogUtils.logException(pE);
    }
  }

  //==========================  
  // parcelable
  //==========================  

  public static final Creator<MinerPoolListBean> CREATOR = new Creator<MinerPoolListBean>() {

    @Override
    public MinerPoolListBean createFromParcel(Parcel source) {
      return new MinerPoolListBean(source);
    }

    @Override
    public MinerPoolListBean[] newArray(int size) {
      return new MinerPoolListBean[size];
    }
  };

  private MinerPoolListBean(Parcel parcel) {
    // Passing MinerPoolBean's class loader lets readList rebuild the elements through that class's
    // CREATOR.
    parcel.readList(minerPools, MinerPoolBean.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(minerPools);
  }

  //==========================  
  // helpers
  //==========================  

  @Override
  public String toString() {
    return "MinerPoolListBean{" +
        "minerPools=" + CollectionUtils.format(minerPools) +
        '}';
  }
}
