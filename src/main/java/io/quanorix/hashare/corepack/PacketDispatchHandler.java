/*
 * Receives IM packs that the server pushes with no waiting request and turns each incoming message
 * into database writes, session updates, EventBus events and, when allowed, a system notification.
 * SocketManager posts a SendResult. onEvent hands the pack to dispatch, which picks a handler from
 * the first four digits of the opcode. Chat and ack packs go to PackRouter or GdpPackSender while
 * those are resumed, and are handled here while they are paused. Each handler parses a
 * MessageEntity. processAndNotify then runs processMessage and the session update on a background
 * thread, and calls notifyPush on the UI thread. The batch methods do the same for synced lists,
 * and startSyncTasks must run first so this instance is registered on EventBus.
 */
package io.quanorix.hashare.corepack;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.cache.preferences.ConfigurationSp;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.LocalDeleteStore;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.MsgReceivedEvent;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.buddy.UserDetailInfo;
import io.quanorix.hashare.contact.group.GroupManagerEvent;
import io.quanorix.hashare.contact.group.GroupPrefs;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.push.PushNotifier;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.sync.StringResHolder;
import io.quanorix.hashare.util.AppHelper;
import lorraro.commonlibs.annotation.WorkerThread;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.manager.SendResult;
import lorraro.im.manager.SocketManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ObjectStreamException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One shared instance; its manager fields are read once, when InstanceHolder creates it.
 */
public final class PacketDispatchHandler {

    private static final String TAG = "PacketDispatchHandler";
    /**
     * Zero is used as the unread count for sessions created during sync, and as the "not set"
     * owner id in updateSession.
     */
    private static final int DEFAULT_FLAG = 0;

    private final Context context = Lorraro.getAppContext();
    private final ContactManager contactManager = ContactManager.getInstance();
    private final LoginManager loginManager = LoginManager.getInstance();
    private final SocketManager imManager = SocketManager.getInstance();
    private final SessionManager sessionManager = SessionManager.getInstance();

    /**
     * Set through setSessionKey and compared in isCurrentChat, where a match suppresses
     * notifications for that session.
     */
    private String currentSessionKey;

    private PacketDispatchHandler() {
    }

    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public static PacketDispatchHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The isRegistered guard matters because greenrobot EventBus throws when the same subscriber
     * is registered twice, and this method may be called again after stopSyncTasks.
     */
    public static void startSyncTasks() {
        if (!EventBus.getDefault().isRegistered(getInstance())) {
            EventBus.getDefault().register(getInstance());
        }
        startGroupTasks();
        startBackgroundTasks();
        startPollTasks();
    }

    /**
     * Leaves the EventBus registration in place, so packs keep arriving; with the three routers
     * paused, dispatchMessagePack handles 1003201 and 1003202 directly and drops 1003204.
     */
    public static void stopSyncTasks() {
        stopGroupTasks();
        stopBackgroundTasks();
        stopPollTasks();
    }

    public static void startGroupTasks() {
        PackRouter.getInstance().resume();
    }

    public static void startBackgroundTasks() {
        GdpPackSender.getInstance().resume();
    }

    public static void startPollTasks() {
        PackDispatcher.getInstance().resume();
    }

    public static void stopGroupTasks() {
        PackRouter.getInstance().pauseAndClear();
    }

    public static void stopBackgroundTasks() {
        GdpPackSender.getInstance().pauseAndClear();
    }

    public static void stopPollTasks() {
        PackDispatcher.getInstance().pauseAndClear();
    }

    @NonNull
    public void setSessionKey(String sessionKey) {
        // A null key is rejected, so once set, currentSessionKey can change but never becomes null
        // again.
        Preconditions.checkNotNull(sessionKey);
        currentSessionKey = sessionKey;
    }

    /**
     * Packs the server pushes, which no request waits for, come here from SocketManager.
     */
    @Subscribe
    public void onEvent(SendResult result) {
        // Only packs that SocketManager could not match to a listener are dispatched; results for
        // sent requests are ignored here.
        if (result.reason == SendResult.REASON_NO_LISTENER) {
            dispatch(result.pack);
        }
    }

