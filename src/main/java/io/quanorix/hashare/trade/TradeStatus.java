/*
 * Groups the detailed trade status codes 0 to 10 into four main statuses: pending, completed,
 * cancelled and disputing. Each main status is an enum constant whose ordinal equals its index and
 * which lists its member codes. Static helpers map codes and main statuses both ways, pick a color
 * resource for each main status, turn a trade volume into a range label, and build localized
 * status lines for chat messages from string resources through the app context. The constant
 * labels are resolved once, when the enum class initializes, so they keep the language in effect
 * at that moment.
 */
package io.quanorix.hashare.trade;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public enum TradeStatus {

    /*
    主交易状态： 0:pending, 1:complete 2:cancelled 3:dispute
     */

    TRADE_MAIN_STATUS_DOING(ResourceUtils.getString(Lorraro.getAppContext(), R.string.main_trade_status_pending), 0) {
        // Each constant overrides this to list the detailed codes it covers. Taken together, the
        // four lists hold every code from 0 to 10 exactly once.
        @Override
        public int[] getTradeStatusesByMainTradeStatus() {
            return new int[]{
                    TRADE_STATUS_PENDING,
                    TRADE_STATUS_WAITING_FOR_PAY,
                    TRADE_STATUS_PAID,
                    TRADE_STATUS_DELAY,
            };
        }
    },
    TRADE_MAIN_STATUS_COMPLETED(ResourceUtils.getString(Lorraro.getAppContext(), R.string.main_trade_status_completed), 1) {
        @Override
        public int[] getTradeStatusesByMainTradeStatus() {
            return new int[]{
                    TRADE_STATUS_COMPLETED,
                    TRADE_STATUS_RELEASE,
                    TRADE_STATUS_ROLLBACK,
            };
        }
    },
    TRADE_MAIN_STATUS_CANCELLED(ResourceUtils.getString(Lorraro.getAppContext(), R.string.main_trade_status_cancelled), 2) {
        @Override
        public int[] getTradeStatusesByMainTradeStatus() {
            return new int[]{
                    TRADE_STATUS_CANCELLED,
                    TRADE_STATUS_AUTO_CLOSED,
            };
        }
    },
    TRADE_MAIN_STATUS_DISPUTING(ResourceUtils.getString(Lorraro.getAppContext(), R.string.main_trade_status_disputing), 3) {
        @Override
        public int[] getTradeStatusesByMainTradeStatus() {
            return new int[]{
                    TRADE_STATUS_DISPUTE_BUYER,
                    TRADE_STATUS_DISPUTE_SELLER,
            };
        }
    };

    //trade status

    public static final int TRADE_STATUS_COMPLETED = 0;
    public static final int TRADE_STATUS_PENDING = 1;
    public static final int TRADE_STATUS_WAITING_FOR_PAY = 2;
    public static final int TRADE_STATUS_PAID = 3;
    public static final int TRADE_STATUS_DISPUTE_SELLER = 4;
    public static final int TRADE_STATUS_DISPUTE_BUYER = 5;
    public static final int TRADE_STATUS_RELEASE = 6;
    public static final int TRADE_STATUS_AUTO_CLOSED = 7;
    public static final int TRADE_STATUS_CANCELLED = 8;
    public static final int TRADE_STATUS_DELAY = 9;
    public static final int TRADE_STATUS_ROLLBACK = 10;

    public static final int TRADE_ROLE_SELLER = 0;
    public static final int TRADE_ROLE_BUYER = 1;

    /**
     * Source-only marker for int parameters that are expected to hold a TRADE_STATUS_ code. It is
     * dropped at compile time and enforces nothing when the code runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TradeStatusMarker {
    }

    /**
     * Indexed directly by status code: entry n is the message text for code n, so the order must
     * follow the constants 0 to 10. Entry 11 has no named code, and the seller and buyer dispute
     * codes share one text.
     */
    private static int[] tradeStatusResIds = new int[]{
            R.string.has_made_a_comment_on,//TRADE_STATUS_COMPLETED,
            R.string.In_Progress,//TRADE_STATUS_PENDING,
            R.string.creates_a_transaction,//TRADE_STATUS_WAITING_FOR_PAY,
            R.string.has_paid,//TRADE_STATUS_PAID,
            R.string.is_disputing,// TRADE_STATUS_DISPUTE_SELLER,
            R.string.is_disputing,// TRADE_STATUS_DISPUTE_BUYER,
            R.string.has_released_coin,// TRADE_STATUS_RELEASE,
            R.string.Transaction_Auto_Closed,// TRADE_STATUS_AUTO_CLOSED,
            R.string.has_cancelled_the_transaction,// TRADE_STATUS_CANCELLED,
            R.string.has_delayed_the_transaction_for_20_minutes,// TRADE_STATUS_DELAY,
            R.string.the_transaction_has_been_rolled_back,// TRADE_STATUS_ROLLBACK,
            R.string.Locked_Coin,
    };

    /**
     * Localized label, fixed when the constructor runs during class initialization.
     */
    private final String name;
    /**
     * Main status number handed to callers. It equals the ordinal for every constant, so results
     * of getMainTradeStatusByTradeStatus can be passed to ordinal-keyed lookups such as
     * getTradeStatusColor and getTradeStatusesByMainTradeStatus(int).
     */
    private final int index;

    TradeStatus(String name, int index) {
        this.name = name;
        this.index = index;
    }

    abstract public int[] getTradeStatusesByMainTradeStatus();

    /**
     * Valid ordinals are 0 to 3, one for each of the four constants.
     */
    private static boolean isInvalidOrdinal(int ordinal) {
        return ordinal < 0 || ordinal >= values().length;
    }

    /**
     * An out-of-range ordinal gives an empty string rather than an exception. For example,
     * getName(2) returns the cancelled label.
     */
    public static String getName(int ordinal) {
        if (isInvalidOrdinal(ordinal)) {
            return "";
        }

        return values()[ordinal].name;
    }

    /**
     * Returns -1 for an unknown ordinal, the same value getMainTradeStatusByTradeStatus returns
     * for an unknown code.
     */
    public static int getIndex(int ordinal) {
        if (isInvalidOrdinal(ordinal))
            return -1;
        return values()[ordinal].index;
    }

    public static int getCount() {
        return values().length;
    }

    /**
     * Inverse of the per-constant lists, so these cases must stay in step with the overrides. For
     * example, DELAY (9) falls in the pending group and yields 0, and ROLLBACK (10) yields 1. Any
     * code outside 0 to 10 yields -1.
     */
    public static int getMainTradeStatusByTradeStatus(@TradeStatusMarker int tradeStatus) {
        switch (tradeStatus) {
            case TradeStatus.TRADE_STATUS_COMPLETED:
            case TradeStatus.TRADE_STATUS_RELEASE:
            case TradeStatus.TRADE_STATUS_ROLLBACK:
                return getIndex(TRADE_MAIN_STATUS_COMPLETED.ordinal());

            case TradeStatus.TRADE_STATUS_PENDING:
            case TradeStatus.TRADE_STATUS_WAITING_FOR_PAY:
            case TradeStatus.TRADE_STATUS_PAID:
            case TradeStatus.TRADE_STATUS_DELAY:
                return getIndex(TRADE_MAIN_STATUS_DOING.ordinal());

            case TradeStatus.TRADE_STATUS_DISPUTE_SELLER:
            case TradeStatus.TRADE_STATUS_DISPUTE_BUYER:
                return getIndex(TRADE_MAIN_STATUS_DISPUTING.ordinal());

            case TradeStatus.TRADE_STATUS_CANCELLED:
            case TradeStatus.TRADE_STATUS_AUTO_CLOSED:
                return getIndex(TRADE_MAIN_STATUS_CANCELLED.ordinal());

            default:
                break;
        }
        return -1;
    }

    /**
     * Returns null, not an empty array, for a main status outside 0 to 3, so callers must check
     * the result before iterating. Each call builds a new array, so a caller can modify it without
     * affecting later calls.
     */
    public static int[] getTradeStatusesByMainTradeStatus(int mainTradeStatus) {
        if (mainTradeStatus < 0)
            return null;
        TradeStatus[] values = values();
        if (mainTradeStatus >= values.length)
            return null;
        return values[mainTradeStatus].getTradeStatusesByMainTradeStatus();
    }

    /**
     * Any value that is not one of the four ordinals, including -1, keeps the cancelled color set
     * on the first line.
     */
    public static int getTradeStatusColor(int mainTradeStatus) {
        int color = R.color.trade_session_status_cancelled_color;
        if (mainTradeStatus == TRADE_MAIN_STATUS_DOING.ordinal()) {
            color = R.color.trade_session_status_pending_color;
        } else if (mainTradeStatus == TRADE_MAIN_STATUS_COMPLETED.ordinal()) {
            color = R.color.trade_session_status_completed_color;
        } else if (mainTradeStatus == TRADE_MAIN_STATUS_CANCELLED.ordinal()) {
            color = R.color.trade_session_status_cancelled_color;
        }else if (mainTradeStatus == TRADE_MAIN_STATUS_DISPUTING.ordinal()) {
            color = R.color.trade_session_status_disputing_color;
        }
        return color;
    }

    /**
     * Upper bounds are inclusive: 10 gives the 1–10 label and 10.5 gives the 10–100 label. Zero,
     * negative values and NaN fail every comparison and reach the literal "0".
     */
    public static String getTradeVolumeDisplayStr(double tradeVolume) {
        Context context = Lorraro.getAppContext();
        if (tradeVolume > 0 && tradeVolume <= 1)
            return ResourceUtils.getString(context, R.string.trade_volume_0_1);
        else if (tradeVolume > 1 && tradeVolume <= 10)
            return ResourceUtils.getString(context, R.string.trade_volume_1_10);
        else if (tradeVolume > 10 && tradeVolume <= 100)
            return ResourceUtils.getString(context, R.string.trade_volume_10_100);
        else if (tradeVolume > 100 && tradeVolume <= 1000)
            return ResourceUtils.getString(context, R.string.trade_volume_100_1000);
        else if (tradeVolume > 1000 && tradeVolume <= 10000)
            return ResourceUtils.getString(context, R.string.trade_volume_1000_10000);
        else if (tradeVolume > 10000)
            return ResourceUtils.getString(context, R.string.More_than_10000);
        return "0";
    }

    /**
     * Looks the code up by position in the trade_status string-array resource, so that array's
     * order must match the codes. A negative code, a code past the array's end or a null array
     * gives an empty string.
     */
    public static String getTradeStatusDesc(int tradeStatus) {
        if (tradeStatus < 0)
            return "";
        Context context = Lorraro.getAppContext();
        String[] strings = ResourceUtils.getStringArray(context, R.array.trade_status);
        if (strings == null)
            return "";
        if (tradeStatus >= strings.length)
            return "";

        return strings[tradeStatus];
    }

    /**
     * Builds a line of the form "name text". The peer goes through ensureUser, and whether the
     * peer is the current user, combined with selectName, decides which name is shown. tradeStatus
     * indexes tradeStatusResIds directly, so it must lie within that array's range, 0 to 11.
     */
    public static String getTradeStatusTip(@TradeStatusMarker int tradeStatus, UserEntity peerUser, boolean selectName) {
        peerUser = LoginManager.ensureUser(peerUser);
        Context context = Lorraro.getAppContext();
        String tradeStatusStr = ResourceUtils.getString(context, tradeStatusResIds[tradeStatus]);

        String tradeFlag = ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(peerUser.peerId), peerUser.mainName, selectName);

        // For the auto-closed text, the sentence is returned without the name prefix. The test
        // compares resource ids, so any code mapped to that same string behaves the same way.
        if (R.string.Transaction_Auto_Closed == tradeStatusResIds[tradeStatus])
            return tradeStatusStr;
        else {
            return tradeFlag + " " + tradeStatusStr;
        }
    }

    /**
     * Uses the same name prefix as getTradeStatusTip, but takes the status text from the caller
     * instead of the resource table.
     */
    public static String getTradeStatusTipForGoods(String statusName, UserEntity peerUser, boolean selectName) {
        peerUser = LoginManager.ensureUser(peerUser);
        return ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(peerUser.peerId), peerUser.mainName, selectName) + " " + statusName;
    }

    // 生成交易状态变更消息的提示文字
    public static String getModifyTradeStatusTip(MessageEntity message) {

        if (message == null)
            return "";

        //视为TEXT消息
        if (!TextUtils.isEmpty(message.content)) {
            // Non-empty content is shown as the peer name, a colon, and then the decoded content.
            String content = message.peerName + ":";
            String changed = StringUtils.decode(message.content);
            content += changed;
            return new String(content);
        } else {
            // content 为空字符串, 视为会话内特定消息
            Map map = new Gson().fromJson(message.getMedia(), Map.class);
            // Gson reads untyped JSON numbers as Double, which is why the value is cast before
            // intValue(). A missing operation key makes this line throw a NullPointerException.
            int status = ((Double) map.get("operation")).intValue();

            // The sender is looked up in the contact manager by the numeric from id and passed
            // through ensureUser before formatting.
            UserEntity entity = LoginManager.ensureUser(ContactManager.getInstance().getUser(Long.valueOf(message.getFromId())));
            // Same currency-length test as TradeInfo.isStore. For such messages, PAID (3) shows
            // the Item_Shipped text instead of has_paid. Every other code, and every message with
            // a shorter currency, goes through getTradeStatusTip.
            if (!TextUtils.isEmpty(message.currency) && message.currency.length() > 3) {
                if(status == TradeStatus.TRADE_STATUS_PAID) {
                    return getTradeStatusTipForGoods(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Item_Shipped), entity, message.isAnonymous());
                }
                return getTradeStatusTip(status, entity, message.isAnonymous());
            } else {
                return getTradeStatusTip(status, entity, message.isAnonymous());
            }
        }
    }



    //筛选状态

    /**
     * 是否在处理中
     */
    public static boolean isInProgress(@TradeStatusMarker int tradeStatus) {
        TradeStatus[] tradeStatuses = values();

        if (tradeStatuses.length == 0)
            return false;

        // Takes the first constant's list, which is TRADE_MAIN_STATUS_DOING, so reordering the
        // constants changes this result. For example, 9 (DELAY) gives true and 4 (seller dispute)
        // gives false.
        int[] statuses = tradeStatuses[0].getTradeStatusesByMainTradeStatus();

        for (int i : statuses) {
            if (i == tradeStatus)
                return true;
        }

        return false;
    }

    /**
     * 是否是取消订单
     */
    public static boolean isTradeCancelled(@TradeStatusMarker int tradeStatus) {
        // ROLLBACK counts as cancelled here, although getMainTradeStatusByTradeStatus puts it in
        // the completed group.
        return tradeStatus == TradeStatus.TRADE_STATUS_CANCELLED
                || tradeStatus == TradeStatus.TRADE_STATUS_AUTO_CLOSED
                || tradeStatus == TradeStatus.TRADE_STATUS_ROLLBACK;
    }

    /**
     * 订单是否关闭
     */
    public static boolean isTradeClosed(@TradeStatusMarker int tradeStatus) {
        // Closed means any completed or cancelled code above. The dispute codes 4 and 5, like the
        // pending group, stay open.
        return tradeStatus == TRADE_STATUS_COMPLETED ||
                tradeStatus == TRADE_STATUS_RELEASE ||
                tradeStatus == TradeStatus.TRADE_STATUS_CANCELLED ||
                tradeStatus == TradeStatus.TRADE_STATUS_AUTO_CLOSED ||
                tradeStatus == TradeStatus.TRADE_STATUS_ROLLBACK;
    }

    /**
     * 是否完成交易
     */
    public static boolean isTradeCompleted(@TradeStatusMarker int tradeStatus) {
        // ROLLBACK is left out here, even though it belongs to the completed main status.
        return tradeStatus == TradeStatus.TRADE_STATUS_COMPLETED || tradeStatus == TRADE_STATUS_RELEASE;
    }

    /**
     * Covers the pending group plus both dispute codes, which is exactly the set isTradeClosed
     * rejects. COMPLETED (0) is therefore neither pending nor in progress.
     */
    public static boolean isTradePending(@TradeStatusMarker int tradeStatus) {
        return tradeStatus == TRADE_STATUS_WAITING_FOR_PAY ||
                tradeStatus == TradeStatus.TRADE_STATUS_PAID ||
                tradeStatus == TradeStatus.TRADE_STATUS_DISPUTE_BUYER ||
                tradeStatus == TRADE_STATUS_DISPUTE_SELLER ||
                tradeStatus == TRADE_STATUS_DELAY ||
                tradeStatus == TradeStatus.TRADE_STATUS_PENDING;
    }
}
