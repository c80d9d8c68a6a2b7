/*
 * Stores and queries the app's local data (chat sessions, messages, contacts, groups, wallet
 * records, observer links and maintenance contacts) in a greenDAO database that SQLCipher encrypts
 * unless its native libraries failed to load. initDatabase must run first: it opens a per-user
 * database file on a background thread and keeps the helper and DaoMaster in static fields, which
 * closeDatabase releases. Every data method starts from getDaoSession, which returns null until
 * the database is open, and then returns null, an empty list, false or a sentinel number instead
 * of touching the database. Most queries add a condition on the logged-in id from LoginSP, so rows
 * of several logins can share one table, while observer-link methods take the id as a parameter.
 * Writes mostly run under the lock on DBInterface.class and reads run without it, and most message
 * list reads pass rows through parseDisplayMessage before returning them.
 */
package io.quanorix.hashare.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.cache.db.dao.GroupDao;
import io.quanorix.hashare.cache.db.dao.HotWalletRecordDao;
import io.quanorix.hashare.cache.db.dao.MaintenanceDao;
import io.quanorix.hashare.cache.db.dao.MessageDao;
import io.quanorix.hashare.cache.db.dao.ObserverLinkDao;
import io.quanorix.hashare.cache.db.dao.SessionDao;
import io.quanorix.hashare.cache.db.dao.UserDao;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.ObserverLinkEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.LocalDeleteStore;
import io.quanorix.hashare.chat.MsgConstant;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.greendao.query.QueryBuilder;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.codec.Md5Utils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.LogUtils;

public final class DBInterface {

    // True where SQLCipher's native libraries can't be loaded (a plain JVM): the database is then opened unencrypted.
    private static boolean plainDb;

    static {
        // loadLibs runs once, when the class is first initialized, so the plainDb choice is fixed
        // for the process before initDatabase can open anything.
        try {
            SQLiteDatabase.loadLibs(Lorraro.getAppContext());
        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError is caught here; any other throwable from loadLibs escapes
            // class initialization, and later uses of DBInterface then fail.
            plainDb = true;
        }
    }

    private static final String TAG = "DBInterface";

    /**
     * Created once by initDatabase and then reused; while it is non-null, a later initDatabase
     * call keeps this helper even if it is given a different user id.
     */
    private static DaoMaster.OpenHelper openHelper;

    /**
     * Wraps the opened database; null means not open, and every data method checks this through
     * getDaoSession.
     */
    private static DaoMaster daoMaster;

    /**
     * Any construction throws, so the class is only used through its static members.
     */
    public DBInterface() {
        throw new RuntimeException("DBInterface stub!");
    }

    /**
     * Returns at once and opens the database on a background thread, so calls made right after it
     * may still find daoMaster null and get their no-database results.
     */
    public static void initDatabase(final long userId) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                Context context = Lorraro.getAppContext();
                if (openHelper == null) {
                    try {
                        // The file name is the MD5 hex of the decimal user id under a fixed
                        // prefix, which gives each login its own database file.
                        String dbName = "suishitech_hashare_" + Md5Utils.md5HexOfString(Long.toString(userId)) + ".db";
                        openHelper = new DaoMaster.OpenHelper(context, dbName, null);
                    } catch (Exception e) {
                        // A failure here is only logged and leaves openHelper null; the DaoMaster
                        // block below still runs.
                        LogUtils.logError(TAG, "Init DevOpenHelper error:" + e.getMessage());
                    }
                }

