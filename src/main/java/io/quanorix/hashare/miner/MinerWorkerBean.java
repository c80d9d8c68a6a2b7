/*
 * Holds one mining worker as a serializable record whose public fields are filled in by callers.
 * getWallet picks one of the four per-coin wallet address fields from a currency code, and the
 * detail screen uses that address for both its address line and the payload of each command.
 */
package io.quanorix.hashare.miner;

import android.text.TextUtils;

import java.io.Serializable;

public class MinerWorkerBean implements Serializable {

    public String identity;
    public String name;
    public String pc;
    public String ip;
    public String version;
    public int gpus;
    public String gpuType;
    public String currency;
    public String minePool;
    public double cpower;
    public boolean isDualMine;
    public String status;
    public long createAt;
    public long updateAt;
    public long lastLogin;

    public String zecWallet;
    public String etcWallet;
    public String ethWallet;
    public String scWallet;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy comes back with
     * false.
     */
    public transient boolean isSelected;
    public String addDetailLink;


    /**
     * The lookup is case-sensitive against lowercase keys. "eth" returns ethWallet, but "ETH",
     * null, an empty string or any other code returns an empty string.
     */
    public String getWallet(String currency){
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(currency))
        switch (currency){
            case "sc":return scWallet;
            case "zec":return zecWallet;
            case "eth":return ethWallet;
            case "etc":return etcWallet;
            default:break;
        }
        return "";
    }

    @Override
    public String toString() {
        return "MinerWorkerBean{" +
                "identity='" + identity + '\'' +
                ", name='" + name + '\'' +
                ", pc='" + pc + '\'' +
                ", ip='" + ip + '\'' +
                ", version='" + version + '\'' +
                ", gpus=" + gpus +
                ", gpuType='" + gpuType + '\'' +
                ", currency='" + currency + '\'' +
                ", minePool='" + minePool + '\'' +
                ", cpower=" + cpower +
                ", isDualMine=" + isDualMine +
                ", status='" + status + '\'' +
                ", createAt=" + createAt +
                ", updateAt=" + updateAt +
                ", lastLogin=" + lastLogin +
                ", zecWallet='" + zecWallet + '\'' +
                ", etcWallet='" + etcWallet + '\'' +
                ", ethWallet='" + ethWallet + '\'' +
                ", scWallet='" + scWallet + '\'' +
                ", isSelected=" + isSelected +
                ", addDetailLink='" + addDetailLink + '\'' +
                '}';
    }
}
