/*
 * Turns a numeric action code into user feedback: most codes show a localized toast, while a few
 * start session or app-level work such as logging out, opening the login screen, reporting a lost
 * IM connection, or clearing caches and restarting. handleErrorCode is the single entry point. It
 * switches on the action value, comparing it with the constants declared here. It reads the
 * optional object argument as extra text, such as a number or a server message, through
 * stringOrDefault. The private helpers only build and show message strings, and the class keeps no
 * state between calls.
 */
package io.quanorix.hashare.corepack;

import android.content.Context;
import android.text.TextUtils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.DateFormatter;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.manager.ConnectManager;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Holds only static members; the constants are the values that handleErrorCode compares the action
 * against.
 */
public final class ErrorCodeHandler {

    // ~ Error codes
    // 0 ~ 1000
    public static final int RESERVED_CODE_6 = 6;
    public static final int USER_ALREADY_REGISTERED = 11;

    /**
     * No case below handles 25, nor 6, 40, 41, 43, 50 or 105, so these values reach the end of the
     * switch with nothing shown and the method returns false.
     */
    public static final int IGNORED_CODE_25 = 25;

    private static final int DUPLICATE_AD_PAYMENT = 39;
    private static final int IGNORED_CODE_40 = 40;
    private static final int IGNORED_CODE_41 = 41;
    private static final int IGNORED_CODE_42 = 42;
    public static final int IGNORED_CODE_43 = 43;
    private static final int IGNORED_CODE_50 = 50;
    public static final int BLACKLISTED_BY_PEER = 51;

    private static final int ACCOUNT_FROZEN = 62;

    private static final int BASE_ACTIVITY_ACTION_CODE = 70;

    private static final int SEND_RED_PACKET_FAILED = 80;
    private static final int RED_PACKET_ENDED = 81;

    private static final int IGNORED_CODE_82 = 82;

    public static final int IGNORED_CODE_101 = 101;
    /** 错误码：需要重新登录 */
    public static final int RELOGIN_REQUIRED = 102;

    /** 错误码：重置登录状态 */
    private static final int LOGIN_RESET_CODE = 104;

    public static final int RESERVED_CODE_105 = 105;

    public static final int IN_BLACKLIST = 109;

    private static final int SECURITY_QUESTIONS_SET = 170;
    private static final int WRONG_SECURITY_ANSWER = 171;
    private static final int TOO_FEW_SECURITY_QUESTIONS = 172;
    private static final int SECURITY_ANSWER_WRONG_TOO_MANY = 173;

    public static final int MESSAGE_PASSTHROUGH_CODE_160 = 160;

    private static final int NEW_BUYER_LIMIT = 71;
    private static final int ABOVE_MAX_AMOUNT = 72;

    private static final int BELOW_MIN_AMOUNT = 73;

    /** 错误码：买入卖出未完成 */
    private static final int INCOMPLETE_TRANSACTIONS = 74;

    private static final int NOT_AUTHORIZED = 75;

    private static final int BANK_SELECTION_REQUIRED = 76;
    /** 错误码： 提示用户需要等待n分钟后才可申请 */
    private static final int DISPUTE_WAIT_TIME = 77;

    /** 错误码：付款滞后不允许 */
    private static final int PAYMENT_DELAY_DISALLOWED = 78;
    /** 错误码：付款滞后上限 */
    private static final int PAYMENT_DELAY_LIMIT = 79;

    private static final int PAYMENT_PASSWORD_NOT_SET = 210;
    private static final int CONTACT_SERVICE = 211;
    /** 钱包被冻结 */
    private static final int WALLET_FROZEN = 212;
    /** 钱包启动失败 */
    private static final int WALLET_START_FAILED = 213;
    /** 钱包关闭失败 */
    private static final int WALLET_STOP_FAILED = 214;

    /** 提现失败 */
    private static final int WITHDRAW_FAILED = 215;
    /** 没有新的钱包记录 */
    private static final int NO_NEW_WALLET_RECORDS = 216;

    private static final int CURRENCY_UNSUPPORTED = 310;

    private static final int RECIPIENT_NO_WALLET = 217;

    /** 用户不存在 */
    public static final int USER_NOT_FOUND = 60;