                if (daoMaster == null) {
                    try {
                        // The key is the MD5 hex of createPattern(18). The same expression is
                        // evaluated again for the rekey below, so the two places must stay
                        // identical or the file would be rekeyed to a key the first attempt does
                        // not use.
                        String realKey = Md5Utils.md5HexOf(CryptoUtils.createPattern(18));
                        // With plainDb set, the helper's unencrypted database is used and realKey
                        // is ignored.
                        daoMaster = new DaoMaster(plainDb ? openHelper.getWritableDb() : openHelper.getEncryptedWritableDb(realKey));
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "Init DaoMaster error:" + e.getMessage());

                        // Open with the device key, then switch the database to the real key.
                        String tmpKey = CryptoUtils.getDeviceKey(context);
                        // Reached only when the first open threw; the retry opens the file with
                        // the device key from CryptoUtils.
                        daoMaster = new DaoMaster(openHelper.getEncryptedWritableDb(tmpKey));
                        daoMaster.getDatabase().execSQL("PRAGMA rekey = '" + Md5Utils.md5HexOf(CryptoUtils.createPattern(18)) + "'");
                    }
                }
            }
        });
    }

    /**
     * Closes the helper before the database. Each field is set to null only after its close
     * succeeded, so a failed close leaves the field set and the next initDatabase reuses it.
     */
    public static void closeDatabase() {
        if (openHelper != null) {
            try {
                openHelper.close();
                openHelper = null;
            } catch (Exception e) {
                LogUtils.logError(TAG, "Destroy DevOpenHelper error:" + e.getMessage());
            }
        }

        if (daoMaster != null) {
            try {
                daoMaster.getDatabase().close();
                daoMaster = null;
            } catch (Exception e) {
                LogUtils.logError(TAG, "Destroy DaoMaster error:" + e.getMessage());
            }
        }
    }

    /**
     * Builds a new DaoSession on each call, so no greenDAO identity cache is shared between two
     * calls; null before initDatabase has finished or after closeDatabase.
     */
    private static DaoSession getDaoSession() {
        return daoMaster == null ? null : daoMaster.newDaoSession();
    }

    /**
     * Sessions of the current login with tradeId at most 0, newest updateTime first; null when
     * there is no database or the query throws.
     */
    public static List<SessionEntity> getNormalSessions() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(SessionDao.Properties.tradeId.le(0))
                    .where(SessionDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .orderDesc(SessionDao.Properties.updateTime)
                    .list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counterpart of getNormalSessions: only sessions whose tradeId is above 0, ordered the same
     * way and with the same null results.
     */
    public static List<SessionEntity> getTopSessions() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(SessionDao.Properties.tradeId.gt(0))
                    .where(SessionDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .orderDesc(SessionDao.Properties.updateTime)
                    .list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the row id from insertOrReplace, or -1 for a null entity, an empty session key, no
     * database or a failed write.
     */
    public static long saveSession(SessionEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getSessionKey()))
            return -1L;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return -1L;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return -1L;

        // The entity is stamped with the logged-in id before the write, overwriting whatever
        // userId the caller set.
        entity.setUserId(LoginSP.getInstance().getLoginId());

        long sessionId = -1;

        try {
            // The write runs under the class lock that the other writers here also take.
            synchronized (DBInterface.class) {
                sessionId = dao.insertOrReplace(entity);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // The peer id is cached only after a successful write, so a failed save leaves the
        // SessionManager cache unchanged.
        if (sessionId > 0) {
            // Cache peerId.
            SessionManager.cachePeerId(entity.getSessionKey(), entity.getPeerId());
        }

        return sessionId;
    }

    /**
     * Unlike most lookups here, it filters by the loginId2 argument rather than the LoginSP id. It
     * returns -1 for an empty key, no match, or an exception such as unique() finding several
     * rows.
     */
    public static long getSessionPeerId(String sessionKey, long loginId2) {
        if (TextUtils.isEmpty(sessionKey))
            return -1L;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return -1L;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return -1L;

        SessionEntity entity = null;

        try {
            entity = dao.queryBuilder()
                    .where(SessionDao.Properties.sessionKey.eq(sessionKey))
                    .where(SessionDao.Properties.userId.eq(loginId2))
                    .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        return entity == null ? -1L : entity.getPeerId();
    }

    public static boolean deleteSession(String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return false;

        SessionEntity entity;

        // The session is looked up through getSession with the LoginSP id; with no row the method
        // returns false and deletes nothing.
        entity = getSession(sessionKey, LoginSP.getInstance().getLoginId());
        if (entity == null)
            return false;

        synchronized (DBInterface.class) {
            try {
                dao.delete(entity);
                // When the MsgConstant flag is set, the session's messages are removed too;
                // deleteMessagesBySession takes the same class lock, which Java allows because
                // intrinsic locks are re-entrant.
                if (MsgConstant.DELETE_MESSAGES_WITH_SESSION) {
                    deleteMessagesBySession(sessionKey);
                }
                return true;
            } catch (Exception e) {
                // Any exception yields false; if it came from the message cascade, the session row
                // had already been deleted.
                return false;
            }
        }
    }

    /**
     * Returns the single session for this key and user id, or null for an empty key, no database,
     * no match, or an exception such as several matching rows.
     */
    public static SessionEntity getSession(String sessionKey, long userId) {
        if (TextUtils.isEmpty(sessionKey))
            return null;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return null;

        SessionEntity sessionEntity = null;

        try {
            sessionEntity = dao.queryBuilder()
                    .where(SessionDao.Properties.sessionKey.eq(sessionKey))
                    .where(SessionDao.Properties.userId.eq(userId))
                    .unique();
        } catch (Exception e) {
            return null;
        }

        return sessionEntity;
    }

    /**
     * The list values are matched against tradeState. The result is the current login's sessions
     * with tradeId above 0 and tradeState in the list, newest updateTime first; a null or empty
     * list returns null.
     */
    public static List<SessionEntity> getSessionsByKeys(List timeRanges) {
        if (timeRanges == null || 0 == timeRanges.size())
            return null;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(SessionDao.Properties.tradeId.gt(0))
                    .where(SessionDao.Properties.tradeState.in(timeRanges))
                    .where(SessionDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .orderDesc(SessionDao.Properties.updateTime)
                    .list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resets unreadNum to 0 only on the current login's sessions with tradeId above 0 that have
     * unread messages; sessions with tradeId at most 0 keep their counts.
     */
    public static void clearUnreadNums() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return;

        SessionDao dao = daoSession.getSessionDao();
        if (dao == null)
            return;

        try {
            List<SessionEntity> sessionEntities = dao.queryBuilder()
                    .where(SessionDao.Properties.tradeId.gt(0))
                    .where(SessionDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .where(SessionDao.Properties.unreadNum.gt(0))
                    .list();
            // With nothing to reset, the method returns before opening an update transaction.
            if (CollectionUtils.isEmpty(sessionEntities))
                return;

            for (int i = 0, sessionSize = sessionEntities.size(); i < sessionSize; i++) {
                SessionEntity sessionEntity = sessionEntities.get(i);
                if (sessionEntity != null)
                    sessionEntity.setUnreadNum(0);
            }
            // All changed rows are written in one transaction; this writer does not take the class
            // lock.
            dao.updateInTx(sessionEntities);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Returns an empty list rather than null when there is no database or the query throws; a
     * successful query may also be empty.
     */
    public static List<UserEntity> getAllUsers() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        UserDao dao = daoSession.getUserDao();
        if (dao == null)
            return Collections.emptyList();

        try {
            List<UserEntity> userEntities =
                    dao.queryBuilder().where(UserDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).list();
            if (!CollectionUtils.isEmpty(userEntities)) {
                for (UserEntity userEntity : userEntities) {
                    // setPinYinElement is called on each user before the list is returned, so
                    // callers receive entities with that element already set.
                    userEntity.setPinYinElement();
                }
            }

            return userEntities;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * The entity must not be null, since it is dereferenced before any check. Returns the
     * insertOrReplace row id, or 0 when there is no database or the write fails.
     */
    public static long saveUser(UserEntity entity) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return 0L;

        UserDao dao = daoSession.getUserDao();
        if (dao == null)
            return 0L;

        long userId = 0;
        entity.setUserId(LoginSP.getInstance().getLoginId());

        synchronized (DBInterface.class) {
            try {
                userId = dao.insertOrReplace(entity);
            } catch (Exception e) {
                return 0L;
            }
        }

        return userId;
    }

    /**
     * Each user gets its own insertOrReplace, not one transaction, so a failing row is logged and
     * the rest are still saved; the lock is held for the whole loop.
     */
    public static void saveUsers(List<UserEntity> userEntities) {
        if (CollectionUtils.isEmpty(userEntities))
            return;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return;

        UserDao dao = daoSession.getUserDao();
        if (dao == null)
            return;

        synchronized (DBInterface.class) {
            for (int i = 0, userSize = userEntities.size(); i < userSize; i++) {
                UserEntity userEntity = userEntities.get(i);
                userEntity.setUserId(LoginSP.getInstance().getLoginId());
                try {
                    dao.insertOrReplace(userEntity);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    /**
     * One user for this peer id under the current login; null on no match or when unique() finds
     * more than one row.
     */
    public static UserEntity getUser(Long peerId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        UserDao dao = daoSession.getUserDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(UserDao.Properties.peerId.eq(peerId))
                    .where(UserDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Only non-empty image URLs overwrite the stored ones: download goes to avatar and
     * thumbnailDownload to avatarOrigin. Returns false when there is no database, the item is
     * null, the user row is missing or the update throws.
     */
    public static boolean updateUserAvatar(ImageItem imageItem, long peerId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        if (imageItem == null)
            return false;

        UserDao dao = daoSession.getUserDao();
        if (dao == null)
            return false;

        UserEntity entity = null;

        try {
            entity =
                    dao.queryBuilder().where(UserDao.Properties.peerId.eq(peerId)).where(UserDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        if (entity == null)
            return false;

        if (!TextUtils.isEmpty(imageItem.getDownload()))
            entity.setAvatar(imageItem.getDownload());

        if (!TextUtils.isEmpty(imageItem.getThumbnailDownload()))
            entity.setAvatarOrigin(imageItem.getThumbnailDownload());

        synchronized (DBInterface.class) {
            try {
                dao.update(entity);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * All groups of the current login, or null when there is no database or the query fails.
     */
    public static List<GroupEntity> getAllGroups() {
        DaoSession daoSesssion = getDaoSession();
        if (daoSesssion == null)
            return null;

        GroupDao groupDao = daoSesssion.getGroupDao();
        if (groupDao == null)
            return null;

        try {
            return groupDao.queryBuilder().where(GroupDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The member count is the size of the set from getUserIdListFromString, so repeated ids count
     * once; it is 0 when the group row is missing, the lookup fails or the set is null.
     */
    public static int getGroupMemberCount(long peerId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return 0;

        GroupDao groupDao = daoSession.getGroupDao();
        if (groupDao == null)
            return 0;

        GroupEntity groupEntity = null;

        try {
            groupEntity =
                    groupDao.queryBuilder()
                            .where(GroupDao.Properties.peerId.eq(peerId))
                            .where(GroupDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }
        if (groupEntity == null) {
            return 0;
        }

        java.util.Set<Long> mUserIds = groupEntity.getUserIdListFromString();
        if (mUserIds != null) {
            return mUserIds.size();
        } else {
            return 0;
        }

    }

    /**
     * The entity must not be null. Returns the row id, or 0 when there is no database or the
     * lookup or write throws.
     */
    public static long saveGroup(GroupEntity entity) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return 0L;

        GroupDao dao = daoSession.getGroupDao();
        if (dao == null)
            return 0L;

        long groupId = 0;
        entity.setUserId(LoginSP.getInstance().getLoginId());

        try {
            GroupEntity item =
                    dao.queryBuilder()
                            .where(GroupDao.Properties.peerId.eq(entity.getPeerId()))
                            .where(GroupDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .unique();
            // When a stored row exists and the new entity carries no member list, the stored list
            // string is copied over so the replace keeps it; a non-empty incoming list replaces
            // it.
            if (item != null) {
                if (entity.getUserIdListStr() == null || entity.getUserIdListStr().length() == 0) {
                    entity.setUserIdListStr(item.getUserIdListStr());
                }
            }

            // Only the write holds the lock; the lookup above runs outside it.
            synchronized (DBInterface.class) {
                groupId = dao.insertOrReplace(entity);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return groupId;
    }

    /**
     * Same peer-id and login lookup as in saveGroup, returning the row itself, or null on no match
     * or several matches.
     */
    public static GroupEntity getGroup(long peerId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        GroupDao dao = daoSession.getGroupDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(GroupDao.Properties.peerId.eq(peerId))
                    .where(GroupDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * An empty name is ignored. Otherwise the stored group's mainName is replaced, and a missing
     * row or a failed update just ends the call after logging.
     */
    public static void updateGroupName(long peerId, String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        GroupDao dao = daoSession.getGroupDao();
        if (dao == null) {
            return;
        }

        GroupEntity entity = null;

        try {
            entity =
                    dao.queryBuilder().where(GroupDao.Properties.peerId.eq(peerId))
                            .where(GroupDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        if (entity == null)
            return;

        entity.setMainName(groupName);
        synchronized (DBInterface.class) {
            try {
                dao.update(entity);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Category-39 messages of the current login whose fromId is not peerId, newest time first;
     * these rows skip parseDisplayMessage.
     */
    public static List<MessageEntity> getMessagesExcludingChat(long peerId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        try {
            return dao.queryBuilder().where(MessageDao.Properties.category.eq(39)).where(MessageDao.Properties.fromId.notEq(peerId)).where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).orderDesc(MessageDao.Properties.time).list();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Duplicate check used by saveMessage. Session types 1 and 3 match on msgId and session key,
     * and type 2 on seq and session key; any other type leaves the list null and reports no
     * duplicate. A null msgId returns false even for type 2.
     */
    private static boolean hasMessage(MessageEntity entity) {
        if (entity == null || entity.getMsgId() == null)
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        MessageDao messageDao = daoSession.getMessageDao();
        if (messageDao == null)
            return false;

        List<MessageEntity> messageEntityList = null;

        try {
            switch (entity.getSessionType()) {
                case 1:
                    messageEntityList =
                            messageDao.queryBuilder().where(
                                    MessageDao.Properties.msgId.eq(entity.getMsgId())).where(
                                    MessageDao.Properties.sessionKey.eq(entity.getSessionKey())).where(
                                    MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                    .list();

                    break;
                case 2:
                    messageEntityList =
                            messageDao.queryBuilder().where(
                                    MessageDao.Properties.seq.eq(entity.getSeq())).where(
                                    MessageDao.Properties.sessionKey.eq(entity.getSessionKey())).where(
                                    MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                    .list();
                    break;
                case 3:
                    messageEntityList =
                            messageDao.queryBuilder().where(
                                    MessageDao.Properties.msgId.eq(entity.getMsgId())).where(
                                    MessageDao.Properties.sessionKey.eq(entity.getSessionKey())).where(
                                    MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                    .list();

                    break;
            }
        } catch (Exception e) {
            // A failed query counts as no duplicate, so saveMessage goes ahead with the insert.
            return false;
        }

        return !CollectionUtils.isEmpty(messageEntityList);
    }

    /**
     * Inserts the entity as given, without the duplicate check or parseDisplayMessage that
     * saveMessage applies; -1 on null input, no database or a failed insert.
     */
    public static long insertMessage(MessageEntity entity) {
        if (entity == null)
            return -1L;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return -1L;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return -1L;

        entity.setUserId(LoginSP.getInstance().getLoginId());

        try {
            return dao.insert(entity);
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * A null id means a new row, which is checked for a duplicate, parsed and inserted; otherwise
     * the row is parsed and updated. Returns the row id, -1 for a duplicate or a failed write, and
     * 0 for no database or a null entity.
     */
    public static long saveMessage(MessageEntity entity) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return 0L;

        MessageDao dao = daoSession.getMessageDao();
        if (entity == null)
            return 0L;
        if (entity.getId() == null) {
            if (hasMessage(entity)) {
                return -1L;
            }

            long id;

            synchronized (DBInterface.class) {
                try {
                    // parseDisplayMessage may return a different object from entity, which is why
                    // the generated id is copied back to the caller's entity after the insert.
                    MessageEntity messageEntity = parseDisplayMessage(entity);
                    messageEntity.setUserId(LoginSP.getInstance().getLoginId());
                    id = dao.insert(messageEntity);
                } catch (Exception e) {
                    return -1L;
                }
            }
            // With the id copied back, a later saveMessage of the same object takes the update
            // branch instead of inserting again.
            entity.setId(id);
            return id;
        } else {
            synchronized (DBInterface.class) {
                try {
                    // The update is done on the parsed object, so for the display types that copy
                    // media into content, that copy is stored too.
                    MessageEntity messageEntity = parseDisplayMessage(entity);
                    messageEntity.setUserId(LoginSP.getInstance().getLoginId());
                    dao.update(messageEntity);
                } catch (Exception e) {
                    return -1L;
                }
            }
            return entity.getId();
        }
    }

    /**
     * All category-39 messages of the current login, unparsed and with no ORDER BY.
     */
    public static List<MessageEntity> getType39Messages() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        try {
            return dao.queryBuilder().where(MessageDao.Properties.category.eq(39)).where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).list();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * msgId is matched across all sessions of the login; several matches make unique() throw,
     * which is logged and gives null.
     */
    public static MessageEntity getMessageByMsgId(long msgId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder().where(MessageDao.Properties.msgId.eq(msgId)).where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Looks the row up by its local primary key, still limited to the current login.
     */
    public static MessageEntity getMessageById(long id) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder().where(MessageDao.Properties.id.eq(id)).where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * The offset is the session's message count minus messageCount, so the last messageCount rows
     * by time come back, oldest first: with 50 rows and messageCount 20 the offset is 30. With
     * fewer rows than requested, the offset is negative, which SQLite treats as 0.
     */
    public static ArrayList<MessageEntity> getRecentMessages(String sessionKey, int messageCount) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null || TextUtils.isEmpty(sessionKey)) {
            return null;
        }

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null) {
            return null;
        }

        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .orderAsc(MessageDao.Properties.time).offset(
                            (int) (dao.queryBuilder().where(MessageDao.Properties.sessionKey.eq(sessionKey)).count() - messageCount))
                            .limit(messageCount).list();
        } catch (Exception e) {
            return null;
        }

        // parseMessages turns an empty result into null, so callers must handle null rather than
        // an empty list.
        return parseMessages(messages);
    }

    /**
     * The whole conversation for the current login, ordered by local id; null when there is no
     * database, the query fails or it has no rows.
     */
    public static ArrayList<MessageEntity> getMessagesBySession(String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return null;

        List<MessageEntity> messages;

        try {
            messages = dao.queryBuilder().where(MessageDao.Properties.sessionKey.eq(sessionKey)).where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).orderAsc(MessageDao.Properties.id).list();
        } catch (Exception e) {
            return null;
        }

        return parseMessages(messages);
    }

    /**
     * Categories 1 and 17 form one OR group through whereOr, which is ANDed with the session and
     * login conditions. Although an empty list is returned for bad input, an empty result comes
     * back as null from parseMessages.
     */
    public static List<MessageEntity> getTextMessages(String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        if (TextUtils.isEmpty(sessionKey))
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null) {
            return Collections.emptyList();
        }

        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .whereOr(
                                    MessageDao.Properties.category.eq(1),
                                    MessageDao.Properties.category.eq(17))
                            .orderAsc(MessageDao.Properties.id)
                            .list();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * Same shape as getTextMessages, but with categories 3 and 19.
     */
    public static List<MessageEntity> getAudioMessages(String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        if (TextUtils.isEmpty(sessionKey))
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .whereOr(
                                    MessageDao.Properties.category.eq(3),
                                    MessageDao.Properties.category.eq(19))
                            .orderAsc(MessageDao.Properties.id)
                            .list();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * Returns up to 20 messages of the session whose msgId is at least minMsgId; the query has no
     * ORDER BY, so SQLite decides which 20 are returned.
     */
    public static List<MessageEntity> getMessagesSince(String sessionKey, Long minMsgId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        if (TextUtils.isEmpty(sessionKey))
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .where(MessageDao.Properties.msgId.ge(minMsgId))
                            .limit(20)
                            .list();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * query must not be null, because it is trimmed without a check. It goes into the LIKE pattern
     * unchanged, so % and _ inside it act as wildcards; categories 16 and 0 are matched.
     */
    public static List<MessageEntity> searchMessages(String sessionKey, String query) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        if (TextUtils.isEmpty(sessionKey))
            return Collections.emptyList();

        query = query.trim();
        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .whereOr(MessageDao.Properties.category.eq(16),
                                    MessageDao.Properties.category.eq(0))
                            .where(MessageDao.Properties.content.like("%" + query + "%"))
                            .orderAsc(MessageDao.Properties.id)
                            .list();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * Searches category-0 content of trade messages (tradeId above 0) for the current login. The
     * empty check runs before trim, so a query of only spaces becomes empty and the pattern %%
     * matches every row with non-null content.
     */
    public static List<MessageEntity> searchMessagesByText(String query) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        if (TextUtils.isEmpty(query)) {
            return Collections.emptyList();
        }

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null) {
            return Collections.emptyList();
        }

        query = query.trim();
        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.tradeId.gt(0))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .where(MessageDao.Properties.category.eq(0))
                            .where(MessageDao.Properties.content.like("%" + query + "%"))
                            .list();
        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * Removes entries whose msgId is null, in place; the list itself must not contain null
     * entries.
     */
    private static void removeMessagesWithNullMsgId(List<MessageEntity> messageEntityList) {
        if (messageEntityList != null) {
            // Indexes are gathered first so the list is not changed while it is being scanned.
            List<Integer> index = new ArrayList<>();
            for (int i = 0, count = messageEntityList.size(); i < count; i++) {
                MessageEntity messageEntity = messageEntityList.get(i);
                if (messageEntity.msgId == null) {
                    index.add(i);
                }
            }
            // Remove from the back so the remaining indexes stay valid.
            for (int i = index.size() - 1; i >= 0; i--) {
                // intValue() selects List.remove(int); passing the Integer would call
                // remove(Object) and search for an equal element instead. For indexes [1, 3],
                // position 3 is removed first, then position 1.
                messageEntityList.remove(index.get(i).intValue());
            }
        }
    }

    /**
     * Finds category-0 messages outside trades (tradeId at most 0) whose content contains the
     * trimmed query, leaving out rows without a msgId.
     */
    public static List<MessageEntity> searchFilteredMessages(String query) {
        if (TextUtils.isEmpty(query)) {
            return Collections.emptyList();
        }

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return Collections.emptyList();
        }

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null) {
            return Collections.emptyList();
        }

        query = query.trim();
        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.tradeId.le(0))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .where(MessageDao.Properties.category.eq(0))
                            .where(MessageDao.Properties.content.like("%" + query + "%"))
                            .list();
            // The filtering runs inside the try, so a failure here also yields an empty list.
            removeMessagesWithNullMsgId(messages);

        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * Same as searchFilteredMessages, but for category 16.
     */
    public static List<MessageEntity> searchMessagesOfType16(String query) {
        if (TextUtils.isEmpty(query))
            return Collections.emptyList();

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        query = query.trim();
        List<MessageEntity> messages;

        try {
            messages =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.tradeId.le(0))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .where(MessageDao.Properties.category.eq(16))
                            .where(MessageDao.Properties.content.like("%" + query + "%"))
                            .list();
            removeMessagesWithNullMsgId(messages);
        } catch (Exception e) {
            return Collections.emptyList();
        }

        return parseMessages(messages);
    }

    /**
     * Matches against ContactManager's user list, not the UserDao fetched above, with a
     * case-sensitive String.contains on mainName, so every user needs a non-null mainName. Returns
     * an empty list when nothing matches.
     */
    public static List<UserEntity> searchUsersByName(String query) {
        if (TextUtils.isEmpty(query))
            return Collections.emptyList();

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        UserDao dao = daoSession.getUserDao();
        if (dao == null)
            return Collections.emptyList();

        query = query.trim();
        List<UserEntity> userEntityList = ContactManager.getInstance().getAllUsers();
        List<UserEntity> userEntities = new ArrayList<>();
        for (UserEntity userEntity : userEntityList) {
            if (userEntity.mainName.contains(query))
                userEntities.add(userEntity);
        }
        if (userEntities.size() <= 0)
            return Collections.emptyList();
        else
            return userEntities;
    }

    /**
     * The argument is resolved with getMessageByMsgId, so it is compared with msgId, not with the
     * local primary key.
     */
    public static void deleteMessageById(long messageId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        MessageDao messageDao = daoSession.getMessageDao();
        if (messageDao == null) {
            return;
        }

        // The lookup runs inside the lock, so no other writer that takes this lock can change the
        // row between lookup and delete.
        synchronized (DBInterface.class) {
            try {
                MessageEntity messageEntity = getMessageByMsgId(messageId);
                if (messageEntity == null) {
                    return;
                }

                messageDao.delete(messageEntity);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * Removes the single message with this msgId in this session; the delete is outside any try,
     * so its exceptions reach the caller.
     */
    public static void deleteMessageByMsgId(long msgId, String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        MessageDao messageDao = daoSession.getMessageDao();
        if (messageDao == null) {
            return;
        }

        MessageEntity messageEntity = null;

        try {
            messageEntity =
                    messageDao.queryBuilder()
                            .where(MessageDao.Properties.msgId.eq(msgId))
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        if (messageEntity == null) {
            return;
        }

        synchronized (DBInterface.class) {
            messageDao.delete(messageEntity);
        }
    }

    /**
     * The query is outside any try, so its failures reach the caller. The rows it finds are
     * deleted in one transaction and then recorded in LocalDeleteStore.
     */
    public static void deleteMessagesBySession(String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        MessageDao messageDao = daoSession.getMessageDao();
        if (messageDao == null) {
            return;
        }

        List<MessageEntity> messageEntities =
                messageDao.queryBuilder()
                        .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                        .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                        .list();
        if (CollectionUtils.isEmpty(messageEntities)) {
            return;
        }

        synchronized (DBInterface.class) {
            try {
                messageDao.deleteInTx(messageEntities);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        // The marking runs even when deleteInTx threw, since that exception is only logged; the
        // store is keyed by LoginManager's current user id, not the LoginSP id.
        LocalDeleteStore store = new LocalDeleteStore(LoginManager.getCurrentUserId());
        store.markAllDeleted(messageEntities);
    }

    /**
     * Highest non-null seq in the session for the current login, or -1 when there is none or the
     * lookup fails.
     */
    public static long getLatestSeq(String sessionKey) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return -1L;
        }

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null) {
            return -1L;
        }

        MessageEntity message = null;

        try {
            message =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .where(MessageDao.Properties.seq.isNotNull())
                            .orderDesc(MessageDao.Properties.seq)
                            .limit(1)
                            .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        return message == null ? -1L : message.getSeq();
    }

    /**
     * Pages backwards: returns up to count messages of the session with msgId below the given one,
     * oldest first, or null on no database, an exception or no rows.
     */
    public static ArrayList<MessageEntity> getMessagesBefore(String sessionKey, long msgId, int count) {
        DaoSession daoSession = DBInterface.getDaoSession();
        if (daoSession == null) {
            return null;
        }

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null) {
            return null;
        }

        List<MessageEntity> messages;

        try {
            // This count covers every session of the login, not only sessionKey, and serves only
            // to choose between the two branches.
            long totalNum = dao.queryBuilder().where(MessageDao.Properties.msgId.lt(msgId)).where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).count();

            if (totalNum >= count) {
                // The offset skips the older rows: with 30 rows below msgId in the session and
                // count 20, the offset is 10 and the 20 rows just below msgId are returned.
                messages =
                        dao.queryBuilder()
                                .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                                .where(MessageDao.Properties.msgId.lt(msgId))
                                .orderAsc(MessageDao.Properties.msgId)
                                .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                .offset(
                                        (int) (dao.queryBuilder().where(MessageDao.Properties.sessionKey.eq(sessionKey)).where(MessageDao.Properties.msgId.lt(msgId)).count() - count))
                                .limit(count)
                                .list();
            } else {
                // In this branch all of the session's rows below msgId are returned, with no
                // limit.
                messages =
                        dao.queryBuilder()
                                .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                                .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                .where(MessageDao.Properties.msgId.lt(msgId))
                                .orderAsc(MessageDao.Properties.msgId)
                                .list();
            }
        } catch (Exception e) {
            return null;
        }

        return DBInterface.parseMessages(messages);
    }

    /**
     * Pages forward: returns up to count messages above msgId in ascending order. No database
     * gives null, while an empty key or a missing dao gives an empty list.
     */
    public static List<MessageEntity> getMessagesAfter(String sessionKey, Long msgId, int count) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        if (TextUtils.isEmpty(sessionKey))
            return Collections.emptyList();

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return Collections.emptyList();

        List<MessageEntity> messages;

        try {
            // Counts rows above msgId in every session and login. When there are at least count of
            // them, limit keeps the first count in msgId order; with count 10, the 10 messages
            // just after msgId come back.
            long afterTotal = dao.queryBuilder().where(MessageDao.Properties.msgId.gt(msgId)).count();
            if (afterTotal >= count) {
                messages =
                        dao.queryBuilder()
                                .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                                .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                .where(MessageDao.Properties.msgId.gt(msgId))
                                .orderAsc(MessageDao.Properties.msgId)
                                .limit(count)
                                .list();
            } else {
                messages =
                        dao.queryBuilder()
                                .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                                .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                                .where(MessageDao.Properties.msgId.gt(msgId))
                                .orderAsc(MessageDao.Properties.msgId)
                                .list();
            }
        } catch (Exception e) {
            return null;
        }

        return parseMessages(messages);
    }

    /**
     * Unparsed messages of the current login with status 1; null on no database or an exception.
     */
    public static List<MessageEntity> getPendingMessages() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(MessageDao.Properties.status.eq(1))
                    .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The method is synchronized on DBInterface.class, the same lock as the inner block. A msgId
     * of 0 or less, an empty key, or anything other than exactly one matching row leaves the store
     * unchanged.
     */
    public synchronized static void updateMessageStatus(long msgId, String sessionKey, int status) {
        if (msgId <= 0 || TextUtils.isEmpty(sessionKey))
            return;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return;

        try {
            QueryBuilder<MessageEntity> builder =
                    dao.queryBuilder().where(MessageDao.Properties.msgId.eq(msgId))
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()));
            // count() runs a separate query; requiring exactly 1 keeps unique() below from
            // throwing on duplicates.
            if (builder == null || builder.count() != 1) {
                return;
            }

            MessageEntity entity = null;

            try {
                entity = builder.unique();
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }

            if (entity == null) {
                return;
            }

            entity.setStatus(status);
            synchronized (DBInterface.class) {
                dao.update(entity);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Sets status on each message of the session that does not already have it, all in one
     * transaction; when nothing needs a change, it returns early.
     */
    public static void updateMessagesStatus(String sessionKey, int status) {
        if (TextUtils.isEmpty(sessionKey))
            return;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return;

        try {
            List<MessageEntity> messageEntities =
                    dao.queryBuilder()
                            .where(MessageDao.Properties.sessionKey.eq(sessionKey))
                            .where(MessageDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .where(MessageDao.Properties.status.notEq(status))
                            .list();
            if (CollectionUtils.isEmpty(messageEntities))
                return;

            for (MessageEntity messageEntity : messageEntities) {
                messageEntity.setStatus(status);
            }
            synchronized (DBInterface.class) {
                dao.updateInTx(messageEntities);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Maximum msgId over rows with seq 0 and trade_id at most 0 for this login. A 0 result, which
     * is also how a NULL max() from no rows reads, is reported as -1. The id is read with getLong.
     */
    public static long getMaxLocalMsgId() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return -1L;

        MessageDao dao = daoSession.getMessageDao();
        if (dao == null)
            return -1;

        // The login id is joined into the SQL text as a number, with no placeholders.
        String sql =
                "select max(msg_id) from message where seq=0 and trade_id<=0 and user_id=" + LoginSP
                        .getInstance().getLoginId();
        // rawQuery is outside the try, so a failure opening the cursor reaches the caller and
        // leaves no cursor to close.
        Cursor cursor = dao.getDatabase().rawQuery(sql, null);
        long localMaxMsgId;

        try {
            // The else branch covers a cursor that returns no row at all.
            if (cursor.moveToNext()) {
                long msgId = cursor.getLong(0);
                localMaxMsgId = msgId == 0 ? -1 : msgId;
            } else
                return -1;
        } catch (Exception e) {
            LogUtils.logException(e);
            return -1L;
        } finally {
            IoUtils.closeCursorQuietly(cursor);
        }

        return localMaxMsgId;
    }

    /**
     * Same as getMaxLocalMsgId, but over trade messages (trade_id above 0) and with no seq
     * condition; a 0 result or no row gives -1.
     */
    public static long getMaxTradeMsgId() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return -1L;
        }

        MessageDao messageDao = daoSession.getMessageDao();
        if (messageDao == null) {
            return -1L;
        }

        String sql =
                "select max(msg_id) from message where trade_id>0 and user_id=" + LoginSP.getInstance().getLoginId();
        Cursor cursor = messageDao.getDatabase().rawQuery(sql, null);
        long maxMsgId;

        try {
            if (cursor.moveToNext()) {
                long msgId = cursor.getLong(0);
                maxMsgId = msgId == 0 ? -1 : msgId;
            } else {
                return -1L;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return -1L;
        } finally {
            IoUtils.closeCursorQuietly(cursor);
        }

        return maxMsgId;
    }

    /**
     * Display type 1 is replaced by TextMessage's result and falls through to the final return;
     * types 2, 3 and 6 return their parser's object, which may differ from the argument. The
     * listed types copy media into content in place, and any other type is returned unchanged.
     */
    private static MessageEntity parseDisplayMessage(MessageEntity messageEntity) {
        switch (messageEntity.getDisplayType()) {
            case 1:
                messageEntity = TextMessage.parseFromDB(messageEntity);
                break;
            case 2:
                return ImageMessage.parseFromDB(messageEntity);
            case 3:
                return AudioMessage.parseFromDB(messageEntity);
            case 6:
                return VideoMessage.parseFromDB(messageEntity);
            case 9:
            case 36:
            case 39:
            case 42:
            case 45:
            case 48:
            case 51:
            case 54:
            case 57:
                messageEntity.setContent(messageEntity.getMedia());
                return messageEntity;
        }

        return messageEntity;
    }

    /**
     * Applies parseDisplayMessage to each entity in order; a null or empty input returns null, not
     * an empty list.
     */
    private static ArrayList<MessageEntity> parseMessages(List<MessageEntity> src) {
        if (CollectionUtils.isEmpty(src))
            return null;

        ArrayList<MessageEntity> dst = new ArrayList<>();
        for (MessageEntity entity : src) {
            MessageEntity displayDBMessage = parseDisplayMessage(entity);
            dst.add(displayDBMessage);
        }

        return dst;
    }

    /**
     * Hot wallet records.
     */

    public static void saveHotWalletRecords(List<HotWalletRecord> entities) {
        // Each record is stamped with the logged-in id, and the whole batch is then inserted or
        // replaced in one transaction under the class lock; a null or empty list does nothing.
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        HotWalletRecordDao dao = daoSession.getHotWalletRecordDao();
        if (dao == null) {
            return;
        }

        // The stamped records are gathered into a new list, and the caller's records are also
        // changed in place.
        List<HotWalletRecord> walletRecords = new ArrayList<>();
        for (final HotWalletRecord record : entities) {
            record.setUserId(LoginSP.getInstance().getLoginId());
            walletRecords.add(record);
        }
        synchronized (DBInterface.class) {
            try {
                dao.insertOrReplaceInTx(walletRecords);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * One page of records in the given category, newest CreateTime first with Id breaking ties;
     * startIndex 20 and pageSize 20 return rows 21 to 40.
     */
    public static List<HotWalletRecord> getHotWalletRecordsByType(int startIndex, int pageSize, int type, String filterType) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return null;
        }

        HotWalletRecordDao hotWalletRecordDao = daoSession.getHotWalletRecordDao();
        if (hotWalletRecordDao == null) {
            return null;
        }

        QueryBuilder<HotWalletRecord> queryBuilder;

        try {
            queryBuilder =
                    hotWalletRecordDao.queryBuilder().where(HotWalletRecordDao.Properties.category.eq(type))
                            .where(HotWalletRecordDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .orderDesc(HotWalletRecordDao.Properties.CreateTime,
                                    HotWalletRecordDao.Properties.Id)
                            .offset(startIndex)
                            .limit(pageSize);
            // The coin filter is added after offset and limit, and greenDAO still places it in the
            // WHERE clause of the same query.
            applyWalletFilter(queryBuilder, filterType);
        } catch (Exception e) {
            return null;
        }

        // list() runs outside the try, so a query failure reaches the caller instead of giving
        // null.
        return queryBuilder.list();
    }

    /**
     * Same paging as getHotWalletRecordsByType, without the category condition.
     */
    public static List<HotWalletRecord> getHotWalletRecords(int startIndex, int pageSize, String filterType) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return null;
        }

        HotWalletRecordDao hotWalletRecordDao = daoSession.getHotWalletRecordDao();
        if (hotWalletRecordDao == null) {
            return null;
        }

        QueryBuilder<HotWalletRecord> queryBuilder;

        try {
            queryBuilder =
                    hotWalletRecordDao.queryBuilder()
                            .where(HotWalletRecordDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .orderDesc(HotWalletRecordDao.Properties.CreateTime,
                                    HotWalletRecordDao.Properties.Id)
                            .offset(startIndex)
                            .limit(pageSize);
            applyWalletFilter(queryBuilder, filterType);
        } catch (Exception e) {
            return null;
        }

        return queryBuilder.list();
    }

    /**
     * Adds the login condition a second time plus one OR group, so records whose coin equals
     * filterType and records with a null coin both pass.
     */
    private static void applyWalletFilter(QueryBuilder<HotWalletRecord> builder, String filterType) {
        builder.where(HotWalletRecordDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                .whereOr(
                        HotWalletRecordDao.Properties.coin.eq(filterType),
                        HotWalletRecordDao.Properties.coin.isNull()
                );
    }

    /**
     * modifyTime of the most recently modified record, with Id breaking ties; -1 when there are
     * none or the query fails.
     */
    public static long getLatestWalletModifyTime() {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return -1;
        }

        HotWalletRecordDao hotWalletRecordDao = daoSession.getHotWalletRecordDao();
        if (hotWalletRecordDao == null) {
            return -1;
        }

        HotWalletRecord entity = null;

        try {
            entity =
                    hotWalletRecordDao.queryBuilder()
                            .where(HotWalletRecordDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                            .orderDesc(HotWalletRecordDao.Properties.ModifyTime,
                                    HotWalletRecordDao.Properties.Id)
                            .limit(1)
                            .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
        }

        return entity == null ? -1 : entity.modifyTime;
    }

    /**
     * Miner observer links.
     */

    private static boolean isCurrentLink(ObserverLinkEntity entity) {
        // A null entity counts as not current.
        return entity != null && entity.getCurrent();
    }

    /**
     * Filters on the loginId column equal to userId rather than the LoginSP id; returns an empty
     * list, not null, when there is no database or the query fails.
     */
    public static List<ObserverLinkEntity> getObserverLinks(long userId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return Collections.emptyList();
        }

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null) {
            return Collections.emptyList();
        }

        try {
            return entityDao.queryBuilder()
                    .where(ObserverLinkDao.Properties.loginId.eq(userId))
                    .list();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * The new id is max(id)+1 over the whole table, including other logins' rows. If max() yields
     * no row, the id becomes 0. When the entity is marked current, the user's current flag is
     * cleared before the insert, so it ends up the only current link.
     */
    public static boolean insertObserverLink(ObserverLinkEntity entity, String coinType, long userId) throws Exception {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        String sql =
                "select max(" + ObserverLinkDao.Properties.id.name + ") from "
                        + "ObserverLink";

        // The outer finally closes the cursor whether the insert succeeded or not.
        Cursor cursor = entityDao.getDatabase().rawQuery(sql, null);
        try {
            try {
                int maxId = cursor.moveToNext() ? cursor.getInt(0) : -1;
                entity.setId(maxId + 1);
                if (isCurrentLink(entity))
                    clearCurrentObserverLink(entityDao, userId);
                entityDao.insert(entity);
            } catch (Exception e) {
                // Any failure after the max query, the insert included, is logged and returns
                // false.
                LogUtils.logError(TAG, "getMaxId: " + e.getMessage());
                return false;
            }
        } finally {
            IoUtils.closeCursorQuietly(cursor);
        }

        return true;
    }

    /**
     * deleteAll() clears links of every login, not only userId. It runs outside the lock. Each
     * entity's current flag is restored from the saved preference for the logged-in id. Because
     * each insert of a current entity clears earlier current flags, the last matching entity wins.
     */
    public static void saveObserverLinks(List<ObserverLinkEntity> entities, long userId) {
        if (CollectionUtils.isEmpty(entities)) {
            return;
        }

        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null) {
            return;
        }

        // Delete previous links from disk.
        entityDao.deleteAll();

        // Each entity goes through insertObserverLink, which gives it a new id and clears earlier
        // current flags.
        synchronized (DBInterface.class) {
            for (int i = 0, linkCount = entities.size(); i < linkCount; i++) {
                ObserverLinkEntity entity = entities.get(i);
                // The saved current link name is read for each entity; a link whose linkName
                // equals it is marked current, and others keep the flag they arrived with.
                String soloLink =
                        AppPreferences.getInstance().getString("current_observer_link_" + LoginSP.getInstance().getLoginId(), "");
                if (soloLink.equals(entity.linkName)) {
                    entity.setCurrent(true);
                }

                entity.setLoginId(userId);
                // An empty coin type becomes BTM when linkName contains the one substring checked
                // here, and BTC otherwise; a given coin type is upper-cased to match the
                // upper-cased comparison in queryObserverLinks. linkName must not be null when the
                // default applies.
                if(TextUtils.isEmpty(entity.getCoinType())){
                    if(entity.linkName.contains("matpool")){
                        entity.setCoinType("BTM");
                    }else{
                        entity.setCoinType("BTC");
                    }
                }else{
                    entity.setCoinType(entity.getCoinType().toUpperCase());
                }
                try {
                    // A failure for one link is logged and the loop continues with the next.
                    insertObserverLink(entity, entity.getCoinType(), userId);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    /**
     * Returns the link marked current, else the user's first link when none is marked, or null
     * when the user has no links.
     */
    public static ObserverLinkEntity getCurrentObserverLink(long userId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return null;

        List<ObserverLinkEntity> linkEntities = getObserverLinks(userId);
        if (linkEntities != null && linkEntities.size() > 0) {
            // Find the current link.
            for (ObserverLinkEntity linkEntity : linkEntities) {
                if (isCurrentLink(linkEntity)) {
                    return linkEntity;
                }
            }
            return linkEntities.get(0);
        }

        return null;
    }

    /**
     * Clears the user's current flag and then marks the first link that matches name and coin
     * type; false for an empty name or no match.
     */
    public static boolean setCurrentObserverLink(final String linkName, String coinType, long userId) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        List<ObserverLinkEntity> linkEntities = queryObserverLinks(linkName, coinType, userId, entityDao);

        if (linkEntities != null && linkEntities.size() > 0) {
            clearCurrentObserverLink(entityDao, userId);
            linkEntities.get(0).setCurrent(true);
            entityDao.update(linkEntities.get(0));
            return true;
        }

        return false;
    }

    /**
     * Reloads the user's links, clears every current flag and writes all of them back in one
     * transaction, but only when at least one was set.
     */
    private static void clearCurrentObserverLink(ObserverLinkDao entityDao, long userId) {
        List<ObserverLinkEntity> linkEntities = getObserverLinks(userId);
        if (linkEntities.isEmpty())
            return;

        boolean hasCurrent = false;
        for (ObserverLinkEntity linkEntity : linkEntities) {
            if (isCurrentLink(linkEntity)) {
                hasCurrent = true;
                linkEntity.setCurrent(false);
            }
        }

        if (hasCurrent) {
            entityDao.updateInTx(linkEntities);
        }
    }

    /**
     * Sets the reminder on each link queryObserverLinks matches, one update per link; true when at
     * least one matched.
     */
    public static boolean updateObserverLinkReminder(final String linkName, final String coinType, final long userId, final String reminder) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        List<ObserverLinkEntity> entityList = queryObserverLinks(linkName, coinType, userId, entityDao);

        if (entityList != null && entityList.size() > 0) {
            for (ObserverLinkEntity entity : entityList) {
                entity.setReminder(reminder);
                entityDao.update(entity);
            }

            return true;
        }

        return false;
    }

    /**
     * Same pattern as updateObserverLinkReminder, storing newCoinType as given, without
     * upper-casing.
     */
    public static boolean updateObserverLinkCoinType(final String linkName, final String coinType, final long userId,String newCoinType) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        List<ObserverLinkEntity> entityList = queryObserverLinks(linkName, coinType, userId, entityDao);

        if (entityList != null && entityList.size() > 0) {
            for (ObserverLinkEntity entity : entityList) {
                entity.setCoinType(newCoinType);
                entityDao.update(entity);
            }

            return true;
        }

        return false;
    }

    /**
     * Same pattern, setting the account on each matching link.
     */
    public static boolean updateObserverLinkAccount(final String linkName, final String coinType, final long userId, final String account) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        List<ObserverLinkEntity> entityList = queryObserverLinks(linkName, coinType, userId, entityDao);

        if (entityList != null && entityList.size() > 0) {
            for (ObserverLinkEntity entity : entityList) {
                entity.setAccount(account);
                entityDao.update(entity);
            }

            return true;
        }

        return false;
    }

    /**
     * Same pattern, setting both onLine and offLine on each matching link.
     */
    public static boolean updateObserverLinkOnOffLine(final String linkName, final String coinType, final long userId, final long onLine, final long offLine) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        List<ObserverLinkEntity> entityList = queryObserverLinks(linkName, coinType, userId, entityDao);

        if (entityList != null && entityList.size() > 0) {
            for (ObserverLinkEntity entity : entityList) {
                entity.setOnLine(onLine);
                entity.setOffLine(offLine);
                entityDao.update(entity);
            }

            return true;
        }

        return false;
    }

    /**
     * Same pattern, setting realTime on each matching link.
     */
    public static boolean updateObserverLinkRealTime(final String linkName, final String coinType, final long userId, final String realTime) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        List<ObserverLinkEntity> entityList = queryObserverLinks(linkName, coinType, userId, entityDao);

        if (entityList != null && entityList.size() > 0) {
            for (ObserverLinkEntity entity : entityList) {
                entity.setRealTime(realTime);
                entityDao.update(entity);
            }

            return true;
        }

        return false;
    }

    /**
     * Deletes the single link that queryObserverLink finds, which also requires contractTime -1;
     * false for an empty name or no unique match.
     */
    public static boolean deleteObserverLink(final String linkName, final String coinType, final long userId) {
        if (TextUtils.isEmpty(linkName))
            return false;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return false;

        ObserverLinkEntity entity = queryObserverLink(linkName, coinType, userId, entityDao);
        if (entity == null)
            return false;

        entityDao.delete(entity);

        // If the deleted entity is the current one, find another one and set it to be current.
        if (isCurrentLink(entity)) {
            List<ObserverLinkEntity> entityList = getObserverLinks(userId);
            if (!CollectionUtils.isEmpty(entityList)) {
                // The first remaining link in query order becomes current; with no links left
                // nothing is promoted and true is still returned.
                ObserverLinkEntity linkEntity = entityList.get(0);
                linkEntity.setCurrent(true);
                entityDao.update(linkEntity);
                return true;
            }
        }

        return true;
    }

    /**
     * Coin type is part of the match only when coinType is non-empty and linkName contains none of
     * the seven listed substrings; otherwise name and login alone decide. Returns null on an
     * exception.
     */
    private static List<ObserverLinkEntity> queryObserverLinks(String linkName, String coinType, long userId, ObserverLinkDao entityDao) {
        List<ObserverLinkEntity> linkEntities;

        try {
            if ((!TextUtils.isEmpty(coinType)) && (!linkName.contains("pool.btc") && !linkName.contains("antpool") && !linkName.contains("f2pool") &&
                    !linkName.contains("mempool") && !linkName.contains("poolin") && !linkName.contains("dxpool") && !linkName.contains("binance"))) {
                // coinType is upper-cased here because saveObserverLinks stores coin types
                // upper-cased.
                linkEntities = entityDao.queryBuilder()
                        .where(ObserverLinkDao.Properties.linkName.eq(linkName))
                        .where(ObserverLinkDao.Properties.coinType.eq(coinType.toUpperCase()))
                        .where(ObserverLinkDao.Properties.loginId.eq(userId))
                        .list();
            } else {
                linkEntities =
                        entityDao.queryBuilder()
                                .where(ObserverLinkDao.Properties.linkName.eq(linkName))
                                .where(ObserverLinkDao.Properties.loginId.eq(userId))
                                .list();
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryByLinkName: " + e.getMessage());
            linkEntities = null;
        }
        return linkEntities;
    }

    /**
     * Like queryObserverLinks, but it also requires contractTime -1 and expects one row; several
     * matches make unique() throw, which is logged and gives null.
     */
    private static ObserverLinkEntity queryObserverLink(String linkName, String coinType, long userId, ObserverLinkDao entityDao) {

        ObserverLinkEntity linkEntity;

        try {
            if ((!TextUtils.isEmpty(coinType)) && (!linkName.contains("pool.btc")) && (!linkName.contains("antpool")) && (!linkName.contains("f2pool")) &&
                    (!linkName.contains("mempool")) && (!linkName.contains("poolin")) && (!linkName.contains("binance"))) {
                linkEntity = entityDao.queryBuilder()
                        .where(ObserverLinkDao.Properties.linkName.eq(linkName))
                        .where(ObserverLinkDao.Properties.coinType.eq(coinType.toUpperCase()))
                        .where(ObserverLinkDao.Properties.contractTime.eq(-1))
                        .where(ObserverLinkDao.Properties.loginId.eq(userId))
                        .unique();
            } else {
                linkEntity =
                        entityDao.queryBuilder()
                                .where(ObserverLinkDao.Properties.linkName.eq(linkName))
                                .where(ObserverLinkDao.Properties.contractTime.eq(-1))
                                .where(ObserverLinkDao.Properties.loginId.eq(userId))
                                .unique();
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryByLinkName: " + e.getMessage());
            linkEntity = null;
        }
        return linkEntity;
    }

    /**
     * Reminder of the link that queryObserverLink finds, or null for an empty name, no database or
     * no unique match.
     */
    public static String getObserverLinkReminder(final String linkName, final String coinType, final long userId) {
        if (TextUtils.isEmpty(linkName))
            return null;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        ObserverLinkDao entityDao = daoSession.getObserverLinkDao();
        if (entityDao == null)
            return null;

        ObserverLinkEntity entity = queryObserverLink(linkName, coinType, userId, entityDao);
        if (entity == null)
            return null;

        return entity.getReminder();
    }

    /**
     * Maintenance information.
     */
    public static List<MaintenanceInfoEntity> getAllMaintenanceInfo() {
        // All maintenance entries of the current login; an empty list when there is no database or
        // the query fails.
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return Collections.emptyList();

        MaintenanceDao maintenanceDao = daoSession.getMaintenanceDao();
        if (maintenanceDao == null)
            return Collections.emptyList();

        try {
            return maintenanceDao.queryBuilder().where(MaintenanceDao.Properties.userId.eq(LoginSP.getInstance().getLoginId())).list();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * The entity must not be null. An entry whose mobile already exists for the current login is
     * skipped with false; otherwise it gets max(id)+1 over the whole table and is inserted.
     */
    public static boolean saveMaintenanceInfo(MaintenanceInfoEntity entity) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;

        MaintenanceDao entityDao = daoSession.getMaintenanceDao();
        if (entityDao == null)
            return false;

        // The entity's mobile is compared with the phone column.
        if (queryMaintenanceByMobile(entity.getMobile(), LoginSP.getInstance().getLoginId(), entityDao) != null)
            return false;

        String sql = "select max(" + MaintenanceDao.Properties.id.name + ") from "
                + "Maintenance";
        Cursor cursor = entityDao.getDatabase().rawQuery(sql, null);

        try {
            try {
                // When the cursor gives no row, maxId is -1 and the new id is 0; any failure after
                // the query returns false.
                int maxId = cursor.moveToNext() ? cursor.getInt(0) : -1;
                entity.setId((long) (maxId + 1));
                entityDao.insert(entity);
            } catch (Exception e) {
                LogUtils.logError(TAG, "getMaxId: " + e.getMessage());
                return false;
            }
        } finally {
            IoUtils.closeCursorQuietly(cursor);
        }

        return true;
    }

    /**
     * Returns the single entry for this phone and user id, or null when none exists or unique()
     * throws on several.
     */
    private static MaintenanceInfoEntity queryMaintenanceByMobile(String mobile, final long userId, MaintenanceDao maintenanceDao) {
        try {
            return maintenanceDao.queryBuilder()
                    .where(MaintenanceDao.Properties.phone.eq(mobile))
                    .where(MaintenanceDao.Properties.userId.eq(userId)).unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryByPhone: " + e.getMessage());
            return null;
        }
    }

    /**
     * Stamps each entry with the logged-in id and saves it through saveMaintenanceInfo, so entries
     * with a known mobile are skipped; one insert per entry, with the class lock held for the
     * whole loop.
     */
    public static void saveMaintenanceInfoList(List<MaintenanceInfoEntity> mInfoEntityList) {
        if (CollectionUtils.isEmpty(mInfoEntityList))
            return;

        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return;

        MaintenanceDao maintenanceDao = daoSession.getMaintenanceDao();
        if (maintenanceDao == null)
            return;

        synchronized (DBInterface.class) {
            for (int i = 0, userSize = mInfoEntityList.size(); i < userSize; i++) {
                MaintenanceInfoEntity entity = mInfoEntityList.get(i);
                entity.setUserId(LoginSP.getInstance().getLoginId());
                try {
                    saveMaintenanceInfo(entity);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    /**
     * One maintenance entry by peer id for the current login; null on no match or several matches.
     */
    public static MaintenanceInfoEntity getMaintenanceInfo(Long peerId) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return null;

        MaintenanceDao dao = daoSession.getMaintenanceDao();
        if (dao == null)
            return null;

        try {
            return dao.queryBuilder()
                    .where(MaintenanceDao.Properties.peerId.eq(peerId))
                    .where(MaintenanceDao.Properties.userId.eq(LoginSP.getInstance().getLoginId()))
                    .unique();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            return null;
        }
    }
}
