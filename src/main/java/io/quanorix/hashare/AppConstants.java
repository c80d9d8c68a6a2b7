package io.quanorix.hashare;

/**
 * Codes posted as plain Integer events on the EventBus. Every Integer subscriber receives every
 * code, so each value differs from the others and from ResultCode's.
 */
public final class AppConstants {
    private AppConstants() {}

    public static final int EVENT_SHOW_POP_LAYER = 1001;
    public static final int EVENT_HIDE_POP_LAYER = 1002;
    public static final int FILTER_POPUP_SHOWN = 1003;
    public static final int FILTER_POPUP_DISMISSED = 1004;
    public static final int EVENT_SHOW_LOADING = 1005;
    public static final int EVENT_HIDE_LOADING = 1006;
    public static final int EVENT_BONUS_JOIN_SUCCESS = 1007;
    public static final int EVENT_BONUS_RESULT_CLOSE = 1008;
    public static final int EVENT_COIN_SWITCHED = 1009;
    public static final int EVENT_REFRESH_WALLET = 1010;
    public static final int EVENT_CLEAR_PAYMENT_SELECTION = 1011;
    public static final int HUOBI_TRANSFER = 1012;
    public static final int HIDE_WALLET_SWITCHER = 1013;
    public static final int REFRESH_WALLET_HEADER = 1014;
    public static final int LOCK_TIMEOUT = 1015;
}