    private static final int WALLET_CREATE_FAILED = 20;

    private static final int INVALID_WALLET = 22;
    private static final int NOT_ENOUGH_COIN = 23;

    private static final int ALREADY_HAS_WALLET = 24;
    private static final int INVALID_WALLET_ADDRESS = 26;
    private static final int CANNOT_PAY_SELF = 27;
    private static final int MANUAL_AUDIT_PENDING = 28; // manual_audit_pending
    private static final int WRONG_PASSWORD_RETRY = 29;
    private static final int AD_CREATE_FAILED = 30;
    private static final int AD_NOT_FOUND = 31;
    private static final int AD_LIMIT_EXCEEDED = 32;
    private static final int AD_MODIFY_FORBIDDEN = 33;
    private static final int AD_INSUFFICIENT_BALANCE = 34;
    private static final int PENDING_TRANSACTION = 35;
    private static final int AD_OPEN_FORBIDDEN = 36;
    private static final int AD_DELETE_FORBIDDEN = 37;
    private static final int AD_CLOSE_FORBIDDEN = 38;

    private static final int NOT_TRUSTED = 94;

    /** 错误码：得分不足 */
    private static final int SCORE_TOO_LOW = 95;
    // 100 ~ 200
    private static final int SYSTEM_BUSY = 103;

    /** 错误码：二维码地址无效 */
    private static final int INVALID_QR_CODE = 141;

    private static final int INVALID_USERNAME_FORMAT = 19;

    public static final int INVALID_USER = 3;

    private static final int WRONG_PASSWORD_REMAINING_TRIES = 4;
    public static final int INVALID_MOBILE = 5;
    public static final int PASSWORD_WRONG = 2;
    private static final int PARAMETER_ERROR = 8;
    private static final int IM_DISCONNECT = 9;
    private static final int MOBILE_ALREADY_REGISTERED = 10;
    private static final int USERNAME_TAKEN = 12;

    private static final int ID_ALREADY_SUBMITTED = 13;

    private static final int EMAIL_ALREADY_REGISTERED = 14;
    public static final int VERIFICATION_CODE_WRONG = 15;


    private static final int OVER_LIMIT = 710;

    private static final int LOCK_FAILED = 712;
    private static final int INSUFFICIENT_TRADE_VOLUME = 711;
    /** 超时 */
    private static final int TIMEOUT = 714;
    /** 币种不支持锁定功能 */
    private static final int LOCK_UNSUPPORTED = 715;

    /** 持有的币太少 */
    private static final int DUST_AMOUNT = 21;

    private static final int ID_VERIFICATION_REQUIRED = 91;
    private static final int PHOTO_VERIFICATION_REQUIRED = 92;
    private static final int VIDEO_VERIFICATION_REQUIRED = 93;

    private static final int GIFT_PACK_OVER_MEMBERS = 84;

