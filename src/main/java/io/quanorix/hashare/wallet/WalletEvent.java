/*
 * Carries a wallet event kind plus an int value; most kinds come in success/failure pairs for
 * wallet creation, address, balance, flow printing, price and record requests.
 */
package io.quanorix.hashare.wallet;

public final class WalletEvent {

    public enum Event {
        CREATE_WALLET,
        CREATE_WALLET_SUCCESS,
        CREATE_WALLET_FAILED,

        // 获取地址成功/失败
        REQ_ADDRESS_SUCCESS,
        REQ_ADDRESS_FAILED,

        // 请求钱包余额
        REQ_WALLET_BALANCE_SUCCESS,
        REQ_WALLET_BALANCE_FAILED,

        // 打印钱包流水
        REQ_PRINT_WALLET_FLOW_SUCCESS,
        REQ_PRINT_WALLET_FLOW_FAILED,

        // 请求最新资产信息
        REQ_LATEST_PRICE_SUCCESS,
        REQ_LATEST_PRICE_FAILED,

        // 获取交易记录
        REQ_WALLET_RECORDS_SUCCESS,
        REQ_WALLET_RECORDS_FAILED,

        // 收到钱包信息
        ON_RECEIVED_WALLET_MSG,

        // 切换钱包
        ON_SWITCH_WALLET,
    }

    public Event event;
    public int value;

    /**
     * Package-private, so callers outside this package must use the two-argument form; value stays
     * 0 here.
     */
    WalletEvent(final Event event) {
        this.event = event;
    }

    public WalletEvent(final Event event, final int value) {
        this.event = event;
        this.value = value;
    }
}
