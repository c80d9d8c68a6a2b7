/*
 * Builds and posts status-bar notifications for incoming chat messages and for three kinds of push
 * payload, each drawn through a custom RemoteViews layout. Chat goes through showChatNotification,
 * which reads per-user vibrate and sound toggles and throttles alerts with the shared static
 * lastNotifyTime. It then composes the text in buildMessageText, the layout in buildRemoteViews
 * and fillRemoteViews, and the tap target in buildContentIntent. Chat posts under id 0, which
 * cancelNotification removes, while the other three public methods alert on every call and post
 * under id 1. On API 26 and up each post first registers a high-importance channel whose id is the
 * package name, matching the builder's channel id.
 */
package io.quanorix.hashare.push;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.DateFormatter;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.emo.EmojiParser;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.push.getui.GetuiPushBean;
import io.quanorix.hashare.startup.StartupActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.util.UUID;

import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;

/**
 *  通知栏相关信息
 */

public final class PushNotifier {

    /**
     * Static-only holder; the private constructor blocks instantiation.
     */
    private PushNotifier() {}

    /**
     * Looks the system notification service up from the application context on each call; callers
     * test the result for null before notify or cancel.
     */
    private static NotificationManager getNotificationManager() {
        return (NotificationManager) Lorraro.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static long lastRemindTime = 0;
    /**
     * Minimum gap, in milliseconds, between audible or vibrating chat alerts: with 10 000 ms, a
     * second message arriving 4 s after the first is posted silently.
     */
    private static final int VIBRATE_INTERVAL_MS = 10000;

    /**
     * Time of the last chat alert; read and rewritten by both showChatNotification and
     * applySoundAndVibrateSettings.
     */
    private static long lastNotifyTime = 0;

    /**
     *  显示聊天的通知
     * @param icon  图标
     * @param message  Message
     * @param notifyCount  数量
     */
    public static void showChatNotification(int icon, MessageEntity message, int notifyCount) {
        // A zero count means there is nothing to show, so nothing is built or posted and any
        // notification already shown is left as it is.
        if (notifyCount == 0)
            return;

        NotificationManager nm = getNotificationManager();

        Context context = Lorraro.getAppContext();
        NotificationCompat.Builder builder;

        // From API 26 the builder needs a channel id; the package name is used, matching the
        // channel created before posting.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app_logo);

        // Ongoing and not auto-cancelled at builder level; configureNotification later ORs
        // FLAG_AUTO_CANCEL into the built flags.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // VISIBILITY_SECRET hides the notification on a secure lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

        long loginId = LoginManager.getCurrentUserId();
        // chatMode 2 is trade chat and 0 means unset, so for 0 the message's own isTradeMessage
        // decides; mode 1 or any other value counts as ordinary.
        final boolean trade = message.chatMode == 2 || (message.chatMode == 0 && message.isTradeMessage());
        final String togglePrefix = trade ? "trade_chat_" : "ordinary_chat_";
        // Toggles are stored per logged-in user, e.g. prefix trade_chat_ with user 42 reads key
        // trade_chat_vibrate_toggle42; a missing key counts as true.
        final boolean vibrate = AppPreferences.getInstance().getBoolean(togglePrefix + "vibrate_toggle" + loginId, true);
        final boolean sound = AppPreferences.getInstance().getBoolean(togglePrefix + "sound_toggle" + loginId, true);

        // Vibrates and rings only if more than VIBRATE_INTERVAL_MS has passed since the last
        // alert, e.g. alerts at t=0 and t=12 000 ms both sound but one at t=5 000 does not. The
        // timestamp is refreshed even when both toggles are off.
        if (System.currentTimeMillis() - lastNotifyTime > VIBRATE_INTERVAL_MS) {
            if (vibrate) {
                vibrate(context);
            }
            if (sound) {
                playRingtone(context);
            }
            lastNotifyTime = System.currentTimeMillis();
        }

        // The plain text is emoji-parsed into a CharSequence before it reaches the layout.
        String messageStr = buildMessageText(message);
        RemoteViews views = buildRemoteViews(message, EmojiParser.getInstance().parse(messageStr), notifyCount);
        // The tap target is attached to the layout's root view rather than set as the builder's
        // content intent.
        views.setOnClickPendingIntent(R.id.msg_notify_layout, buildContentIntent(message));
        builder.setContent(views);

        Notification notification = builder.build();

        // Runs after build() so that its direct writes to the Notification's fields override what
        // the builder produced.
        configureNotification(notification, icon, message);

        // The channel is created again on every post; creating one with an id that already exists
        // does not reset the settings the user has changed for it.
        if (Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    Lorraro.getAppContext().getPackageName(),
                    "monitor",
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        if (nm != null) {
            // A fixed id 0 means each new chat notification replaces the previous one instead of
            // stacking.
            nm.notify(0, notification);

        }
    }

    /**
     *  设备响铃
     */
    private static void playRingtone(Context context) {
        // Plays the device's default notification sound once through a Ringtone.
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notificationSound);
        r.play();
    }

    /**
     *  震动
     */
    private static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = new long[]{0, 180, 80, 120};
        // Vibrates once for a fixed 2000 ms.
        vibrator.vibrate(2000);
    }