    /**
     * A session's no-disturb setting (ContactEvent 24 with its key; for a group, once the server
     * took it) is kept where the settings box and the lists read it.
     */
    @Subscribe
    public void onEvent(ContactEvent event) {
        // The stored value is event.empty; isNotificationBlocked and handleMessageWithAck read the
        // same NOTIFICATION dimension.
        if (event.type == 24 && event.sessionKey != null) {
            ConfigurationSp.getInstance(LoginManager.getCurrentUserId()).setConfig(event.sessionKey,
                    ConfigurationSp.CfgDimension.NOTIFICATION, event.empty);
        }
    }

    /**
     * 消息分发器
     *
     * @param pack 数据包
     */
    public void dispatch(GdpPack pack) {
        if (pack == null) {
            return;
        }

        int opCode = pack.getOpCode();
        // The group is the first four decimal digits of the opcode: for example 1003202 becomes
        // "1003202", then "1003", then 1003, which is sent to dispatchMessagePack. An opcode with
        // fewer than four digits makes substring throw StringIndexOutOfBoundsException.
        int opGroupCode = Integer.valueOf(String.valueOf(opCode).substring(0, 4));

        switch (opGroupCode) {
            case 1002:
                dispatchLoginPack(opCode, pack);
                break;
            case 1003:
                dispatchMessagePack(opCode, pack);
                break;
            case 1007:
                dispatchContactPack(opCode, pack);
                break;
            case 1010:
                dispatchCategoryPack(opCode, pack);
                break;
            default:
                break;
        }
    }

    private void dispatchLoginPack(int opCode, GdpPack pack) {
        switch (opCode) {
            case 1002201:
                loginManager.onKickedOut(pack);
                break;
            default:
                break;
        }
    }

    private void dispatchMessagePack(int opCode, GdpPack pack) {
        switch (opCode) {
            // While PackRouter is paused, the chat pack is parsed and stored right here, so
            // messages are not held back.
            case 1003201:
                if (!PackRouter.getInstance().isPaused()) {
                    PackRouter.getInstance().route(pack);
                } else {
                    handleChatMessage(pack);
                }
                break;
            case 1003202:
                // Same pattern as above: GdpPackSender routes the pack while it is running,
                // otherwise handleMessageWithAck parses it and sends the ack immediately.
                if (!GdpPackSender.getInstance().isPaused()) {
                    GdpPackSender.getInstance().route(pack);
                } else {
                    handleMessageWithAck(pack);
                }
                break;
            case 1003203:
                // Notify packs bypass the routers and are always handled on the calling thread.
                handleNotify(pack);
                break;
            case 1003204:
                // This opcode has no direct fallback, so it is only processed while PackDispatcher
                // is resumed.
                if (!PackDispatcher.getInstance().isPaused()) {
                    PackDispatcher.getInstance().route(pack);
                }
                break;
            default:
                break;
        }
    }

    private void dispatchContactPack(int opCode, GdpPack pack) {
        switch (opCode) {
            case 1007101:
                ContactManager.getInstance().updateUserInfo(pack);
                break;
            default:
                break;
        }
    }

    private void dispatchCategoryPack(int opCode, GdpPack pack) {
        switch (opCode) {
            case 1010201:
                GdpPack.BodyReader.getInt("category", pack);
                break;
            default:
                break;
        }
    }

    /**
     * True only when ChatActivity is on top and its session key, from setSessionKey, equals the
     * message's key; a null message or an unset key gives false.
     */
    private boolean isCurrentChat(MessageEntity msg) {
        return ActivityUtils.isTopActivity(context, ChatActivity.class.getName())
                && msg != null
                && currentSessionKey != null
                && currentSessionKey.equals(msg.getSessionKey());
    }

