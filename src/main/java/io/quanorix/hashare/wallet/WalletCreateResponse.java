/*
 * Holds a create-wallet reply as public String fields: a status code, a description and one
 * address per coin, named with the same unprefixed, z and coin-prefixed scheme as
 * WalletBalanceResponse.
 */
package io.quanorix.hashare.wallet;

import java.io.Serializable;

/**
 * 创建钱包响应信息
 */

public final class WalletCreateResponse implements Serializable {

    public String code;
    public String desc;
    public String address;
    public String zaddress;

    public String eth_address;
    public String usdt_address;
    public String ltc_address;


    public String etc_address;
    public String xmr_address;
    public String dash_address;
    public String bch_address;
}