    // ~ Methods
    /**
     * 根据action显示对应的错误提示或执行相应处理。
     * @return action为0时返回true，其余返回false
     */
    public static boolean handleErrorCode(Context ctx, int action, int errorCode, Object object) {
        // With no context nothing can be shown, so the call returns false, the same result as a
        // handled non-zero action; callers cannot tell the two apart from the return value.
        if (ctx == null) {
            return false;
        }

        // Dispatch is on action; a value with no matching case falls through to the final return
        // false without any feedback.
        switch (action) {
            // Action 0 is the only value that returns true, and it shows nothing.
            case 0:
                return true;
            // 1 has no named constant and gets the generic failure toast.
            case 1:
                ToastUtils.showToast(ctx, R.string.Failure);
                break;

            case PASSWORD_WRONG:
                ToastUtils.showToast(ctx, R.string.Password_is_wrong);
                break;

            case INVALID_USER:
                ToastUtils.showToast(ctx, R.string.Invalid_user);
                break;

            // The server text is appended directly after the resource string with no separator,
            // e.g. object "3" gives the message followed by 3; a missing, empty or non-String
            // object appends nothing.
            case WRONG_PASSWORD_REMAINING_TRIES:
                showMessages(ctx, ResourceUtils.getString(ctx, R.string.Wrong_password_remaining_tries),
                        stringOrDefault(object, ""));
                break;

            case INVALID_MOBILE:
                ToastUtils.showToast(ctx, R.string.Invalid_mobile_number);
                break;

            case PARAMETER_ERROR:
                ToastUtils.showToast(ctx, R.string.Parameter_error);
                break;

            // The connection-lost callback is skipped only when Lorraro.isFlagOne() is true and
            // ConnectManager already reports no connection; in every other combination
            // SocketManager is told the connection was lost.
            case IM_DISCONNECT:
                if (Lorraro.isFlagOne() && !ConnectManager.getInstance().isConnected()) {
                    break;
                }
                SocketManager.getInstance().onConnectionLost();
                break;

            case MOBILE_ALREADY_REGISTERED:
                ToastUtils.showToast(ctx, R.string.This_mobile_number_has_been_already_registered);
                break;

            case USER_ALREADY_REGISTERED:
                ToastUtils.showToast(ctx, R.string.This_user_has_been_already_registered);
                break;

            // Uses the same message as USER_ALREADY_REGISTERED.
            case USERNAME_TAKEN:
                ToastUtils.showToast(ctx, R.string.This_user_has_been_already_registered);
                break;

            case INVALID_USERNAME_FORMAT:
                ToastUtils.showToast(ctx, R.string.Username_4_18_letters_with_numbers);
                break;

            case WALLET_CREATE_FAILED:
                ToastUtils.showToast(ctx, R.string.Failed_to_create_wallet);
                break;

            case CURRENCY_UNSUPPORTED:
                ToastUtils.showToast(ctx, R.string.Currency_is_not_supported_now);
                break;

            case DUST_AMOUNT:
                ToastUtils.showToast(ctx, R.string.Dusty_money);
                break;

            case INVALID_WALLET:
                ToastUtils.showToast(ctx, R.string.Invalid_wallet_error);
                break;

            case NOT_ENOUGH_COIN:
                ToastUtils.showToast(ctx, R.string.Not_enough_coin);
                break;

            case ALREADY_HAS_WALLET:
                ToastUtils.showToast(ctx, R.string.You_already_have_a_wallet);
                break;

            case INVALID_WALLET_ADDRESS:
                ToastUtils.showToast(ctx, R.string.Invalid_wallet_address);
                break;

            case MANUAL_AUDIT_PENDING:
                ToastUtils.showToast(ctx, R.string.Please_wait_for_manual_audit);
                break;

            // Unlike WRONG_PASSWORD_REMAINING_TRIES, the count is parsed as a number and shown
            // after a separator by showPasswordRetryMessage.
            case WRONG_PASSWORD_RETRY:
                showPasswordRetryMessage(ctx, object);
                break;

            case AD_CREATE_FAILED:
                ToastUtils.showToast(ctx, R.string.Create_advertisement_failed);
                break;

            case AD_NOT_FOUND:
                ToastUtils.showToast(ctx, R.string.Ad_does_not_exist);
                break;

            case AD_LIMIT_EXCEEDED:
                ToastUtils.showToast(ctx, R.string.Number_of_ads_over_the_limit);
                break;

            case AD_MODIFY_FORBIDDEN:
                ToastUtils.showToast(ctx, R.string.You_have_no_permissions_to_modify_this_ads);
                break;

            case AD_INSUFFICIENT_BALANCE:
                ToastUtils.showToast(ctx, R.string.This_advertisement_has_insufficient_balance);
                break;

            case OVER_LIMIT:
            	ToastUtils.showToast(ctx, R.string.Over_the_limit);
                break;
            case LOCK_FAILED:
            	ToastUtils.showToast(ctx, R.string.Lock_Failed);
            	break;
            case INSUFFICIENT_TRADE_VOLUME:
            	ToastUtils.showToast(ctx, R.string.Not_enough_trade_volume_before);
            	break;
            case PENDING_TRANSACTION:
            	ToastUtils.showToast(ctx, R.string.There_is_a_related_pending_transaction);
            	break;

            case AD_OPEN_FORBIDDEN:
                ToastUtils.showToast(ctx, R.string.You_cannot_open_this_AD);
                break;

            case AD_DELETE_FORBIDDEN:
                ToastUtils.showToast(ctx, R.string.You_cannot_delete_this_AD);
                break;

            case AD_CLOSE_FORBIDDEN:
                ToastUtils.showToast(ctx, R.string.You_cannot_close_this_AD);
                break;
            case SYSTEM_BUSY:
                ToastUtils.showToast(ctx, R.string.System_busy);
                break;

            case SECURITY_QUESTIONS_SET:
                ToastUtils.showToast(ctx, R.string.Questions_already_set);
                break;
            case WRONG_SECURITY_ANSWER:
                ToastUtils.showToast(ctx, R.string.Your_answer_is_wrong);
                break;
            case TOO_FEW_SECURITY_QUESTIONS:
                ToastUtils.showToast(ctx, R.string.Submit_the_encrypted_problem_less_than_3);
                break;
            case SECURITY_ANSWER_WRONG_TOO_MANY:
                ToastUtils.showToast(ctx, R.string.You_Have_Answer_The_Questions_Wrong_Over_10_Times);
                break;
            // resetLoginState uses the application context and opens login only while the app is
            // in the foreground, unlike RELOGIN_REQUIRED, which always opens it from the caller's
            // context.
            case LOGIN_RESET_CODE:
                resetLoginState();
                break;

            case INCOMPLETE_TRANSACTIONS:
                ToastUtils.showToast(ctx, R.string.You_have_incomplete_transactions);
                break;

            // Logs out first, then opens login from the caller's context with no back stack,
            // whatever the foreground state.
            case RELOGIN_REQUIRED:
                LoginManager.getInstance().logout();
                LoginActivity.startNoBackStack(ctx, true);
                break;
            case ID_ALREADY_SUBMITTED:
                ToastUtils.showToast(ctx, R.string.System_has_the_ID_information_already);
                break;

            case EMAIL_ALREADY_REGISTERED:
                ToastUtils.showToast(ctx, R.string.E_mail_is_already_registered);
                break;

            case VERIFICATION_CODE_WRONG:
                ToastUtils.showToast(ctx, R.string.Verification_code_is_wrong);
                break;
            case BASE_ACTIVITY_ACTION_CODE:
                BaseActivity.getTopActivity();
                break;
            case NEW_BUYER_LIMIT:
                ToastUtils.showToast(ctx, R.string.As_a_new_buyer_you_cannot_purchase_over_the_seller_limit);
                break;

            case ABOVE_MAX_AMOUNT:
                ToastUtils.showToast(ctx, R.string.Greater_than_the_allowed_maximum_in_the_transaction);
                break;

            case BELOW_MIN_AMOUNT:
                ToastUtils.showToast(ctx, R.string.Less_than_the_allowed_minimum_in_the_transaction);
                break;

            case CANNOT_PAY_SELF:
                ToastUtils.showToast(ctx, R.string.You_cannot_pay_yourself);
                break;

            // The object string, or an empty string when there is none, goes to
            // showSmsWaitMessage, which formats it as a duration only when it is numeric.
            case MESSAGE_PASSTHROUGH_CODE_160:
                showSmsWaitMessage(ctx, stringOrDefault(object, ""));
                break;

            case NO_NEW_WALLET_RECORDS:
                ToastUtils.showToast(ctx, R.string.No_new_wallet_records);
                break;

            case RECIPIENT_NO_WALLET:
                ToastUtils.showToast(ctx, R.string.Recipient_has_no_wallet);
                break;

            case PAYMENT_PASSWORD_NOT_SET:
                ToastUtils.showToast(ctx, R.string.Please_set_your_payment_password);
                break;

            case CONTACT_SERVICE:
                ToastUtils.showToast(ctx, R.string.Contact_the_manual_service);
                break;

            // The object must be a numeric String; e.g. "90" is passed to
            // DateFormatter.formatDuration as 90 and appended right after the frozen text.
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text, and the
            // catch then shows the raw text instead.
            case ACCOUNT_FROZEN: {
                try {
                    showMessages(ctx, ResourceUtils.getString(ctx, R.string.The_account_is_frozen_remaining_time_to_defrost), DateFormatter.formatDuration(Integer.valueOf(stringOrDefault(object, ""))));
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(ctx, stringOrDefault(object, ""));
                }
                // Runs after either toast branch, so clearing does not depend on whether parsing
                // succeeded.
                CacheManager.getInstance().clearAll(new CacheManager.ClearCallback() {
					
					@Override
					public void onCleared() {
						// The restart waits for onCleared, so it happens only after CacheManager
						// reports that clearing has finished.
						AppHelper.restartApp(ctx);
					}
				});
                break;
            }
            // Same parsing and fallback as ACCOUNT_FROZEN, but caches are kept and the app is not
            // restarted.
            case WALLET_FROZEN: {
                try {
                    showMessages(ctx, ResourceUtils.getString(ctx, R.string.The_wallet_is_frozen_remaining_time_to_defrost), DateFormatter.formatDuration(Integer.valueOf(stringOrDefault(object, ""))));
                } catch (NumberFormatException e) {
                    ToastUtils.showToast(ctx, stringOrDefault(object, ""));
                }
                break;
            }
            case WALLET_START_FAILED:
                ToastUtils.showToast(ctx, R.string.Wallet_start_failed);
                break;

            case WALLET_STOP_FAILED:
                ToastUtils.showToast(ctx, R.string.Wallet_stop_failed);
                break;

            case WITHDRAW_FAILED:
                ToastUtils.showToast(ctx, R.string.Withdraw_failed);
                break;

            case ID_VERIFICATION_REQUIRED:
                ToastUtils.showToast(ctx, R.string.You_need_to_verify_ID);
                break;
            case PHOTO_VERIFICATION_REQUIRED:
                ToastUtils.showToast(ctx, R.string.You_need_to_verify_photo);
                break;
            case VIDEO_VERIFICATION_REQUIRED:
                ToastUtils.showToast(ctx, R.string.You_need_to_verify_video);
                break;
            case NOT_TRUSTED:
                ToastUtils.showToast(ctx, R.string.You_are_not_trusted);
                break;
            case DUPLICATE_AD_PAYMENT:
                ToastUtils.showToast(ctx, R.string.You_cannot_create_two_advertisements_with_the_same_payment);
                break;

            case SCORE_TOO_LOW:
                ToastUtils.showToast(ctx, R.string.You_score_is_less_than_required_for_this_ad);
                break;

            case BANK_SELECTION_REQUIRED:
                ToastUtils.showToast(ctx, R.string.Seller_requires_you_to_select_a_bank);
                break;

            case NOT_AUTHORIZED:
                ToastUtils.showToast(ctx, R.string.You_are_not_authorized);
                break;

            case PAYMENT_DELAY_LIMIT:
                ToastUtils.showToast(ctx, R.string.Delay_over_limit);
                break;

            case PAYMENT_DELAY_DISALLOWED:
                ToastUtils.showToast(ctx, R.string.Seller_does_not_allow_delay_of_payment);
                break;

            case INVALID_QR_CODE:
                ToastUtils.showToast(ctx, R.string.Invalid_QR_Code_address);
                break;

            // Expects the object to be the wait time in seconds, given as a String.
            case DISPUTE_WAIT_TIME:
                try {
                    // A non-String object fails the cast and null fails parseInt; the broad catch
                    // below handles both and shows the generic wait message instead.
                    int second = Integer.parseInt((String) object);
                    // Splits seconds into whole minutes and remainder, e.g. "125" gives 125 / 60 =
                    // 2 minutes and 125 % 60 = 5 seconds, with single spaces between the words and
                    // the numbers.
                    ToastUtils.showToast(ctx, new StringBuilder(50).append(ResourceUtils.getString(ctx, R.string.Please_dispute_after)).append(" ")
                            .append(second / 60).append(" ").append(ResourceUtils.getString(ctx, R.string.minutes_)).append(" ")
                            .append(second % 60).append(" ").append(ResourceUtils.getString(ctx, R.string.Seconds)).toString());
                } catch (Exception e) {
                    ToastUtils.showToast(ctx, R.string.Please_wait_for_dispute_later);
                }
                break;
            case SEND_RED_PACKET_FAILED:
                // Prefers the server-supplied text and falls back to the local send-failed string
                // when the object is missing, empty or not a String.
                ToastUtils.showToast(ctx, stringOrDefault(object, ResourceUtils.getString(ctx, R.string.Send_Red_Packet_failed)));
                break;
            case RED_PACKET_ENDED:
                ToastUtils.showToast(ctx, R.string.Red_packet_has_ended);
                break;
            case GIFT_PACK_OVER_MEMBERS:
                ToastUtils.showToast(ctx, R.string.Number_of_gift_pack_cannot_be_more_than_the_number_of_group_members);
                break;
            case LOCK_UNSUPPORTED:
                ToastUtils.showToast(ctx, R.string.The_Virtual_Coin_Does_Not_Support_Lock);
                break;
            case TIMEOUT:
                ToastUtils.showToast(ctx, R.string.Time_out);
                break;
            case USER_NOT_FOUND:
                ToastUtils.showToast(ctx, R.string.User_does_not_exist);
                break;
            case BLACKLISTED_BY_PEER:
                ToastUtils.showToast(ctx, R.string.The_other_party_has_to_pull_you_into_the_blacklist);
                break;
            case IN_BLACKLIST:
                ToastUtils.showToast(ctx, R.string.In_Blacklist);
                break;

            // These three codes are matched on purpose and stop at break with no feedback, which
            // has the same effect as an unmatched code.
            case IGNORED_CODE_101:
            case IGNORED_CODE_42:
            case IGNORED_CODE_82:
                break;

        }

        // Every handled non-zero action, and every unmatched one, ends here.
        return false;
    }

