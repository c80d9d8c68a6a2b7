package io.quanorix.hashare.session;

import android.text.TextUtils;

import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.cache.preferences.ConfigurationSp;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat sessions of the logged-in user, stored through DBInterface. A session key is
 * "type_peerId", or "type_peerId_tradeId" for a trade session; type 1 is a single chat, 2 a group
 * and 3 a trade.
 */
public final class SessionManager {

    private static final String KEY_SEPARATOR = "_";
    private static final int DRAFT_DISPLAY_TYPE = 18;

    /**
     * Sessions with these peers are never offered as targets.
     */
    private static final long[] HIDDEN_PEER_IDS = {71L, 92L, 0L, 18L};

    /**
     * Pairs of single-chat and group-chat categories of the same kind of message.
     */
    private static final int[][] CATEGORY_PAIRS = {
            {0, 16}, {1, 17}, {2, 18}, {3, 19}, {4, 20}, {5, 21}, {6, 22}, {7, 23}, {8, 24}, {9, 25},
            {13, 27}, {64, 30}, {144, 145}, {148, 149}, {150, 151}
    };

    /**
     * Peer ids of saved sessions, filled by DBInterface.saveSession.
     */
    private static final Map<String, Long> peerIds = new ConcurrentHashMap<>();

    private SessionManager() {
    }

    private static final class InstanceHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /////////////////////////////////////////////////////////////////////////
    // Session id of the login, sent with the IM requests
    /////////////////////////////////////////////////////////////////////////

    public static String currentUserId() {
        return LoginManager.getInstance().getSessionId();
    }

    /////////////////////////////////////////////////////////////////////////
    // Session keys
    /////////////////////////////////////////////////////////////////////////

    public static String buildKey(long peerId, int peerType) {
        return peerType + KEY_SEPARATOR + peerId;
    }

    /**
     * A tradeId of 0 or below gives the same key as the two-argument form.
     */
    public static String buildKey(long peerId, int peerType, long tradeId) {
        if (tradeId <= 0) {
            return buildKey(peerId, peerType);
        }
        return buildKey(peerId, peerType) + KEY_SEPARATOR + tradeId;
    }

    public static String buildUserKey(long userId) {
        return buildKey(userId, 1);
    }

    public static String buildGroupKey(long groupId) {
        return buildKey(groupId, 2);
    }

    /**
     * 0 for an empty or malformed key.
     */
    public static int peerType(String sessionKey) {
        return (int) keyPart(sessionKey, 0);
    }

    /**
     * The cached peer id of a saved session, else the one in the key.
     */
    public static long peerId(String sessionKey) {
        Long cached = TextUtils.isEmpty(sessionKey) ? null : peerIds.get(sessionKey);
        return cached != null ? cached : keyPart(sessionKey, 1);
    }

    /**
     * 0 when the key has no trade part.
     */
    public static long getTradeId(String sessionKey) {
        return keyPart(sessionKey, 2);
    }

    public static void cachePeerId(String sessionKey, long peerId) {
        if (!TextUtils.isEmpty(sessionKey)) {
            peerIds.put(sessionKey, peerId);
        }
    }