    /**
     * Looks up the per-session NOTIFICATION flag under the logged-in user's peer id; with no
     * logged-in user the message is treated as not blocked.
     */
    private boolean isNotificationBlocked(MessageEntity msg) {
        UserEntity user = loginManager.getUser();
        return user != null && ConfigurationSp.getInstance(user.getPeerId())
                .getConfig(msg.getSessionKey(), ConfigurationSp.CfgDimension.NOTIFICATION);
    }

    public void notifyPush(final MessageEntity entity) {
        /* 以下类别的消息不弹推送 */
        Set<Integer> excludedType = CollectionUtils.toSet(Arrays.asList(7, 23, 8, 24, 9, 25, 39, 40));

        // Categories 7, 23, 8, 24, 9, 25 and 40 are the ones processMessage marks as not
        // notifying, and 39 is added here. A message with block equal to 1 is also skipped.
        if (excludedType.contains(entity.category) || entity.block == 1) {
            return;
        }

        /* 已经打开了聊天界面 */
        if (ActivityUtils.isAppForeground(context) && isCurrentChat(entity)) {
            // The message is for the chat already open in the foreground, so no notification is
            // shown.
            return;
        }

        /* 用户设置禁止通知 */
        if (isNotificationBlocked(entity)) {
            return;
        }

        // The unread counts are read on a worker thread, and the notification is then shown on the
        // UI thread.
        AsyncUtils.execute4(new Runnable() {
            @Override
            public void run() {
                // The badge number adds normal and trade unread counts; for example 3 plus 2 shows
                // 5.
                final int unreadNumber = sessionManager.getUnreadCount() + sessionManager.getTradeUnreadCount();

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PushNotifier.showChatNotification(R.drawable.app_logo, entity, unreadNumber);
                    }
                });
            }
        });
    }

    /**
     * Parses a single-chat pack. The database and session work runs in the background, while the
     * received event is posted at once from the calling thread.
     */
    void handleChatMessage(GdpPack pack) {
        MessageEntity entity = MessageParser.parseSingleMessage(pack);

        if (entity != null) {
            processAndNotify(entity);

            // Unlike handleMessageWithAck, this path posts MSG_RECEIVED only when the entity asks
            // for it.
            if (entity.isSendReceivedEvent()) {
                AppHelper.postEvent(new MsgReceivedEvent(MsgReceivedEvent.Event.MSG_RECEIVED, entity));
            }
        }
    }

    /**
     * Order inside the background task: persist and apply category effects, then update the
     * session, then show the push on the UI thread. The push therefore sees the updated unread
     * counts.
     */
    private void processAndNotify(final MessageEntity entity) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                /* 持久化消息 */
                int result = processMessage(entity, true, false);

                /* 更新会话 */
                if (entity.isUpdateSession() && result != -1 && entity.getCategory() != 36) {
                    // Category 36 means removal from a group; for the current user, processMessage
                    // has just deleted this session, so it is not updated here.
                    sessionManager.updateSession(entity, result);
                }

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyPush(entity);
                    }
                });
            }
        });
    }

    /**
     * 处理每条消息
     *
     * @return 1 表示需要通知，0 表示不需要
     */
    @WorkerThread
    private int processMessage(MessageEntity msg, boolean needNotify, boolean enterWhitelist) {
        Preconditions.checkWorkerThread();
        // Starts as "notify", and each later rule can only lower it to 0. If an exception is
        // thrown, the value reached so far is returned.
        int notify = 1;

        try {
            /* 更新消息 */
            if (msg.isInsertIntoDB()) {
                // Saving happens before the category switch, so the message is stored even if its
                // category handler then fails.
                DBInterface.saveMessage(msg);
            }

            /* 按类别处理消息 */
            int category = msg.getCategory();
            LogUtils.logInfo(TAG, "processMsg category:" + category);

            // Example: a category 9 message sets notify to 0 before handleReadConfirm runs, so it
            // stays 0 even if that handler throws.
            switch (category) {
                case 7:
                case 23:
                    notify = 0;
                    break;
                case 40:
                    notify = 0;
                    AppHelper.postEvent(ResultCode.CODE_2);
                    break;
                case 9:
                case 25:
                    notify = 0;
                    handleReadConfirm(msg);
                    break;
                case 8:
                case 24:
                    notify = 0;
                    handleReceiptConfirm(msg);
                    break;
                case 4:
                case 20:
                    notify = 0;
                    handleDeleteMessage(msg);
                    break;
                case 11:
                    // The two flags are passed through as updateSession's trade and sync
                    // parameters.
                    updateSession(msg, needNotify, enterWhitelist);
                    break;
                case 35:
                    handleAddMember(msg);
                    break;
                case 37:
                    handleGroupOwnerChange(msg);
                    break;
                case 38:
                    handleGroupRename(msg);
                    break;
                case 39:
                    handleFriendRequest(msg);
                    break;
                case 36:
                    handleRemovedFromGroup(msg);
                    break;
                default:
                    break;
            }
            /* 当前正在查看的会话不通知 */
            if (isCurrentChat(msg)) {
                // The open chat and the user's own messages never notify, whatever their category.
                notify = 0;
            }

            /* 自己发出的消息不通知 */
            if (msg.fromId == loginManager.getUserId()) {
                notify = 0;
            }

        } catch (Exception ex) {
            // Failures from parsing or the database are only logged, so one bad message does not
            // stop a batch loop in the callers.
            LogUtils.logError(TAG, "processMsg occur error : " + ex.getMessage());
        }

        return notify;
    }

    /**
     * 删除消息处理
     */
    @WorkerThread
    private void handleDeleteMessage(MessageEntity e) throws RuntimeException {
        Preconditions.checkWorkerThread();
        Gson gson = new Gson();
        // The media field is JSON; Gson decodes it into a Map, and msgId is read as a string
        // before being parsed to a long.
        Map<String, Object> map = gson.fromJson(e.getMedia(), Map.class);
        String msgId = StringUtils.getString(map, "msgId");

        if (!TextUtils.isEmpty(msgId)) {
            // Deletion is scoped to both the message id and the session key of the confirming
            // message.
            DBInterface.deleteMessageByMsgId(NumberUtils.parseLong(msgId), e.getSessionKey());
        }
    }

    /**
     * 接收确认消息处理
     */
    @WorkerThread
    private void handleReceiptConfirm(MessageEntity e) throws RuntimeException {
        Preconditions.checkWorkerThread();
        Gson gson = new Gson();
        Map<String, Object> conentMap = gson.fromJson(e.getMedia(), Map.class);
        // Trade messages carry the id under tradeMsgId and others under msgId. The status is then
        // set to 4 for that single message.
        long msgId = StringUtils.getLong(conentMap, e.isTradeMessage() ? "tradeMsgId" : "msgId").longValue();

        DBInterface.updateMessageStatus(msgId, e.getSessionKey(), 4);
        AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_RECEIVED_CONFIRM, msgId, e.getSessionKey()));
    }

    /**
     * 已读确认消息处理
     */
    @WorkerThread
    private void handleReadConfirm(MessageEntity e) throws RuntimeException {
        Preconditions.checkWorkerThread();

        String sessionKey = e.getSessionKey();
        // A read confirm sets status 5 on the session's messages as a whole, not on one id, and
        // the event carries only the session key.
        DBInterface.updateMessagesStatus(sessionKey, 5);
        AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_READ_CONFIRM, sessionKey));
    }

    @WorkerThread
    private void handleAddMember(MessageEntity e) throws RuntimeException {
        Preconditions.checkWorkerThread();

        // Only session type 2 is handled. Media made up only of digits is not parsed as a user
        // object.
        if (e.getSessionType() == 2) {
            String media = e.getMedia();
            if (!TextUtils.isDigitsOnly(media)) {
                Gson gson = new Gson();
                UserDetailInfo info = gson.fromJson(media, UserDetailInfo.class);
                if (info != null) {
                    long groupId = e.getToId();
                    UserDetail userInfo = info.userDetail;
                    UserEntity self = loginManager.getUser();
                    if (self != null) {
                        GroupPrefs prefs = new GroupPrefs(self.getPeerId());
                        // If the added member is the logged-in user, the group is marked in
                        // GroupPrefs and its member list is refreshed.
                        if (LoginManager.isCurrentUser(userInfo.userId)) {
                            prefs.markGroup(groupId);
                            contactManager.refreshGroupMembers(groupId);
                        }

                        // The member is added to the group only if the group is already known. The
                        // user row is saved only when the user is not cached yet, so existing
                        // details are not overwritten.
                        GroupEntity group = contactManager.getGroup(groupId);
                        if (group != null) {
                            group.addUserToGroup(userInfo.userId);
                            DBInterface.saveGroup(group);

                            UserEntity memberInfo = contactManager.getUser(userInfo.userId);
                            if (memberInfo == null) {
                                DBInterface.saveUser(userInfo.toUserEntity());
                            }
                        }
                    }
                }
            }
        }
    }

    @WorkerThread
    private void handleRemovedFromGroup(MessageEntity e) throws RuntimeException {
        Preconditions.checkWorkerThread();

        if (e.getSessionType() == 2) {
            String media = e.getMedia();
            if (!TextUtils.isEmpty(media)) {
                Map info = new Gson().fromJson(media, Map.class);
                if (info != null) {
                    // Gson decodes JSON numbers in a Map as Double, so the id is cast and
                    // converted to long.
                    Double dUserId = (Double) info.get("userId");
                    Long userId = dUserId.longValue();
                    if (loginManager.getUser() != null) {
                        if (LoginManager.isCurrentUser(userId.longValue())) {
                            // When the logged-in user is the one removed: drop the cached group,
                            // unmark it, delete its session and messages, then post list and
                            // removal events.
                            contactManager.getGroupCache().remove(e.toId);
                            AppHelper.postEvent(Integer.valueOf(11));

                            GroupPrefs prefs = new GroupPrefs(loginManager.getUserId());
                            prefs.unmarkGroup(e.toId);

                            DBInterface.deleteSession(e.sessionKey);
                            DBInterface.deleteMessagesBySession(e.sessionKey);

                            AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
                            AppHelper.postEvent(new MessageEvent(MessageEvent.Event.REMOVE_ME_FROM_GROUP_SUCCESS));
                        }

                        // Runs for every removed member, including the current user, so the stored
                        // member list stays in step.
                        removeGroupMember(e.getToId(), userId.longValue());
                    }
                }
            }
        }
    }

    @WorkerThread
    private void removeGroupMember(long groupId, long userId) {
        Preconditions.checkWorkerThread();

        GroupEntity group = contactManager.getGroup(groupId);
        if (group != null) {
            // Leaves the group untouched when it cannot be found, so a missing group is not an
            // error.
            group.quitGroup(userId);
            DBInterface.saveGroup(group);
        }
    }

    @WorkerThread
    private void handleGroupOwnerChange(MessageEntity e) throws RuntimeException {
        Preconditions.checkWorkerThread();

        if (e.getSessionType() == 2) {
            long groupId = e.toId;
            // The sender is taken out of the member list before the new owner is applied.
            removeGroupMember(groupId, e.fromId);

            String content = e.getMedia();
            Gson gson = new Gson();
            Map<String, Object> maps = gson.fromJson(content, Map.class);
            long masterId = StringUtils.getLong(maps, "masterId").longValue();

            // A masterId of -1 leaves the group's owner fields unchanged. Otherwise both creator
            // fields are set, saved, and the cache entry keyed by peerId is replaced.
            if (masterId != -1) {
                GroupEntity group = DBInterface.getGroup(groupId);
                if (group != null) {
                    group.setCreatorId(masterId);
                    group.setCreateBy(masterId);
                    DBInterface.saveGroup(group);
                    contactManager.getGroupCache().put(group.peerId, group);
                }
            }
        }
    }

    /**
     * 处理单个聊天会话.每次处理一个消息,更新此消息对应的session
     */
    @WorkerThread
    private void updateSession(MessageEntity entity, boolean trade, boolean sync) throws RuntimeException {
        Preconditions.checkWorkerThread();
        // An existing session is reused; otherwise one is built from the message. When sync is
        // true the new session starts with zero unread.
        SessionEntity session = sessionManager.findSession(entity.getSessionKey());

        if (session == null) {
            //新建会话
            session = new SessionEntity(entity);
            if (sync) {
                session.setUnreadNum(DEFAULT_FLAG);
            }
        }

        Gson gson = new Gson();
        Map e = gson.fromJson(entity.media, Map.class);

        if (e != null) {
            // The trade state comes from tradeStatus when present, otherwise from operation; both
            // arrive as Double from Gson.
            int tradeState = e.containsKey("tradeStatus") ? ((Double) e.get("tradeStatus")).intValue() : ((Double) e.get("operation")).intValue();
            session.setTradeState(tradeState);

            // Currency, coin and owner only overwrite the session when the message carries a
            // non-empty or non-zero value, so older data is kept.
            if (!TextUtils.isEmpty(entity.currency)) {
                session.setCurrency(entity.currency);
            }
            if (!TextUtils.isEmpty(entity.coin)) {
                session.setCoin(entity.coin);
            }
            if (entity.ownerId != DEFAULT_FLAG) {
                session.setOwnerId(entity.ownerId);
            }

            // Outside sync, both list refresh events are posted, and they are posted before the
            // save.
            if (!sync) {
                AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
                AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
            }

            //更新
            DBInterface.saveSession(session);
            // With trade set, the trade list event is posted again, this time after the session is
            // saved.
            if (trade) {
                AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);
            }
        }

    }

    @WorkerThread
    private void handleFriendRequest(MessageEntity msg) throws RuntimeException {
        Preconditions.checkWorkerThread();

        // Earlier category 39 messages from the same sender are deleted first, so only the newest
        // request per sender remains.
        List<MessageEntity> messageList = DBInterface.getType39Messages();
        if (!CollectionUtils.isEmpty(messageList)) {
            for (MessageEntity e : messageList) {
                if (e.fromId == msg.fromId) {
                    DBInterface.deleteMessageById(e.id.longValue());
                }
            }
        }

        DBInterface.saveMessage(msg);

        AppPreferences preferences = AppPreferences.getInstance();
        long userId = loginManager.getUserId();
        // The per-user request counter grows by one each time, for example from 2 to 3, under the
        // key newFriendsReq_ followed by the user id.
        preferences.putInt("newFriendsReq_" + userId,
                preferences.getInt("newFriendsReq_" + userId, 0) + 1);
        AppHelper.postEvent(new ContactEvent(20));
    }

    @WorkerThread
    private void handleGroupRename(MessageEntity msg) throws RuntimeException {
        Preconditions.checkWorkerThread();

        Gson gson = new Gson();
        Map content = gson.fromJson(msg.media, Map.class);
        String groupName = StringUtils.asString(content.get("groupName"));

        // The event is a static instance, so its name and key fields are overwritten on every
        // rename before it is posted.
        GroupManagerEvent event = GroupManagerEvent.CHANGE_GROUP_NAME_SUCCESS;
        event.mGroupName = groupName;
        event.mSessionKey = msg.sessionKey;

        DBInterface.updateGroupName(msg.groupId, groupName);
        // The cached group is dropped, so the next read picks up the renamed row from the
        // database.
        contactManager.removeGroupCache(msg.groupId);
        AppHelper.postEvent(event);
    }

    /**
     * 处理需要回包的消息包
     *
     * @param pack 数据包
     */
    void handleMessageWithAck(GdpPack pack) {
        MessageEntity entity = MessageParser.parseGroupMessage(pack);

        if (entity != null) {
            /* 检测@me消息 */
            checkMentionOfMe(entity, true);

            // The ack echoes the incoming pack's sequence number and reports result 0 with
            // "success" for this message id, before any local processing.
            GdpPack ack = RequestFactory.reportMessageResult(loginManager.getSessionId(), entity.getMsgId().longValue(), 0, "success", pack.getSeq());
            imManager.send(ack);

            /* 服务器同步该会话禁止通知的设置状态 */
            ConfigurationSp dataSp = ConfigurationSp.getInstance(LoginManager.getCurrentUserId());
            boolean block = dataSp.getConfig(entity.sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION);
            boolean currentBlock = entity.block == 1;

            // The stored no-disturb flag is rewritten only when it differs from the message's
            // block field, which keeps it in step with the server.
            if (block != currentBlock) {
                dataSp.setConfig(entity.sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION, entity.isMsgBlocked());
            }

            processAndNotify(entity);
            // Unlike handleChatMessage, MSG_RECEIVED is posted here for every parsed message.
            AppHelper.postEvent(new MsgReceivedEvent(MsgReceivedEvent.Event.MSG_RECEIVED, entity));
        }
    }

    /**
     * 检测是否有人@自己
     */
    public void checkMentionOfMe(MessageEntity msg, boolean force) {
        // Messages with no content or no session key are ignored.
        if (msg == null || TextUtils.isEmpty(msg.getContent()) || TextUtils.isEmpty(msg.getSessionKey())) {
            return;
        }

        UserEntity loginUser = LoginManager.getCurrentUser();
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getMainName())) {
            // This is a plain substring test. With main name "abc", both "hi @abc" and "@abcd" set
            // the flag. The flag is stored per user and session as the value of force, and is
            // never cleared here.
            if (msg.getContent().contains("@" + loginUser.getMainName())) {
                AppPreferences.getInstance()
                        .putBoolean("person_alt_you" + loginUser.getPeerId() + msg.getSessionKey(), force);
            }
        }
    }

    private void handleNotify(GdpPack pack) {
        Gson gson = new Gson();
        // The pack body is decoded as JSON, and only its msgId is forwarded in a notify event.
        Map<String, Object> content = gson.fromJson(pack.getBodyBuffer(), Map.class);
        Long msgId = StringUtils.getLong(content, "msgId").longValue();

        AppHelper.postEvent(new MsgReceivedEvent(MsgReceivedEvent.Event.MSG_NOTIFY_RECEIVED, msgId));
    }

    void handleUnackedMessage(GdpPack pack) {
        // Follows the same steps as handleChatMessage, but parses with MessageParser.parseNull.
        MessageEntity entity = MessageParser.parseNull(pack);

        if (entity != null) {
            processAndNotify(entity);

            if (entity.isSendReceivedEvent()) {
                AppHelper.postEvent(new MsgReceivedEvent(MsgReceivedEvent.Event.MSG_RECEIVED, entity));
            }
        }
    }

    public void handleSyncMessage(GdpPack pack) {
        List<MessageEntity> entities = MessageParser.parseUnreadMsgs(pack);
        handleMessageList(entities, false);
    }

    public void handleMessageList(final List<MessageEntity> messages, final boolean syncComplete) {
        // An empty list still reports completion when syncComplete is set and a login session
        // exists.
        if (CollectionUtils.isEmpty(messages)) {
            if (syncComplete && LoginManager.getInstance().getSessionId() != null) {
                AppHelper.postEvent(new StringResHolder(R.string.Unread_Personal_Msg_Sync_Complete));
            }
            return;
        }

        // The store is built on the calling thread; messages it reports as deleted are neither
        // processed nor counted into sessions.
        final LocalDeleteStore store = new LocalDeleteStore(LoginManager.getCurrentUserId());
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                //bulk update
                int total = messages.size();

                for (int i = 0; i < total; i++) {
                    MessageEntity entity = messages.get(i);

                    if (!store.isDeleted(entity)) {
                        int result = processMessage(entity, false, false);
                        // The last argument is true only for the final index; for 3 messages, only
                        // index 2 passes true.
                        sessionManager.updateSession(entity, result, i == (total - 1));
                    }
                }

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One push for the whole batch, built from the last list entry.
                        notifyPush(messages.get(messages.size() - 1));
                    }
                });

                if (syncComplete && LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Unread_Personal_Msg_Sync_Complete));
                }
            }
        });
    }

    public void handleGroupSyncPack(GdpPack pack) {
        List<MessageEntity> entities = MessageParser.parseUnreadGroupMsgs(pack);
        handleGroupMessageList(entities, false);
    }

    public void handleGroupMessageList(final List<MessageEntity> messages, final boolean syncComplete) {
        if (CollectionUtils.isEmpty(messages)) {
            if (syncComplete && LoginManager.getInstance().getSessionId() != null) {
                AppHelper.postEvent(new StringResHolder(R.string.Unread_Group_Msg_Sync_Complete));
            }
            return;
        }

        final LocalDeleteStore store = new LocalDeleteStore(LoginManager.getCurrentUserId());

        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                int total = messages.size();
                for (int i = 0; i < total; i++) {
                    MessageEntity entity = messages.get(i);

                    if (!store.isDeleted(entity)) {
                        /* 检测@me消息 */
                        checkMentionOfMe(entity, true);

                        // processMessage gets false for both flags, so sync sessions are not
                        // counted as unread.
                        int result = processMessage(entity, false, false);
                        sessionManager.updateSession(entity, result, i == (total - 1));
                        // Each group message posts its own received event, while the push is still
                        // sent only once, after the loop.
                        AppHelper.postEvent(new MsgReceivedEvent(MsgReceivedEvent.Event.MSG_RECEIVED, entity));
                    }
                }

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyPush(messages.get(messages.size() - 1));
                    }
                });

                if (syncComplete && LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Unread_Group_Msg_Sync_Complete));
                }
            }
        });
    }

    public void handleTradePack(GdpPack pack) {
        List<MessageEntity> entities = MessageParser.parseUnreadTradeMsgs(pack);
        handleTradeMessageList(entities, false);
    }

    public void handleTradeMessageList(final List<MessageEntity> messages, final boolean syncComplete) {
        if (CollectionUtils.isEmpty(messages)) {
            if (syncComplete && LoginManager.getInstance().getSessionId() != null) {
                AppHelper.postEvent(new StringResHolder(R.string.Unread_Trade_Msg_Sync_Complete));
            }
            return;
        }

        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                int counted = messages.size();

                for (int i = 0; i < counted; i++) {
                    MessageEntity entity = messages.get(i);
                    // syncComplete is passed as processMessage's last flag, which reaches
                    // updateSession as sync, so trade sessions created during a full sync start
                    // with zero unread.
                    int result = processMessage(entity, false, syncComplete);
                    // During a full sync the unread result is replaced with 0, and the last-item
                    // flag is never set.
                    sessionManager.updateSession(syncComplete, entity, syncComplete ? DEFAULT_FLAG : result, !syncComplete && (i == (counted - 1)));
                }

                AppHelper.postEvent(SessionEvent.TRADE_SESSION_LIST_UPDATE);

                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No push is shown for a completed sync; the list is never empty here,
                        // because empty lists return early.
                        if (messages.size() >= 1 && !syncComplete) {
                            notifyPush(messages.get(messages.size() - 1));
                        }
                    }
                });

                if (syncComplete && LoginManager.getInstance().getSessionId() != null) {
                    AppHelper.postEvent(new StringResHolder(R.string.Unread_Trade_Msg_Sync_Complete));
                }
            }
        });
    }

    private static final class InstanceHolder {

        /**
         * The holder class is loaded on the first getInstance call, which creates the instance
         * lazily; class initialization is guarded by the JVM.
         */
        private static PacketDispatchHandler INSTANCE = new PacketDispatchHandler();
    }
}
