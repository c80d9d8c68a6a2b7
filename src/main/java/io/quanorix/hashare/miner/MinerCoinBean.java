/*
 * Holds one coin's hash-rate summary, machine counts and chart series. It can be passed either as
 * a Parcelable or through Java serialization.
 */
package io.quanorix.hashare.miner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @Description: 算力统计数据 Bean
 */
public class MinerCoinBean implements Parcelable, Serializable {
    public double currentCpower; //总算力
    public String unit; //单位
    public String currency; //币种
    public int miners; //矿机数
    public int onlineTotal; //Online 总数
    public int offlineTotal; //Offline 总数
    public double[] cps; //算力折线图——数据
    public String[] dates; //算力折线图——X轴

    public MinerCoinBean() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together; otherwise every later value is read from the
     * wrong position.
     */
    private MinerCoinBean(Parcel in) {
        currentCpower = in.readDouble();
        unit = in.readString();
        currency = in.readString();
        miners = in.readInt();
        onlineTotal = in.readInt();
        offlineTotal = in.readInt();
        // A null array written by writeDoubleArray or writeStringArray is read back as null, so
        // cps and dates may be null after unparcelling.
        cps = in.createDoubleArray();
        dates = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(currentCpower);
        dest.writeString(unit);
        dest.writeString(currency);
        dest.writeInt(miners);
        dest.writeInt(onlineTotal);
        dest.writeInt(offlineTotal);
        dest.writeDoubleArray(cps);
        dest.writeStringArray(dates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable unmarshalling looks up this static field by the name CREATOR, so it must stay
     * public, static and named this way.
     */
    public static final Creator<MinerCoinBean> CREATOR = new Creator<MinerCoinBean>() {
        @Override
        public MinerCoinBean createFromParcel(Parcel in) {
            return new MinerCoinBean(in);
        }

        @Override
        public MinerCoinBean[] newArray(int size) {
            return new MinerCoinBean[size];
        }
    };

    @Override
    public String toString() {
        return "MinerCoinBean{" +
                "currentCpower=" + currentCpower +
                ", unit='" + unit + '\'' +
                ", currency='" + currency + '\'' +
                ", miners=" + miners +
                ", onlineTotal=" + onlineTotal +
                ", offlineTotal=" + offlineTotal +
                ", cps=" + Arrays.toString(cps) +
                ", dates=" + Arrays.toString(dates) +
                '}';
    }
}
