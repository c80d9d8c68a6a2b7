package io.quanorix.hashare.home.bean;

/**
 * One of the chains a matpool account mines (v1/chains): the coin name and the pool's coin id.
 */
public class MatPoolChainBean {
    private String coinType;
    private String coinId;

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }
}
