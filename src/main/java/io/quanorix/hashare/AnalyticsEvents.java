/*
 * Holds the identifier strings for user actions in the transfer, wallet, ads, account, login and
 * registration, chat, group and friend areas, with each constant's Chinese comment giving its area
 * and action. Every member is a public static final String with a literal value, so a reference
 * compiles down to the string itself. The class holds no state, and its constructor refuses to
 * create an instance.
 */
package io.quanorix.hashare;

/**
 * Final and made only of constants, the class acts as a namespace: code reads the fields directly,
 * so AnalyticsEvents.CREATE_GROUP yields create_group.
 */
public final class AnalyticsEvents {
    /**
     * Although the constructor is public, it cannot complete: any new AnalyticsEvents() throws a
     * RuntimeException, so no instance ever exists.
     */
    public AnalyticsEvents() {
        throw new RuntimeException("AnalyticsUtils stub!");
    }

    // 转账-转账支付
    public static final String TRANSACTION_PAYMENT = "transation_payment";
    // 转账-买入币
    public static final String PURCHASE_BITCOIN = "purchase_bitcoin";
    // 转账-卖出币
    public static final String SALE_BITCOIN = "sale_bitcoin";
    // 转账-评论交易
    public static final String EVALUATE_TRANSACTION = "evaluate_transation";
    // 转账-取消交易
    public static final String CANCEL_TRANSACTION = "cancel_transation";
    // 转账-延时交易
    public static final String DELAY_TRANSACTION = "delay_transation";
    // 钱包-创建热钱包
    public static final String CREATE_HOT_WALLET = "create_hot_wallet";
    // 钱包-转给好友
    public static final String WALLET_TRANSFER = "wallet_transfer_accounts";
    // 广告-浏览出售广告
    public static final String BROWSE_SELLING_ADS = "browse_selling_ADs";
    // 广告-浏览购买广告
    public static final String BROWSE_BUYING_ADS = "browse_buying_ADs";
    // 广告-地图模式浏览广告
    public static final String BROWSE_ADS_MAP = "browse_ADs_map_mode";
    // 账户-证件认证
    public static final String ID_VERIFY = "id_verify";
    // 账户-照片认证
    public static final String PHOTO_VERIFY = "photo_verify";
    // 账户-视频认证
    public static final String VIDEO_VERIFY = "video_verify";
    // 账户-发布出卖广告
    public static final String PUBLISH_SELLING_ADS = "publish_selling_ads";
    // 账户-发布买入广告
    public static final String PUBLISH_BUYING_ADS = "publish_buying_ads";
    // 账户-手势密码
    public static final String USE_GESTURE = "use_gesture";
    // 账户-修改支付密码
    public static final String MODIFY_PAYMENT_PASSWORD = "modify_payment_password";
    // 账户-修改登录密码
    public static final String MODIFY_LOGIN_PASSWORD = "modify_login_password";
    // 账户-设置密保问题
    public static final String SET_SECURITY_QUESTION = "set_securty_question";
    // 登录注册-注册点击
    public static final String CLICK_REGISTER = "click_register";
    /**
     * Stands apart from the events around it, with no category comment and a value that names a
     * map key rather than an action. Values are matched as exact, case-sensitive strings, so
     * compare them with equals. Several constant names also differ from their values:
     * WALLET_TRANSFER holds wallet_transfer_accounts and BROWSE_ADS_MAP holds browse_ADs_map_mode,
     * so search by value as well as by name.
     */
    public static final String UMENG_MAP_KEY_USERINFO = "umeng_map_key_userinfo";
    // 登录注册-手机号注册
    public static final String REGISTER_BY_PHONE = "register_by_phone";
    // 登录注册-预览广告
    public static final String ADS_PREVIEW = "ads_preview";
    // 登录注册-手机号登录
    public static final String LOGIN_BY_PHONE = "login_by_phone";
    // 登录注册-用户名登录
    public static final String LOGIN_BY_USERNAME = "login_by_username";
    // 登录注册-忘记密码
    public static final String FORGET_PASSWORD = "forget_password";
    // 登录注册-密保问题找回密码
    public static final String FIND_BACK_PASSWORD_BY_SECURITY_QUESTION = "find_back_password_by_security_question";
    // 登录注册-人工找回密码
    public static final String FIND_BACK_PASSWORD_BY_MANUAL = "find_back_password_by_manual";
    // 聊天-发文字
    public static final String CHAT_SEND_TEXT = "chat_send_text";
    /**
     * Sits among the chat events without a category comment of its own. Its value, chat_send_alt,
     * is distinct from chat_send_text, so the two remain separate identifiers even though both
     * follow the chat_send_ pattern.
     */
    public static final String CHAT_SEND_ALT = "chat_send_alt";
    // 聊天-发图片
    public static final String CHAT_SEND_IMAGE = "chat_send_image";
    // 聊天-发语音
    public static final String CHAT_SEND_VOICE = "chat_send_voice";
    // 聊天-发视频
    public static final String CHAT_SEND_VIDEO = "chat_send_video";
    // 聊天-发位置
    public static final String CHAT_SEND_LOCATION = "chat_send_location";
    // 聊天-发名片
    public static final String CHAT_SEND_CARD = "chat_send_card";
    // 聊天-转给好友
    public static final String CHAT_TRANSFER = "chat_transfer_accounts";
    // 聊天-发红包
    public static final String CHAT_SEND_RED_PACKET = "chat_send_red_packet";
    // 聊天-消息转发
    public static final String CHAT_FORWARD_MESSAGE = "chat_forward_message";
    // 聊天-消息撤回
    public static final String CHAT_REVOKE_MESSAGE = "chat_revoke_message";
    // 群组-创建群组
    public static final String CREATE_GROUP = "create_group";
    // 群组-修改群名
    public static final String MODIFY_GROUP_NAME = "modify_group_name";
    // 群组-退出群组
    public static final String QUIT_GROUP = "quit_group";
    // 好友-添加好友
    public static final String ADD_FRIENDS = "add_friends";
    // 好友-添加到黑名单
    public static final String ADD_FRIEND_TO_BLACKLIST = "add_friend_to_blacklist";
    // 好友-移除黑名单
    public static final String REMOVE_FRIEND_FROM_BLACKLIST = "remove_friend_from_blacklist";
}