    private static long keyPart(String sessionKey, int index) {
        if (TextUtils.isEmpty(sessionKey)) {
            return 0;
        }
        String[] parts = sessionKey.split(KEY_SEPARATOR);
        if (index >= parts.length) {
            return 0;
        }
        try {
            return Long.parseLong(parts[index]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Per-session settings
    /////////////////////////////////////////////////////////////////////////

    /**
     * True when the session is muted (no disturb).
     */
    public static boolean isNotificationOn(String sessionKey) {
        return ConfigurationSp.getInstance(LoginManager.getCurrentUserId())
                .getConfig(sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION);
    }

    /**
     * True when the session is pinned to the top.
     */
    public static boolean hasConfig(String sessionKey) {
        return ConfigurationSp.getInstance(LoginManager.getCurrentUserId()).getTopSessionKeys().contains(sessionKey);
    }

    public static void setConfig(String sessionKey, boolean top) {
        ConfigurationSp.getInstance(LoginManager.getCurrentUserId()).setTopSession(sessionKey, top);
    }

    /////////////////////////////////////////////////////////////////////////
    // Messages
    /////////////////////////////////////////////////////////////////////////

    /**
     * Turns the message's category into the single-chat or group-chat one of the same kind, for
     * sending it into a session of the given type.
     */
    public static void updateCategory(MessageEntity message, int peerType) {
        int category = message.getCategory();
        for (int[] pair : CATEGORY_PAIRS) {
            if (peerType == 2 && category == pair[0]) {
                message.setCategory(pair[1]);
                return;
            }
            if (peerType != 2 && category == pair[1]) {
                message.setCategory(pair[0]);
                return;
            }
        }
    }

    public static void removeHiddenSessions(List<SessionEntity> sessions) {
        if (sessions == null) {
            return;
        }
        Iterator<SessionEntity> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            long peerId = iterator.next().getPeerId();
            for (long hidden : HIDDEN_PEER_IDS) {
                if (peerId == hidden) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // Sessions
    /////////////////////////////////////////////////////////////////////////

    /**
     * The chat sessions (not trade ones), newest first; empty before the database is open.
     */
    public List<SessionEntity> loadAllSessions() {
        List<SessionEntity> sessions = DBInterface.getNormalSessions();
        return sessions == null ? new ArrayList<SessionEntity>() : sessions;
    }

    public SessionEntity findSession(String sessionKey) {
        return DBInterface.getSession(sessionKey, LoginSP.getInstance().getLoginId());
    }

    public boolean existsSession(String sessionKey) {
        return findSession(sessionKey) != null;
    }

    /**
     * The user or group the session talks to, or null when unknown.
     */
    public PeerEntity findPeerEntity(String sessionKey) {
        long peerId = peerId(sessionKey);
        ContactManager contactManager = ContactManager.getInstance();
        if (peerType(sessionKey) == 2) {
            return contactManager.getGroup(peerId);
        }
        return contactManager.getUser(peerId);
    }

    public void updateSession(SessionEntity session) {
        DBInterface.saveSession(session);
    }

    /**
     * Shows the message as the session's latest and adds unreadAdd to its unread count, creating
     * the session when there is none.
     */
    public void updateSession(MessageEntity message, int unreadAdd) {
        updateSession(message, unreadAdd, true);
    }

    /**
     * The list update is posted only for the last message of a batch.
     */
    public void updateSession(MessageEntity message, int unreadAdd, boolean last) {
        updateSession(false, message, unreadAdd, last);
    }

    /**
     * During a sync nothing is posted.
     */
    public void updateSession(boolean sync, MessageEntity message, int unreadAdd, boolean last) {
        if (message == null || TextUtils.isEmpty(message.getSessionKey())) {
            return;
        }
        SessionEntity session = findSession(message.getSessionKey());
        if (session == null) {
            session = new SessionEntity(message);
            session.setSessionKey(message.getSessionKey());
            session.setUnreadNum(unreadAdd);
        } else {
            applyLatestMessage(session, message);
            session.setUnreadNum(session.getUnreadNum() + unreadAdd);
        }
        DBInterface.saveSession(session);
        if (last && !sync) {
            postListUpdate(session);
        }
    }

    /**
     * After a message was deleted: the session shows the given message as its latest, with the
     * unread count unchanged.
     */
    public void updateSessionByLastMessage(MessageEntity lastMessage) {
        if (lastMessage == null) {
            return;
        }
        SessionEntity session = findSession(lastMessage.getSessionKey());
        if (session == null) {
            return;
        }
        applyLatestMessage(session, lastMessage);
        DBInterface.saveSession(session);
        postListUpdate(session);
    }

    /**
     * Shows the draft as the session's latest entry; a draft has no message id, so latestMsgId is
     * passed in (0). A session is created for a chat that has none yet.
     */
    public void updateDraft(String sessionKey, String content, long latestMsgId, long peerId) {
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }
        SessionEntity session = findSession(sessionKey);
        if (session == null) {
            session = new SessionEntity(sessionKey);
            session.setPeerId(peerId);
            session.setPeerType(peerType(sessionKey));
            session.setTradeId(getTradeId(sessionKey));
        }
        session.setLatestMsgType(DRAFT_DISPLAY_TYPE);
        session.setLatestMsgId(latestMsgId);
        session.setLatestMsgData(MessageEntity.getMessageByDisplayType(DRAFT_DISPLAY_TYPE, content, 0));
        session.setUpdateTime(System.currentTimeMillis());
        DBInterface.saveSession(session);
        postListUpdate(session);
    }

    /**
     * When the session shows a draft but no draft text is stored for it any more (see
     * ChatComponentAction's "draft_" keys), it shows its newest message again.
     */
    public void clearDraft(String sessionKey) {
        SessionEntity session = findSession(sessionKey);
        if (session == null || session.getLatestMsgType() != DRAFT_DISPLAY_TYPE) {
            return;
        }
        String draft = AppPreferences.getInstance().getString(
                "draft_" + sessionKey + '_' + LoginManager.getCurrentUserId(), "");
        if (!TextUtils.isEmpty(draft)) {
            return;
        }
        List<MessageEntity> recent = DBInterface.getRecentMessages(sessionKey, 1);
        if (recent != null && !recent.isEmpty()) {
            applyLatestMessage(session, recent.get(recent.size() - 1));
        } else {
            session.setLatestMsgType(0);
            session.setLatestMsgId(0);
            session.setLatestMsgData("");
        }
        DBInterface.saveSession(session);
        postListUpdate(session);
    }

    public void setUnreadNum(String sessionKey, int unreadNum) {
        SessionEntity session = findSession(sessionKey);
        if (session != null) {
            session.setUnreadNum(unreadNum);
            DBInterface.saveSession(session);
        }
    }

    public void markRead(String sessionKey) {
        SessionEntity session = findSession(sessionKey);
        if (session != null && session.getUnreadNum() > 0) {
            session.setUnreadNum(0);
            DBInterface.saveSession(session);
            postListUpdate(session);
        }
    }

    public boolean deleteSession(String sessionKey) {
        return DBInterface.deleteSession(sessionKey);
    }

    public void deleteSessionMessages(String sessionKey) {
        DBInterface.deleteMessagesBySession(sessionKey);
    }

    /**
     * After login: group sessions of groups the user is no longer in are removed.
     */
    public void refreshSessions(List<Long> groupIds) {
        if (groupIds != null) {
            for (SessionEntity session : loadAllSessions()) {
                if (session.getPeerType() == 2 && !groupIds.contains(session.getPeerId())) {
                    DBInterface.deleteSession(session.getSessionKey());
                }
            }
        }
        AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
    }

    /////////////////////////////////////////////////////////////////////////
    // Unread counts
    /////////////////////////////////////////////////////////////////////////

    /**
     * Unread messages of the chat sessions.
     */
    public int getUnreadCount() {
        return sumUnread(DBInterface.getNormalSessions());
    }

    /**
     * Unread messages of the trade sessions.
     */
    public int getTradeUnreadCount() {
        return sumUnread(DBInterface.getTopSessions());
    }

    public int getTotalUnreadCount() {
        return getUnreadCount() + getTradeUnreadCount();
    }

    private static int sumUnread(List<SessionEntity> sessions) {
        int count = 0;
        if (sessions != null) {
            for (SessionEntity session : sessions) {
                count += session.getUnreadNum();
            }
        }
        return count;
    }

    private static void applyLatestMessage(SessionEntity session, MessageEntity message) {
        session.setLatestMsgType(message.getDisplayType());
        session.setLatestMsgData(message.getMessageDisplay());
        session.setLatestMsgId(message.id != null ? message.id : 0);
        session.setUpdateTime(message.time);
        session.setAnonymous(message.getAnonymous());
        if (!TextUtils.isEmpty(message.peerName)) {
            session.setPeerName(message.peerName);
        }
    }

    private static void postListUpdate(SessionEntity session) {
        AppHelper.postEvent(session.isTradeSession() ? SessionEvent.TRADE_SESSION_LIST_UPDATE
                : SessionEvent.SESSION_LIST_UPDATE);
    }
}