    /**
     * Removes only the chat notification posted under id 0; push notifications under id 1 stay.
     */
    public static void cancelNotification() {
        NotificationManager nm = getNotificationManager();
        if (nm != null)
            nm.cancel(0);
    }

    /**
     * 通知栏设置
     */
    private static void configureNotification(Notification notification, int icon, MessageEntity messageEntity) {
        // Writes legacy public fields on the built Notification: the caller's icon replaces the
        // small icon, and the LED blinks red, 100 ms on and 700 ms off.
        notification.icon = icon;
        notification.tickerText = ResourceUtils.getString(Lorraro.getAppContext(), R.string.Receive_a_message);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.RED;
        notification.ledOnMS = 100;
        notification.ledOffMS = 700;

        // 0: 未设置，1: 普通聊天，2: 交易聊天
        if (messageEntity.chatMode == 0) {
            // Resolves an unset mode in place, so the caller's MessageEntity changes and later
            // readers see 1 or 2 instead of 0.
            messageEntity.chatMode = messageEntity.isTradeMessage() ? 2 : 1;
        }

        // By this point chatMode has been resolved to 1 or 2 unless it held some other non-zero
        // value.
        applySoundAndVibrateSettings(notification, messageEntity.chatMode);
    }

    /**
     *  声音和震动设置
     */
    private static void applySoundAndVibrateSettings(Notification notification, int chatMode) {
        // Uses the same per-user toggle keys as showChatNotification; a chatMode other than 1 or 2
        // leaves both flags true.
        long loginId = LoginManager.getCurrentUserId();
        boolean vibrate = true;
        boolean sound = true;

        switch (chatMode) {
            case 1:
                vibrate = AppPreferences.getInstance().getBoolean("ordinary_chat_vibrate_toggle" + loginId, true);
                sound = AppPreferences.getInstance().getBoolean("ordinary_chat_sound_toggle" + loginId, true);
                break;
            case 2:
                vibrate = AppPreferences.getInstance().getBoolean("trade_chat_vibrate_toggle" + loginId, true);
                sound = AppPreferences.getInstance().getBoolean("trade_chat_sound_toggle" + loginId, true);
                break;
        }

        // Shares lastNotifyTime with showChatNotification, so the defaults are added only if more
        // than 10 000 ms have passed since either method last set it; right after
        // showChatNotification has alerted, this check fails within the same call.
        if (System.currentTimeMillis() - lastNotifyTime > VIBRATE_INTERVAL_MS) {
            if (vibrate) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            if (sound) {
                notification.defaults |= Notification.DEFAULT_SOUND;
                // DEFAULT_NOTIFICATION_URI resolves to the sound the user chose for notifications.
                notification.sound = Settings.System.DEFAULT_NOTIFICATION_URI;
            }
            lastNotifyTime = System.currentTimeMillis();
        }
    }

    /**
     *   聊天的文字设置
     */
    private static String buildMessageText(MessageEntity messageEntity) {
        // Builds "sender:text", prefixed with "group->" for group sessions; e.g. group Team,
        // sender Ann and text hi give Team->Ann:hi.
        StringBuilder sb = new StringBuilder();
        // 会话类型 2 为群聊
        if (messageEntity.getSessionType() == 2) {
            sb.append(ContactManager.getGroupName(messageEntity.getPeerId(false).longValue())).append("->");
        }
        // A message with anonymous == 1 shows ApiConfig.PLACEHOLDER_TEXT in place of the sender's
        // name.
        sb.append(messageEntity.anonymous == 1 ? ApiConfig.PLACEHOLDER_TEXT : ContactManager.getUserName(messageEntity.getFromId())).append(":").append(messageEntity.getMessageDisplay());
        return sb.toString();
    }

