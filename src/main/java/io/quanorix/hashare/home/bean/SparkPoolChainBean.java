/*
 * Mutable pair of strings, coinType and poolType, each null until its setter runs; it is
 * Serializable and does no checking of the values.
 */
package io.quanorix.hashare.home.bean;

import java.io.Serializable;

public class SparkPoolChainBean implements Serializable{

    private String coinType;
    private String poolType;

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getPoolType() {
        return poolType;
    }

    public void setPoolType(String poolType) {
        this.poolType = poolType;
    }
}