    /**
     * 显示短信等待消息。
     */
    private static void showSmsWaitMessage(final Context ctx, String object) {
        // The SMS-wait text is put in front of the formatted duration with no separator; the
        // duration is built from the integer value of the string.
        try {
            ToastUtils.showToast(ctx, new StringBuilder(50).append(ResourceUtils.getString(ctx, R.string.Waiting_for_SMS))
                    .append(DateFormatter.formatDuration(Integer.valueOf(object))).toString());
        } catch (NumberFormatException e) {
            // Non-numeric text, including the empty string passed when there is no object, is
            // shown unchanged.
            ToastUtils.showToast(ctx, object);
        }
    }

    // ~ Helper Methods
    private static void resetLoginState() {
        LoginManager lm = LoginManager.getInstance();
        lm.logout();
        // Set after logout(), so anything logout() resets cannot overwrite this value.
        lm.setPhotoVerified(true);

        // Uses the application context rather than the caller's; in the background the user is
        // logged out but no screen is opened.
        if (ActivityUtils.isAppForeground(Lorraro.getAppContext())) {
            LoginActivity.start(Lorraro.getAppContext(), true);
        }
    }

    private static void showPasswordRetryMessage(Context ctx, Object object) {
        // Builds "<wrong password>, <retry count> N", where N comes from NumberUtils.parseInt on
        // the object text; a missing, empty or non-String object is replaced by "0" first, so N is
        // 0.
        ToastUtils.showToast(
                ctx,
                String.format(new StringBuffer(50).append(ResourceUtils.getString(ctx, R.string.Password_is_wrong)).append(", ")
                        .append(ResourceUtils.getString(ctx, R.string.retry_count)).append(" ")
                        .append(NumberUtils.parseInt(stringOrDefault(object, String.valueOf(0)))).toString()));
    }

    /**
     * Joins all parts with no separator and shows them as one toast; an empty array shows nothing.
     */
    private static void showMessages(Context ctx, String... messageArray) {
        if (!ArrayUtils.isEmpty(messageArray)) {
            // 54 is only an initial capacity; the builder grows for longer text.
            StringBuilder strb = new StringBuilder(54);
            for (String message : messageArray) {
                strb.append(message);
            }

            ToastUtils.showToast(ctx, strb.toString());
        }
    }

    /**
     * Returns the object only when it is a non-empty String; null, "" and other types such as an
     * Integer all give defaultValue, so numeric payloads must arrive as text.
     */
    private static String stringOrDefault(Object object, String defaultValue) {
        if (null != object && object instanceof String) {
            String value = (String) object;
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return defaultValue;
    }

}