    /**
     *  跳转   如果没有打开的界面  跳转到启动页    否则  跳转到 聊天界面
     */
    private static PendingIntent buildContentIntent(MessageEntity messageEntity) {
        Context context = Lorraro.getAppContext();
        Intent intent;
        // With no activity on top, a tap goes to StartupActivity, otherwise straight to
        // ChatActivity; both get the session key extra.
        if (BaseActivity.getTopActivity() == null) {
            intent = new Intent(context, StartupActivity.class);

        } else {
            if (messageEntity.isTradeMessage()) {
                intent = new Intent(context, ChatActivity.class);
            } else {
                intent = new Intent(context, ChatActivity.class);
            }
        }
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", messageEntity.getSessionKey());
        // A random request code makes each PendingIntent distinct, so a new tap target never
        // reuses an older one's extras; FLAG_CANCEL_CURRENT also drops any matching earlier one.
        return PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static RemoteViews buildRemoteViews(MessageEntity messageEntity, CharSequence messageStr, int notifyCount) {
        String packageName = Lorraro.getAppContext().getPackageName();
        // Inflates notification_layout from this package, fills it in place and returns it.
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_layout);
        fillRemoteViews(remoteViews, messageStr, notifyCount, messageEntity);
        return remoteViews;
    }

    private static void fillRemoteViews(RemoteViews remoteViews, CharSequence messageStr, int notifyCount, MessageEntity message) {

        Context context = Lorraro.getAppContext();


        // The title joins the You_have string, the count and the new_message_ string with spaces,
        // e.g. a count of 3 gives "<You_have> 3 <new_message_>".
        StringBuilder titleSB = new StringBuilder(50);

        titleSB
                .append(ResourceUtils.getString(context, R.string.You_have))
                .append(" ")
                .append(notifyCount)
                .append(" ")
                .append(ResourceUtils.getString(context, R.string.new_message_));

        remoteViews.setImageViewResource(R.id.mainIcon, R.drawable.app_logo);

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        // While the keyguard is locked, only the count title shows, in lock_screen_title, and the
        // sender and text views are hidden; 4 is View.INVISIBLE and 0 is View.VISIBLE.
        if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            remoteViews.setViewVisibility(R.id.title, 4);
            remoteViews.setViewVisibility(R.id.desc_text, 4);
            remoteViews.setViewVisibility(R.id.lock_screen_title, 0);
            remoteViews.setTextViewText(R.id.lock_screen_title, titleSB.toString());

        } else {

            remoteViews.setViewVisibility(R.id.title, 0);
            remoteViews.setViewVisibility(R.id.desc_text, 0);

            // The title goes through String.format with notifyCount; text with no format
            // specifiers comes out unchanged.
            remoteViews.setTextViewText(R.id.title, String.format(titleSB.toString(), notifyCount));
            remoteViews.setTextViewText(R.id.desc_text, messageStr);
            remoteViews.setViewVisibility(R.id.lock_screen_title, 4);
        }

        // The time is taken from the message itself, not from when the notification is posted.
        remoteViews.setTextViewText(R.id.time_text, DateFormatter.formatTime(Long.valueOf(message.getTime())));
    }

    /**
     * 站外信通知
     */
    public static void showOutsideNotification(String message, int notifyCount) {

        // Unlike chat, this alerts on every call with no throttle or user toggles, and a tap opens
        // TabActivity.
        Context context = Lorraro.getAppContext();
        NotificationManager nm = getNotificationManager();
        NotificationCompat.Builder builder ;

        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.app_logo);

        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

        vibrate(context);
        playRingtone(context);

        String packageName = context.getPackageName();
        // In outside_notification_layout the root view notify_layout carries the tap target.
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.outside_notification_layout);

        // 图标
        remoteViews.setImageViewResource(R.id.mainIcon, R.drawable.app_logo);

        StringBuilder titleSB = new StringBuilder(50);
        titleSB
                .append(ResourceUtils.getString(context, R.string.You_have))
                .append(" ")
                .append(notifyCount)
                .append(" ")
                .append(ResourceUtils.getString(context, R.string.new_message_));

        remoteViews.setTextViewText(R.id.title, String.format(titleSB.toString(), notifyCount));
        remoteViews.setTextViewText(R.id.desc_text, EmojiParser.getInstance().parse(message));

        Intent intent_outside_notification = new Intent(context, TabActivity.class);
        // A random request code and FLAG_CANCEL_CURRENT give each post its own PendingIntent.
        PendingIntent pendingIntent=PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent_outside_notification, PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.notify_layout,pendingIntent);

        builder.setContent(remoteViews);

        Notification notification = builder.build();

        notification.tickerText = ResourceUtils.getString(context, R.string.Receive_a_message);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.RED;
        notification.ledOnMS = 100;
        notification.ledOffMS = 700;

        if (Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    context.getPackageName(),
                    "monitor",
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        if (nm != null) {
            // Id 1 is shared with showGetuiNotification and showGooglePushNotification, so each of
            // these replaces whichever one was shown last.
            nm.notify(1, notification);
        }
    }

    /**
     * 个推 推送通知
     */
    public static void showGetuiNotification(GetuiPushBean getuiPushBean) {
        // Same shape as showOutsideNotification, but with texts and time from the payload and a
        // tap handled by the builder's content intent.
        Context context = Lorraro.getAppContext();
        NotificationManager nm = getNotificationManager();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.app_logo);

        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        vibrate(context);
        playRingtone(context);

        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.outside_notification_layout);
        // 图标
        remoteViews.setImageViewResource(R.id.mainIcon, R.drawable.app_logo);

        // Picks the _zh title and message when the app locale is Chinese, and the _en ones
        // otherwise.
        if (LocaleInputUtils.isChineseLocale(Lorraro.getAppContext())) {
            remoteViews.setTextViewText(R.id.title,getuiPushBean.getTitle_zh());
            remoteViews.setTextViewText(R.id.desc_text, EmojiParser.getInstance().parse(getuiPushBean.getMessage_zh()));
        }else {
            remoteViews.setTextViewText(R.id.title,getuiPushBean.getTitle_en());
            remoteViews.setTextViewText(R.id.desc_text, EmojiParser.getInstance().parse(getuiPushBean.getMessage_en()));
        }

        // The time comes from the payload and is formatted as month, day and time.
        remoteViews.setTextViewText(R.id.time_text, DateUtils.formatMonthDayTime(getuiPushBean.getTime()));

        Intent intent_outside_notification = new Intent(context, TabActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent_outside_notification, PendingIntent.FLAG_CANCEL_CURRENT));

        builder.setContent(remoteViews);

        Notification notification = builder.build();
        notification.tickerText = ResourceUtils.getString(context, R.string.Receive_a_message);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Unlike the other paths, this one sets no LED colour or timing.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        if (Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    context.getPackageName(),
                    "monitor",
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        if (nm != null) {
            nm.notify(1, notification);
        }
    }

    /**
     * Google 推送通知
     */
    public static void showGooglePushNotification(GooglePushBean pushBean){
        // Same shape as showGetuiNotification, but with a single-language payload and a tap that
        // goes through StartupActivity with the payload's fields as extras.
        Context context = Lorraro.getAppContext();
        NotificationManager nm = getNotificationManager();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.app_logo);

        builder.setOngoing(true);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        vibrate(context);
        playRingtone(context);

        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.outside_notification_layout);
        // 图标
        remoteViews.setImageViewResource(R.id.mainIcon, R.drawable.app_logo);

        remoteViews.setTextViewText(R.id.title,pushBean.getTitle());
        remoteViews.setTextViewText(R.id.desc_text, EmojiParser.getInstance().parse(pushBean.getMessage()));


        remoteViews.setTextViewText(R.id.time_text, DateUtils.formatMonthDayTime(pushBean.getTime()));

        Intent intent_outside_notification = new Intent(context, StartupActivity.class);

        // Type, link and coin travel under the tiaozhuan_ keys for StartupActivity to read.
        intent_outside_notification.putExtra("tiaozhuan_type",pushBean.getType());
        intent_outside_notification.putExtra("tiaozhuan_link",pushBean.getLink());
        intent_outside_notification.putExtra("tiaozhuan_coin",pushBean.getCoin());

        builder.setContentIntent(PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent_outside_notification, PendingIntent.FLAG_CANCEL_CURRENT));

        builder.setContent(remoteViews);

        Notification notification = builder.build();
        notification.tickerText = ResourceUtils.getString(context, R.string.Receive_a_message);
        // Assigns the flags outright instead of OR-ing them, replacing those the builder set, such
        // as ongoing; FLAG_INSISTENT repeats the sound until the notification is cancelled or the
        // shade is opened.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

        if (Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    context.getPackageName(),
                    "monitor",
                    NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
        }

        if (nm != null) {
            nm.notify(1, notification);
        }
    }
}
