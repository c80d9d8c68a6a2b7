/*
 * Keeps the signed-in account's friends, groups, phone-book matches and blacklist in memory, and
 * sends the socket requests that refresh them. Lookups try in-memory maps first, then the local
 * database, and only then send an IM request. Each reply is parsed on a background thread, written
 * to DBInterface, put into the maps and announced on EventBus as ContactEvent, GroupManagerEvent,
 * MessageEvent or BlacklistEvent values. Per-account BuddyStore and GroupPrefs objects are built
 * by initManagers for one peer id and are rebuilt before use when the signed-in account changes.
 * Static helpers turn group tip messages into display text. onStop clears the friend, group,
 * phone-book and maintenance data.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.MsgReceivedEvent;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.contact.blacklist.BlackListInfo;
import io.quanorix.hashare.contact.blacklist.BlacklistEvent;
import io.quanorix.hashare.contact.blacklist.BlacklistStore;
import io.quanorix.hashare.contact.buddy.BuddyStore;
import io.quanorix.hashare.contact.buddy.MaintenanceInfoEntity;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.buddy.UserDetailInfo;
import io.quanorix.hashare.contact.buddy.UserPinyinComparator;
import io.quanorix.hashare.contact.group.GroupAvatarsNode;
import io.quanorix.hashare.contact.group.GroupManagerEvent;
import io.quanorix.hashare.contact.group.GroupMode;
import io.quanorix.hashare.contact.group.GroupPrefs;
import io.quanorix.hashare.contact.phonebook.PhoneBook;
import io.quanorix.hashare.contact.phonebook.PhoneBookComparator;
import io.quanorix.hashare.contact.phonebook.PhoneBookPrefs;
import io.quanorix.hashare.contact.phonebook.PhoneBookView;
import io.quanorix.hashare.corepack.MessageParser;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionEvent;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.wallet.VerifycodeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.asyn.Callback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.EmptyListener;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.BaseManager;
import lorraro.im.manager.SocketManager;

public final class ContactManager extends BaseManager {

    /**
     * Friends keyed by peer id. refreshUsers fills it from the server, and cacheUsers replaces its
     * whole content whenever it gets a non-empty list.
     */
    private final Map<Long, UserEntity> userCache;
    private final Map<Long, GroupEntity> groupCache;
    private final Map<Long, String> avatarCache;
    /**
     * Users found one at a time by getUser, from a database hit or a network reply. They sit apart
     * from userCache, so the clear in cacheUsers does not drop them, and getUser checks this map
     * before userCache.
     */
    private final Map<Long, UserEntity> tempUserCache = new ConcurrentHashMap<>();
    private final Map<Long, GroupAvatarsNode> groupAvatarCache;//用于缓存群聊成员头像
    /**
     * Phone-book entries that matched server users. updatePhoneBook rebuilds it, removePhoneBook
     * drops single numbers, and getPhoneBooks hands out the live list.
     */
    private final List<PhoneBook> phoneBooks;//服务器上所有的手机联系人
    /**
     * Not final: setLocalPhoneBooks swaps the whole list, and it may be set to null, so each
     * reader checks for null first.
     */
    private List<PhoneBook> localPhoneBooks;//本机手机联系人
    /**
     * Replaced as a whole by setMaintenanceInfos and emptied in onStop. A null value is tolerated
     * by clearMaintenanceInfos.
     */
    private List<MaintenanceInfoEntity> maintenanceInfos;
    /**
     * These flags are only stored and read in this class. They start true, and onStop sets them
     * back to true.
     */
    private final AtomicBoolean userCacheValid, groupCacheValid, maintenanceCacheValid;
    /**
     * buddyManager and groupManager belong to the account whose peer id is in managersUserId. The
     * refresh callbacks call managersCurrent before using either one.
     */
    private BuddyStore buddyManager;
    private GroupPrefs groupManager;
    /** The peer id that buddyManager and groupManager are keyed on. */
    private long managersUserId;

    private final SocketManager imManager = SocketManager.getInstance();

    /**
     * Lazy holder: the JVM creates INSTANCE when getInstance first touches this class, and class
     * initialisation runs only once even under concurrent calls.
     */
    private static final class InstanceHolder {
        private static ContactManager INSTANCE = new ContactManager();
    }

    /**
     * Concurrent maps and copy-on-write lists let socket callbacks on background threads and UI
     * readers share the caches without locking.
     */
    private ContactManager() {
        userCache = new ConcurrentHashMap<>();
        groupCache = new ConcurrentHashMap<>();
        avatarCache = new ConcurrentHashMap<>();
        groupAvatarCache = new ConcurrentHashMap<>();
        phoneBooks = new CopyOnWriteArrayList<>();
        localPhoneBooks = new CopyOnWriteArrayList<>();
        maintenanceInfos = new CopyOnWriteArrayList<>();
        userCacheValid = new AtomicBoolean(true);
        groupCacheValid = new AtomicBoolean(true);
        maintenanceCacheValid = new AtomicBoolean(true);
    }

    private Object resolveInstance() {
        return getInstance();
    }

    public static ContactManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void onStart() {
    }

    /**
     * Resets all three validity flags to true, then empties the friend and group caches, both
     * phone-book lists and the maintenance list, so the next account starts from nothing.
     */
    @Override
    public void onStop() {
        setUserCacheValid(true);
        setGroupCacheValid(true);
        setMaintenanceCacheValid(true);
        clearUserCache();
        clearGroupCache();
        clearPhoneBooks();
        clearLocalPhoneBooks();
        clearMaintenanceInfos();
    }

    public void setUserCacheValid(boolean isValid) {
        userCacheValid.set(isValid);
    }

    public boolean isUserCacheValid() {
        return userCacheValid.get();
    }

    public void setGroupCacheValid(boolean isValid) {
        groupCacheValid.set(isValid);
    }

    public boolean isGroupCacheValid() {
        return groupCacheValid.get();
    }

    public void setMaintenanceCacheValid(boolean isValid) {
        maintenanceCacheValid.set(isValid);
    }

    public boolean isMaintenanceCacheValid() {
        return maintenanceCacheValid.get();
    }

    public Map<Long, UserEntity> getUserCache() {
        return userCache;
    }

    /**
     * Sorts the given list in place with UserPinyinComparator and returns that same list. A null
     * list gives null.
     */
    public List<UserEntity> sortUsers(List<UserEntity> users) {
        if (users == null) return null;
        Collections.sort(users, new UserPinyinComparator());
        return users;
    }

    /**
     * When the friend cache is empty, the list comes from the database and is not put into the
     * cache. Otherwise a copy of the cache values is sorted, so sorting never reorders the cache.
     */
    public List<UserEntity> getAllUsers() {
        List<UserEntity> users = userCache.isEmpty()
                ? DBInterface.getAllUsers() : new ArrayList<>(userCache.values());
        return sortUsers(users);
    }

    /**
     * Splits a comma-separated id string, so "3,7,12" gives [3, 7, 12]. An empty or null string
     * gives null rather than an empty list, and a piece that is not a number makes Long.valueOf
     * throw NumberFormatException.
     */
    public static List<Long> parseUserIds(String userIdsStr) {
        if (!TextUtils.isEmpty(userIdsStr)) {
            String[] split = StringUtils.split(userIdsStr, ',');
            if (!ArrayUtils.isEmpty(split)) {
                List<Long> userIds = new ArrayList<>();
                for (String userId : split) {
                    userIds.add(Long.valueOf(userId));
                }
                return userIds;
            }
        }
        return null;
    }

    /**
     * A null or empty list leaves the cache as it is. Any other list replaces the whole cache, and
     * a later duplicate peer id overwrites an earlier one.
     */
    void cacheUsers(List<UserEntity> users) {
        if (!CollectionUtils.isEmpty(users)) {
            clearUserCache();
            for (UserEntity user : users) {
                userCache.put(user.getPeerId(), user);
            }
        }
    }

    private void clearUserCache() {
        userCache.clear();
    }

    private void refreshUsersIfEmpty() {
        if (userCache.isEmpty()) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    ContactManager.getInstance().refreshUsers();
                    DBInterface.getAllUsers();
                }
            });
        }
    }

    private void refreshGroupsIfEmpty() {
        if (groupCache.isEmpty()) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    List<GroupEntity> groups = DBInterface.getAllGroups();
                    cacheGroups(groups);
                }
            });
        }
    }

    /**
     * Falls back to a fresh database read while the group cache is empty. Unlike getAllUsers, the
     * result is not sorted.
     */
    public List<GroupEntity> getAllGroups() {
        return groupCache.isEmpty()
                ? DBInterface.getAllGroups() : new ArrayList<>(groupCache.values());
    }

    /**
     * Same replace-all rule as cacheUsers: an empty or null list keeps the existing groups, and
     * any other list clears them and stores the new ones by peer id.
     */
    public void cacheGroups(List<GroupEntity> groups) {
        if (!CollectionUtils.isEmpty(groups)) {
            clearGroupCache();
            for (GroupEntity group : groups) {
                groupCache.put(group.getPeerId(), group);
            }
        }
    }

    public Map<Long, GroupEntity> getGroupCache() {
        return groupCache;
    }

    private void clearGroupCache() {
        groupCache.clear();
    }

    public List<PhoneBook> getPhoneBooks() {
        return phoneBooks;
    }

    /**
     * 移除数据中的手机联系人
     */
    public void removePhoneBook(String phoneNum) {
        // The copy-on-write iterator walks a snapshot, so removing from phoneBooks inside the loop
        // cannot throw ConcurrentModificationException, and every entry with that number is
        // removed. A null or empty number does nothing.
        Iterator<PhoneBook> iterator;
        if (!TextUtils.isEmpty(phoneNum)) {
            iterator = phoneBooks.iterator();
            while (iterator.hasNext()) {
                PhoneBook phoneBook = iterator.next();
                if (phoneNum.equals(phoneBook.getPhoneNumber())) {
                    phoneBooks.remove(phoneBook);
                }
            }
        }
    }

    private void clearPhoneBooks() {
        phoneBooks.clear();
    }

    /**
     * Stores the reference it is given, without copying it.
     */
    public void setLocalPhoneBooks(List<PhoneBook> localPhoneBooks) {
        this.localPhoneBooks = localPhoneBooks;
    }

    private void clearLocalPhoneBooks() {
        if (localPhoneBooks != null)
            localPhoneBooks.clear();
    }

    public void setMaintenanceInfos(List<MaintenanceInfoEntity> maintenanceInfos) {
        this.maintenanceInfos = maintenanceInfos;
    }

    private void clearMaintenanceInfos() {
        if (maintenanceInfos != null)
            maintenanceInfos.clear();
    }

    /**
     * Runs on a worker thread because it queries the contacts provider. A null view makes it do
     * nothing at all.
     */
    @WorkerThread
    public static void loadPhoneContacts(final PhoneBookView view) {
        if (view != null) {
            Context context = Lorraro.getAppContext();
            if (BuildUtils.isAtLeastM()) {
                // On Android M and later, a missing READ_CONTACTS grant returns early without
                // calling the view, so the view gets neither refresh nor onPhoneBooksLoaded.
                if (PermissionChecker.lacksPermission(context,
                        "android.permission.READ_CONTACTS"))
                    return;
            }
            // Projection columns 0 and 1 are the contact's display name and the phone-kind data1
            // column, which holds the number.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{"display_name", "data1"}, null, null, null);
            // A null cursor still calls view.refresh, so the screen is not left waiting.
            if (cursor == null) {
                view.refresh();
                return;
            }
            try {
                List<PhoneBook> books = new ArrayList<>();
                String name, phone;
                // The signed-in user's own number is left out of the list. When there is no user
                // the value is "", and the isEmpty test then keeps every row.
                String currentUserPhone = getCurrentUserPhone();
                List<String> phones = new ArrayList<>();//手机通讯录联系人
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    name = cursor.getString(0);
                    // Numbers are normalised before they are compared, so two spellings that
                    // normalise to the same string count as one contact.
                    phone = StringUtils.normalizePhone(cursor.getString(1));
                    if (TextUtils.isEmpty(currentUserPhone)
                            || (!currentUserPhone.equals(phone))) {
                        // Only the first row for each normalised number is kept. For rows ("Ann",
                        // n) and ("Ann work", n), the list holds only "Ann".
                        if (!phones.contains(phone)) {
                            phones.add(phone);
                            books.add(new PhoneBook(name, phone));
                        }
                    }
                }
                view.onPhoneBooksLoaded(books);
            } finally {
                IoUtils.closeCursorQuietly(cursor);
            }
        }
    }

    private static String getCurrentUserPhone() {
        UserEntity user = LoginManager.getInstance().getUser();
        return user != null ? user.phone : "";
    }

    /**
     * Looks in the avatar map first, then asks getUser, which may go to the database or start a
     * network fetch. An empty result is never cached, so a later call tries the lookup again.
     */
    public static String getUserAvatar(long userId, String defaultVal) {
        ContactManager contactManager = ContactManager.getInstance();
        String avatarUrl = contactManager.getCachedAvatar(userId);
        if (TextUtils.isEmpty(avatarUrl)) {
            UserEntity user = contactManager.getUser(userId);
            // A user who exists but has a null avatar gives "" here, not defaultVal.
            avatarUrl = user == null ? defaultVal : StringUtils.nullToEmpty(user.getAvatar());
            if (!TextUtils.isEmpty(avatarUrl)) {
                contactManager.cacheAvatar(userId, avatarUrl);
            }
        }
        return avatarUrl;
    }

    public static String getUserAvatar(long userId) {
        return getUserAvatar(userId, "");
    }

    /**
     * Resolves through getUser, so an unknown id can start a server request and return defaultVal
     * for now. A known user with a null main name gives "".
     */
    public static String getUserName(long userId, String defaultVal) {
        ContactManager contactManager = ContactManager.getInstance();
        if (contactManager == null) {
            return defaultVal;
        }
        UserEntity user = contactManager.getUser(userId);
        return user == null ? defaultVal : StringUtils.nullToEmpty(user.getMainName());
    }

    public static String getUserName(long userId) {
        return getUserName(userId, "");
    }

    /**
     * Same pattern as getUserName but through getGroup. A found group's main name is returned as
     * it is, even when null.
     */
    public static String getGroupName(long groupId, String defaultVal) {
        ContactManager contactManager = ContactManager.getInstance();
        GroupEntity group = contactManager.getGroup(groupId);
        return group == null ? defaultVal : group.getMainName();
    }

    public static String getGroupName(long groupId) {
        return getGroupName(groupId, "");
    }

    private void postEvent(ContactEvent event) {
        EventBus.getDefault().post(event);
    }

    private void postEvent(GroupManagerEvent event) {
        EventBus.getDefault().post(event);
    }

    private void postEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Creates the two per-user stores, keyed on the current user's peer id, when there are none or
     * they were made for another account; otherwise later calls keep the existing ones. Then it
     * always sends a friend-list request, while groups come from the database only while the group
     * cache is empty.
     */
    public void initManagers() {
        UserEntity user = LoginManager.getCurrentUserOrNew();
        if (user != null) {
            if (buddyManager == null || managersUserId != user.getPeerId())
                buddyManager = new BuddyStore(user.getPeerId());
            if (groupManager == null || managersUserId != user.getPeerId())
                groupManager = new GroupPrefs(user.getPeerId());
            // The id is stored only after both checks, so both compare against the old account.
            // Setting it first would make the second check see a matching id and keep the other
            // account's GroupPrefs.
            managersUserId = user.getPeerId();
        }
        refreshUsers();
        refreshGroupsIfEmpty();
    }

    /**
     * True only when both stores exist and were built for the peer id of the user LoginManager
     * reports now.
     */
    private boolean managersCurrent() {
        return buddyManager != null && groupManager != null
                && managersUserId == LoginManager.getCurrentUserOrNew().getPeerId();
    }

    /**
     * Reads groups only from the database, and only while the group cache is empty.
     * refreshGroupsFromServer is the call that asks the server.
     */
    public void refreshGroups() {
        refreshGroupsIfEmpty();
    }

    /**
     * One flag picks between the two events, so callers pass the matching pair for success,
     * failure or timeout.
     */
    private void postBlacklistEvent(boolean isRemoved, BlacklistEvent removedEvent, BlacklistEvent addedEvent) {
        if (isRemoved) {
            AppHelper.postEvent(removedEvent);
        } else {
            AppHelper.postEvent(addedEvent);
        }
    }

    //在这里做本地缓存,如果缓存没有，再去请求网络
    public UserEntity getUser(Long userId) {
        // Lookup order: single-user map, friend map, the signed-in user, database, then the
        // server. A server lookup returns null now; the reply is saved to the database and
        // tempUserCache, then UPDATE_USER_INFO_SUCCESS is posted so screens can ask again.
        if (tempUserCache.containsKey(userId)) return tempUserCache.get(userId);
        if (userCache.containsKey(userId)) return userCache.get(userId);
        if (LoginManager.isCurrentUser(userId)) return LoginManager.getCurrentUserOrNew();
        UserEntity user = null;
        // A request is sent only when the database has no row and the socket is connected.
        // Offline, an unknown id simply yields null.
        if ((user = DBInterface.getUser(userId)) == null && imManager.isConnected()) {
            GdpPack userInfo = RequestFactory.getUserInfo(SessionManager.currentUserId(), userId);
            SocketManager.getInstance().send(userInfo, new EmptyListener() {
                @Override
                public void onResponse(GdpPack response) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            final UserEntity user = MessageParser.parseUserDetail(response);
                            if (user != null) {
                                DBInterface.saveUser(user);
                                tempUserCache.put(userId, user);
                            }
                            AppHelper.postEvent(VerifycodeEvent.UPDATE_USER_INFO_SUCCESS);
                        }
                    });
                }
            });
        }
        // A database hit is put into tempUserCache, so later calls for this id skip the database.
        if (user != null) tempUserCache.put(userId, user);
        return user;
    }

    /**
     * Group lookup order: group cache, database, the fixed entry for id 85, then a full group-list
     * request. The request path returns null now, and the reply fills the cache.
     */
    public GroupEntity getGroup(Long groupId) {
        if (groupCache.containsKey(groupId))
            return groupCache.get(groupId);
        GroupEntity entity = null;
        if ((entity = DBInterface.getGroup(groupId)) == null) {
            // With no database row for id 85, a local GroupEntity with a fixed name and one member
            // is built. It is cached at once and saved to the database in the background, and no
            // request is sent.
            if (groupId == 85L) {
                final GroupEntity group = new GroupEntity();
                group.setMainName("Lorraro Official");
                group.setPeerId(groupId);
                group.setUserNum(1);
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        DBInterface.saveGroup(group);
                        groupCache.put(groupId, group);
                    }
                });
                groupCache.put(groupId, group);
                return group;
            }
            if (imManager.isConnected()) {
                GdpPack groups = RequestFactory.getMyGroups(SessionManager.currentUserId());
                SocketManager.getInstance().send(groups, new EmptyListener() {
                    @Override
                    public void onResponse(GdpPack response) {
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                // Only the group with the requested id is saved and cached from
                                // the list. SESSION_LIST_UPDATE is posted even when that id is not
                                // in the reply.
                                List<GroupEntity> groups = MessageParser.parseGroupList(response);
                                if (!CollectionUtils.isEmpty(groups))
                                    for (GroupEntity group : groups) {
                                        if (group.getPeerId() == groupId) {
                                            DBInterface.saveGroup(group);
                                            groupCache.put(groupId, group);
                                            break;
                                        }
                                    }
                                AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
                            }
                        });
                    }
                });
            }
        }
        // A database hit goes into the cache, so the next call returns without reading the
        // database.
        if (entity != null)
            groupCache.put(groupId, entity);
        return entity;
    }

    public void removeGroupCache(long groupId) {
        groupCache.remove(groupId);
    }

    /**
     * Sends the friend-list request. On reply the list is saved, cached and announced as
     * ContactEvent(1). An empty list gives ContactEvent(1, true), a failure ContactEvent(2) and a
     * timeout ContactEvent(3).
     */
    public void refreshUsers() {
        GdpPack pack = RequestFactory.getContacts(SessionManager.currentUserId());
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        List<UserEntity> users = MessageParser.parseContactList(response);
                        // An empty reply returns before saveUsers, so the cache and the database
                        // keep their old friends.
                        if (CollectionUtils.isEmpty(users)) {
                            postEvent(new ContactEvent(1, true));
                            return;
                        }
                        // saveUsers replaces the cache and writes to the database before
                        // ContactEvent(1) is posted, so listeners reading the cache already see
                        // the new list.
                        saveUsers(users);
                        for (UserEntity user : users) {
                            userCache.put(user.getPeerId(), user);
                        }
                        postEvent(new ContactEvent(1));
                        // If buddyManager is still null or belongs to another account,
                        // initManagers creates it before markBuddies. That call also sends
                        // another friend-list request.
                        if (!managersCurrent())
                            initManagers();
                        buddyManager.addBuddies(users);
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                postEvent(new ContactEvent(2));
            }

            @Override
            public void onTimeout() {
                postEvent(new ContactEvent(3));
            }
        });
    }

    /**
     * The list must not be null: the loop reads it directly. The cache is replaced before the
     * pinyin fields are set, but it holds the same objects, so it sees those fields too.
     */
    public void saveUsers(List<UserEntity> users) {
        cacheUsers(users);
        for (UserEntity user : users) {
            if (user != null)
                user.setPinYinElement();
        }
        DBInterface.saveUsers(users);
    }

    /**
     * Does nothing when AppHelper reports no network. Unlike refreshUsers, it handles only a
     * reply, with no failure or timeout handler.
     */
    public void refreshGroupsFromServer() {
        if (!AppHelper.checkNetworkAvailable())
            return;
        GdpPack pack = RequestFactory.getMyGroups(SessionManager.currentUserId());
        imManager.send(pack, new EmptyListener() {
            @Override
            public void onResponse(GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        List<GroupEntity> groups = MessageParser.parseGroupList(response);
                        List<GroupEntity> filterCommunity = new ArrayList<GroupEntity>();
                        // An empty reply posts ContactEvent(4, true) and keeps the existing
                        // groups.
                        if (CollectionUtils.isEmpty(groups)) {
                            postEvent(new ContactEvent(4, true));
                            return;
                        }
                        for (GroupEntity entity : groups) {
                            long groupId = entity.getPeerId();
                            // Groups with ids 71, 92, 0 and 18 are left out before saving and
                            // marking. For a reply with ids 18, 40 and 71, only group 40 is saved,
                            // cached and marked.
                            if (groupId != 71L && groupId != 92L
                                    && groupId != 0 && groupId != 18)
                                filterCommunity.add(entity);
                        }
                        // If every group was filtered out, saveGroups gets an empty list, and
                        // cacheGroups then leaves the old cache in place.
                        saveGroups(filterCommunity);
                        postEvent(new ContactEvent(4));
                        if (!managersCurrent())
                            initManagers();
                        groupManager.markGroups(filterCommunity);
                    }
                });
            }
        });
    }

    /**
     * Writes each non-null group to the database, then replaces the cache through cacheGroups.
     */
    public void saveGroups(List<GroupEntity> groups) {
        for (GroupEntity entity : groups) {
            if (entity != null)
                DBInterface.saveGroup(entity);
        }
        cacheGroups(groups);
    }

    //刷新群成员
    public void refreshGroupMembers(final long groupId) {
        // Offline, REQUEST_GROUP_MEMBER_FAIL is posted at once and no request is sent.
        if (!imManager.isConnected()) {
            postEvent(GroupManagerEvent.REQUEST_GROUP_MEMBER_FAIL);
            return;
        }
        GdpPack detail = RequestFactory.getGroupDetail(SessionManager.currentUserId(), groupId);
        imManager.send(detail, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        List<UserEntity> users = MessageParser.parseGroupMembers(response);
                        List<Long> userIds = new ArrayList<Long>();
                        long masterId = -1;
                        // Every member is saved to the database. The last member whose role is
                        // "master" becomes the creator, and masterId stays -1 when none has that
                        // role.
                        for (UserEntity user : users) {
                            DBInterface.saveUser(user);
                            userIds.add(user.getPeerId());
                            if (!TextUtils.isEmpty(user.role) && user.role.equals("master")) {
                                masterId = user.peerId;
                            }
                        }
                        // The group id is read from the reply body, not from the groupId argument,
                        // and that id is also the one put on the success event.
                        final long userGroupId = GdpPack.BodyReader.getLong("groupId", response);
                        GroupEntity group = DBInterface.getGroup(userGroupId);
                        // A group missing from the database is neither created nor cached here;
                        // only the success event is posted.
                        if (group != null) {
                            if (masterId != -1)
                                group.setCreatorId(masterId);
                            group.setUserIds(userIds);
                            groupCache.put(group.getPeerId(), group);
                            DBInterface.saveGroup(group);
                        }
                        // The shared event constant gets this group id just before posting, so
                        // listeners read mGroupId straight away.
                        GroupManagerEvent event = GroupManagerEvent.REQUEST_GROUP_MEMBER_SUCCESS;
                        event.mGroupId = userGroupId;
                        postEvent(event);
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                postEvent(GroupManagerEvent.REQUEST_GROUP_MEMBER_FAIL);
            }

            @Override
            public void onTimeout() {
                postEvent(GroupManagerEvent.REQUEST_GROUP_MEMBER_TIMEOUT);
            }
        });
    }

    //添加群成员
    public void addGroupMembers(long groupId, List<UserEntity> users) {
        // A local update only: no request is sent. It runs database calls on the caller's thread,
        // and members are saved even when the group row is missing.
        List<Long> usersIds = new ArrayList<Long>();
        for (UserEntity user : users) {
            DBInterface.saveUser(user);
            usersIds.add(user.getPeerId());
        }
        GroupEntity group = DBInterface.getGroup(groupId);
        if (group != null) {
            group.addUsersToGroup(usersIds);
            groupCache.put(group.getPeerId(), group);
            DBInterface.saveGroup(group);
        }
    }

    //删除群成员
    public void removeGroupMember(long groupId, long userId) {
        // On reply, the member is removed from the database group, DELETE_USER_FROM_GROUP_SUCCESS
        // is posted with both ids, and a local tip message is stored. Failure and timeout both
        // post DELETE_USER_FROM_GROUP_FAILED.
        GdpPack pack = RequestFactory.removeGroupMember(SessionManager.currentUserId(), groupId, userId);
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        GroupEntity group = DBInterface.getGroup(groupId);
                        if (group != null) {
                            group.removeUserFromGroup(userId);
                            DBInterface.saveGroup(group);
                        }
                        GroupManagerEvent event = GroupManagerEvent.DELETE_USER_FROM_GROUP_SUCCESS;
                        event.mGroupId = groupId;
                        event.mUserId = userId;
                        postEvent(event);

                        //插入一条移除群成员的提示消息,消息类型为type 36, subtype 36
                        MessageEntity messageEntity = MessageEntity.buildMessage(groupId, 21,
                                2, 36, 36, "");
                        Map<String, Long> userIdMap = new HashMap<>();
                        userIdMap.put("userId", userId);
                        // The media holds {"userId": id}. formatRemoveMemberMessage later reads it
                        // back through Gson's untyped Map, where 1234 becomes 1234.0, hence its
                        // Double cast.
                        messageEntity.media = new Gson().toJson(userIdMap);
                        // The tip exists only locally, so it gets -1 as its message id.
                        messageEntity.msgId = -1L;
                        DBInterface.insertMessage(messageEntity);
                        postEvent(new MessageEvent(MessageEvent.Event.REMOVE_GROUP_MEMBER_MSG_SUCCESS, messageEntity));
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                postEvent(GroupManagerEvent.DELETE_USER_FROM_GROUP_FAILED);
            }

            @Override
            public void onTimeout() {
                postEvent(GroupManagerEvent.DELETE_USER_FROM_GROUP_FAILED);
            }
        });
    }

    /**
     * Sends a message of kind 19 to the applicant, carrying the original apply message id as
     * "applyMsgId". On reply a tip message is stored with the same parameters as media, and
     * ContactEvent(16) is posted. Failure posts ContactEvent(17) and timeout ContactEvent(18).
     */
    public void confirmContactApply(final MessageEntity messageEntity, final long msgId) {
        final Map<String, Long> params = new HashMap<>();
        params.put("applyMsgId", msgId);
        GdpPack pack = RequestFactory.sendMessage(SessionManager.currentUserId(), messageEntity.fromId,
                19, "", params, 0);
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                //插入tip消息
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        final UserEntity senderUser = ChatMessageManager.getSenderUser(LoginManager.getCurrentUserId(),
                                messageEntity);
                        MessageEntity entity = MessageEntity.buildMessage(messageEntity.fromId, 26,
                                messageEntity.getSessionType(), 40, 40, "");
                        entity.media = new Gson().toJson(params);
                        entity.anonymous = messageEntity.anonymous;

                        DBInterface.insertMessage(entity);
                        postEvent(new MessageEvent(MessageEvent.Event.CONFIRM_APPLY_ADD_CONTACT_MSG_SUCCESS, entity));
                        // The event carries the original apply message and the sender's peer id,
                        // or 0 when getSenderUser finds no user.
                        postEvent(new ContactEvent(16, messageEntity, senderUser == null ? 0L : senderUser.peerId));
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                postEvent(new ContactEvent(17));
            }

            @Override
            public void onTimeout() {
                postEvent(new ContactEvent(18));
            }
        });
    }

    /**
     * Sends a message of kind 18 with the reason text and a "relate" parameter. On reply a local
     * tip is stored, its session is updated and ContactEvent(13) is posted. Failure posts 14 and
     * timeout 15.
     */
    public void applyAddContact(final long userId, String reason, int relate) {
        final MessageEntity entity = MessageEntity.buildMessage(userId, 25,
                1, 39, 39, reason == null ? "" : reason);
        Map<String, Integer> map = new HashMap<>();
        map.put("relate", relate);
        entity.setMedia(new Gson().toJson(map));
        // The media JSON is parsed back into a Map for the request parameters, so the request
        // carries the same keys as the stored media.
        GdpPack pack = RequestFactory.sendMessage(SessionManager.currentUserId(), entity.toId,
                18, entity.content, new Gson().fromJson(entity.media, Map.class), 0);
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                //插入tip消息
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The stored tip has empty content, so the reason text is sent to the
                        // server but not kept in this tip.
                        MessageEntity messageEntity = MessageEntity.buildMessage(entity.toId, 25,
                                entity.getSessionType(), 39, 39, "");
                        messageEntity.anonymous = entity.anonymous;

                        DBInterface.insertMessage(messageEntity);
                        SessionManager.getInstance().updateSession(messageEntity, 1);
                        postEvent(new MessageEvent(MessageEvent.Event.APPLY_ADD_CONTACT_MSG_SUCCESS, messageEntity));
                        postEvent(new ContactEvent(13));
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                postEvent(new ContactEvent(14));
            }

            @Override
            public void onTimeout() {
                postEvent(new ContactEvent(15));
            }
        });
    }

    /**
     * With no signed-in user it returns before sending anything, so no GroupMode event is posted.
     */
    public void quitGroup(long groupId) {
        UserEntity currentUser = LoginManager.getInstance().getUser();
        if (currentUser == null)
            return;
        // This GroupPrefs is built for the account that sends the request, and the reply callback
        // keeps it. Unmarking therefore reaches that account's store even if buddyManager and
        // groupManager have since been rebuilt.
        GroupPrefs prefs = new GroupPrefs(currentUser.getPeerId());
        final long id = groupId;
        GdpPack pack = RequestFactory.leaveGroup(SessionManager.currentUserId(), id);
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // On success: drop the group from the cache, delete the session's messages
                        // and then the session for key buildKey(id, 2), notify, unmark the group
                        // and post GroupMode(2). Failure and timeout post GroupMode(1).
                        ContactManager.getInstance().getGroupCache().remove(groupId);
                        String sessionKey = SessionManager.buildKey(id, 2);
                        DBInterface.deleteMessagesBySession(sessionKey);
                        DBInterface.deleteSession(sessionKey);
                        AppHelper.postEvent(SessionEvent.SESSION_LIST_UPDATE);
                        AppHelper.postEvent(new MsgReceivedEvent(MsgReceivedEvent.Event.MSG_REMOVE_SESSION, null));

                        prefs.unmarkGroup(id);
                        Analytics.onEvent(Lorraro.getAppContext(), "quit_group");
                        AppHelper.postEvent(new GroupMode(2));
                    }
                });

            }

            @Override
            public void onFailure(int code) {
                AppHelper.postEvent(new GroupMode(1));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new GroupMode(1));
            }
        });
    }

    /**
     * Sorts in place and returns the same list. Null lists and lists of fewer than two entries
     * come back untouched.
     */
    public static List<PhoneBook> sortPhoneBooks(List<PhoneBook> datas) {
        boolean success = datas == null || datas.size() < 2;
        if (success) return datas;
        Collections.sort(datas, new PhoneBookComparator());
        return datas;
    }

    /**
     * 获取手机号
     */
    public static List<String> getPhoneNumbers(List<PhoneBook> datas) {
        // An empty input gives Collections.emptyList(), which is immutable, so callers must copy
        // it before adding to it.
        if (CollectionUtils.isEmpty(datas))
            return Collections.emptyList();
        List<String> phoneNumbers = new ArrayList<>();
        for (PhoneBook data : datas) {
            phoneNumbers.add(data.getPhoneNumber());
        }
        return phoneNumbers;
    }

    /**
     * Matches the given phone-book numbers against the cached friends' phones by exact string.
     * Each match stores the friend's id and then state 2 in PhoneBookPrefs. Returns true only when
     * at least one friend matched.
     */
    public boolean syncPhoneBookUsers(List<PhoneBook> phoneBooks) {
        if (CollectionUtils.isEmpty(phoneBooks))
            return false;
        Map<Long, UserEntity> userCache = getUserCache();
        // With no friends cached there is nothing to match, so it returns false before touching
        // the prefs.
        if (userCache == null || userCache.isEmpty())
            return false;
        UserEntity user = null;
        List<String> repeatPhones = new ArrayList<>();
        PhoneBookPrefs prefs = new PhoneBookPrefs(Lorraro.getAppContext());
        //从缓存中取
        List<String> phoneNumbers = getPhoneNumbers(phoneBooks);
        // Friends with phones "111" and "222" and a phone book holding "222" and "333": only "222"
        // gets a user id and state 2.
        for (Long uid : userCache.keySet()) {
            user = userCache.get(uid);
            String phone = user.phone;
            if (TextUtils.isEmpty(phone))
                continue;
            if (phoneNumbers.contains(phone)) {
                prefs.saveUserId(phone, user.getPeerId());
                repeatPhones.add(phone);
            }
        }
        if (repeatPhones.isEmpty())
            return false;
        // State 2 here, against the 1 that updatePhoneBook writes. A later sync therefore moves a
        // number that belongs to a friend from 1 to 2.
        for (String phone : repeatPhones) {
            prefs.saveState(phone, 2);
        }
        return true;
    }

    /**
     * Rebuilds phoneBooks from server user details under this object's lock. A null or empty list
     * returns false and leaves the current entries alone; any other list returns true.
     */
    public boolean updatePhoneBook(final List<UserDetail> users) {
        synchronized (this) {
            if (!CollectionUtils.isEmpty(users)) {
                phoneBooks.clear();
                PhoneBookPrefs prefs = new PhoneBookPrefs(Lorraro.getAppContext());
                clearPhoneBooks();
                List<String> phoneList = new ArrayList<>();
                for (UserDetail detail : users) {
                    String mobile = detail.mobile;
                    if (TextUtils.isEmpty(mobile))
                        continue;
                    mobile = StringUtils.nullToEmpty(mobile);
                    // State and user id are saved for every detail with a mobile, even when it is
                    // ignored for recommendation or repeated.
                    prefs.saveState(mobile, 1);
                    prefs.saveUserId(mobile, detail.userId);
                    if (!prefs.isRecommendIgnored(mobile)) {
                        String phoneName = getLocalPhoneBookName(mobile);
                        // The name saved in the local contacts wins, and the server nickname is
                        // used only when the number has no local name.
                        PhoneBook phoneBook = new PhoneBook(TextUtils.isEmpty(phoneName) ? StringUtils.nullToEmpty(detail.nickName) : phoneName, mobile);
                        phoneBook.setUserId(detail.userId);
                        // Only the first detail for each mobile is added. Details for "555" with
                        // ids 7 and 9 add a single entry with id 7, though the prefs end up
                        // holding id 9.
                        if (phoneList.contains(mobile)) {
                            continue;
                        }
                        phoneBooks.add(phoneBook);
                        phoneList.add(mobile);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors getPhoneNumbers, including the immutable empty list on empty input.
     */
    public static List<String> getMaintenancePhones(List<MaintenanceInfoEntity> maintenanceInfoEntities) {
        if (CollectionUtils.isEmpty(maintenanceInfoEntities))
            return Collections.emptyList();
        List<String> phoneNumbers = new ArrayList<>();
        for (MaintenanceInfoEntity data : maintenanceInfoEntities) {
            phoneNumbers.add(data.getMobile());
        }
        return phoneNumbers;
    }

    /**
     * Same matching as syncPhoneBookUsers, using the given maintenance entries' mobiles. The
     * parameter hides the maintenanceInfos field, which is neither read nor changed.
     */
    public boolean syncMaintenanceContacts(List<MaintenanceInfoEntity> maintenanceInfos) {
        if (CollectionUtils.isEmpty(maintenanceInfos))
            return false;
        Map<Long, UserEntity> userCache = getUserCache();
        if (userCache == null || userCache.isEmpty())
            return false;
        UserEntity user = null;
        List<String> repeatPhones = new ArrayList<>();
        PhoneBookPrefs prefs = new PhoneBookPrefs(Lorraro.getAppContext());
        //从缓存中取
        List<String> phoneNumbers = getMaintenancePhones(maintenanceInfos);
        for (Long uid : userCache.keySet()) {
            user = userCache.get(uid);
            String phone = user.phone;
            if (TextUtils.isEmpty(phone))
                continue;
            if (phoneNumbers.contains(phone)) {
                prefs.saveUserId(phone, user.getPeerId());
                repeatPhones.add(phone);
            }
        }
        if (repeatPhones.isEmpty())
            return false;
        for (String phone : repeatPhones) {
            prefs.saveState(phone, 2);
        }
        return true;
    }

    /**
     * Scans every local entry without stopping, so when a number is saved twice the last name
     * wins: "Ann" then "Bob" gives "Bob". With no match or no list it returns "".
     */
    private String getLocalPhoneBookName(String phone) {
        String phoneBookName = "";
        if (localPhoneBooks != null) {
            for (PhoneBook phoneBook : localPhoneBooks) {
                if (phoneBook.getPhoneNumber().equals(phone)) {
                    phoneBookName = phoneBook.getPhoneBookName();
                }
            }
        }
        return phoneBookName;
    }

    private void cacheAvatar(long userId, String url) {
        // Negative ids and empty URLs are ignored, so such values never enter the map.
        if (userId < 0 || TextUtils.isEmpty(url)) return;
        avatarCache.put(userId, url);
    }

    //只是简单的加载头像缓存。
    private String getCachedAvatar(long userId) {
        return avatarCache.get(userId);
    }

    /**
     * 加载群聊头像
     */
    public void loadGroupAvatars(final GroupEntity group, @NonNull final Callback<List<String>> callback) {

        // A cached node is answered on the caller's thread at once, unless its isUpdate reports a
        // change for this group.
        Preconditions.checkNotNull(callback);

        if(groupAvatarCache.containsKey(group.getPeerId()) && !groupAvatarCache.get(group.getPeerId()).isUpdate(group)){
            callback.onResult(groupAvatarCache.get(group.getPeerId()).avatarURLs);
            return;
        }

        // Otherwise members are read in list order until three avatars are found. Members [5, 8,
        // 9, 11] where 8 has no avatar give the URLs of 5, 9 and 11.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<String>();
                List<Long> userIds = parseUserIds(group.getUserIdListStr());
                if (userIds != null) {
                    int len = userIds.size();
                    for (int i = 0; i < len && urls.size() != 3; i++) {
                        // getUser can return null for an unknown member while its network fetch
                        // runs. That member is skipped on this pass.
                        UserEntity entity = getUser(userIds.get(i));
                        if (entity != null && !TextUtils.isEmpty(entity.getAvatar())) {
                            urls.add(entity.getAvatar());
                        }
                        // The node refers to the same urls list as the loop, so the stored node
                        // ends up with every URL found.
                        GroupAvatarsNode node = new GroupAvatarsNode();
                        node.avatarURLs = urls;
                        node.userIdsHashcode = group.getUserIdListStr().hashCode();
                        groupAvatarCache.put(group.getPeerId(), node);
                    }
                } else {
                    // With no member id string, the member list is requested on the UI thread. No
                    // node is cached, so the next call computes again.
                    ActivityUtils.runOnUiThread(new Runnable() {
                        public void run() {
                            refreshGroupMembers(group.peerId);
                        }
                    });
                }

                // The callback always runs on the UI thread, with an empty list when nothing was
                // found.
                ActivityUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onResult(urls);
                    }
                });
            }
        });
    }

    /**
     * Events are posted straight from the socket callback without moving to a background thread:
     * ContactEvent(22) on reply, 23 on failure and 24 on timeout.
     */
    public void removeContact(long fid) {
        GdpPack pack = RequestFactory.removeFriend(SessionManager.currentUserId(), fid);
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                postEvent(new ContactEvent(22));
            }

            @Override
            public void onFailure(int code) {
                postEvent(new ContactEvent(23));
            }

            @Override
            public void onTimeout() {
                postEvent(new ContactEvent(24));
            }
        });
    }

    /**
     * On reply, the event carries the group key built from fid and whether block equals 1, and
     * ResultCode.CODE_13 is posted too. Failure and timeout both post ContactEvent(25).
     */
    public void setContactStatus(long fid, int block) {
        GdpPack pack = RequestFactory.setGroupBlock(SessionManager.currentUserId(), fid, block);
        imManager.send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                postEvent(new ContactEvent(24, SessionManager.buildGroupKey(fid), block == 1));
                EventBus.getDefault().post(ResultCode.CODE_13);
            }

            @Override
            public void onFailure(int code) {
                postEvent(new ContactEvent(25));
            }

            @Override
            public void onTimeout() {
                postEvent(new ContactEvent(25));
            }
        });
    }

    /**
     * Builds "<sender> <changed-name text> <new name>". The sender is resolved through getUser,
     * which may start a fetch, and ensureUser supplies the user used for the name.
     */
    public static String formatGroupRenameMessage(MessageEntity messageEntity) {
        if (messageEntity == null)
            return "";
        long fromId = messageEntity.getFromId();
        UserEntity member = getInstance().getUser(fromId);
        member = LoginManager.ensureUser(member);
        // The new name is read from the "groupName" key of the media JSON; a missing key gives an
        // empty name.
        Map<String, String> nameMap = new Gson().fromJson(messageEntity.media, Map.class);
        String groupName = nameMap.get("groupName");
        groupName = StringUtils.nullToEmpty(groupName);
        String senderName = ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(member.peerId),
                member.mainName, messageEntity.isAnonymous());
        String message = String.format("%s %s %s", senderName,
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.changed_the_group_name_to),
                groupName);
        return message;
    }

    /**
     * Joins three parts: the inviter's display name with the invited text, the invitee's nickname,
     * then the join text. Both names pass through getSenderDisplayName with the message's
     * anonymous flag.
     */
    public static String formatInviteMessage(MessageEntity entity) {
        if (entity == null)
            return "";
        String media = entity.getMedia();
        // An empty media string returns "", as does media whose parsed result or userDetail is
        // null.
        if (media.equals("")) {
            return "";
        }
        Context context = Lorraro.getAppContext();
        long fid = entity.getFromId();
        UserEntity member = getInstance().getUser(fid);
        member = LoginManager.ensureUser(member);
        String msg;
        UserDetailInfo info = new Gson().fromJson(media, UserDetailInfo.class);
        if (info != null && info.userDetail != null) {
            String name = member.getMainName();
            String invited = ResourceUtils.getString(context, R.string.invited);
            msg = String.format("%s %s", ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(member.peerId),
                    name, entity.isAnonymous()), invited);
            msg += ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(info.userDetail.userId),
                    StringUtils.nullToEmpty(info.userDetail.nickName), entity.isAnonymous());
            msg = String.format("%s %s", msg,
                    ResourceUtils.getString(context, R.string.to_join_the_group));
            return msg;
        }
        return "";
    }

    public static String formatRemoveMemberMessage(MessageEntity messageEntity) {
        if (messageEntity == null)
            return "";
        String media = messageEntity.getMedia();
        final Map map = new Gson().fromJson(media, Map.class);
        // Gson reads the number in an untyped Map as a Double, which is why it is cast and then
        // turned into a long.
        long userId = ((Double) map.get("userId")).longValue();
        UserEntity member = getInstance().getUser(userId);
        member = LoginManager.ensureUser(member);
        String name = member.getMainName();
        String msg = String.format("%s %s", ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(member.getPeerId()),
                name, messageEntity.isAnonymous()), ResourceUtils.getString(Lorraro.getAppContext(), R.string.was_removed_from_the_group));
        return msg;
    }

    /**
     * The sender of the message is the member who left, and their display name comes before the
     * quit text.
     */
    public static String formatQuitGroupMessage(MessageEntity messageEntity) {
        if (messageEntity == null)
            return "";
        long fid = messageEntity.getFromId();
        UserEntity member = getInstance().getUser(fid);
        member = LoginManager.ensureUser(member);
        String name = member.getMainName();
        String msg = String.format("%s %s", ChatMessageManager.getSenderDisplayName(LoginManager.isCurrentUser(member.getPeerId()),
                name, messageEntity.isAnonymous()), ResourceUtils.getString(Lorraro.getAppContext(), R.string.quit_the_group));
        return msg;
    }

    /**
     * Replaces the signed-in account's stored blacklist with the server's list. The events are
     * GET_BLACKLIST_SUCCESS, GET_BLACKLIST_FAILED, or GET_BLACKLIST_TIMEOUT on timeout.
     */
    public void loadBlacklist() {
        GdpPack pack = RequestFactory.getBlacklist(SessionManager.currentUserId());
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The reply body is parsed as JSON. A null result posts the failure event
                        // and leaves the store alone.
                        BlackListInfo blackListInfo = new Gson().fromJson(response.getBodyBuffer(),
                                BlackListInfo.class);
                        if (blackListInfo == null) {
                            AppHelper.postEvent(BlacklistEvent.GET_BLACKLIST_FAILED);
                            return;
                        }
                        UserEntity currentUser = LoginManager.getCurrentUser();
                        if (currentUser != null) {
                            BlacklistStore store = new BlacklistStore(
                                    Lorraro.getAppContext(), currentUser.getPeerId()
                            );
                            // The store is cleared before it is refilled, so ids no longer on the
                            // server's list are dropped.
                            store.clear();
                            for (UserDetail userDetail : blackListInfo.blackList) {
                                // Blocked users missing from the database are saved from their
                                // details, so names can be shown for them. Existing rows are not
                                // overwritten.
                                if (DBInterface.getUser(userDetail.userId) == null)
                                    DBInterface.saveUser(userDetail.toUserEntity());
                                store.add(userDetail.userId);
                            }
                            AppHelper.postEvent(BlacklistEvent.GET_BLACKLIST_SUCCESS);
                        } else {
                            AppHelper.postEvent(BlacklistEvent.GET_BLACKLIST_FAILED);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                AppHelper.postEvent(BlacklistEvent.GET_BLACKLIST_FAILED);
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(BlacklistEvent.GET_BLACKLIST_TIMEOUT);
            }
        });
    }

    /**
     * Parses the reply on a background thread and ignores replies with no user or a peer id of 0
     * or less. The signed-in user is replaced only when the ids match, but every valid user is
     * written to the database.
     */
    public void updateUserInfo(final GdpPack response) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                UserEntity entity = MessageParser.parseUserDetail(response);
                if (entity != null && entity.getPeerId() > 0) {
                    final UserEntity user = LoginManager.getCurrentUser();
                    if (user != null && entity.getPeerId() == user.getPeerId())
                        LoginManager.getInstance().setUser(entity);
                    DBInterface.saveUser(entity);
                }
            }
        });
    }

    /**
     * Offline, BLACKLIST_DEFAULT_EVENT is posted and no request is sent. The add flag picks the
     * request, the store change and, through postBlacklistEvent, the REMOVE or ADD event, so all
     * three always agree.
     */
    public void updateBlacklist(final long userId, final boolean add,
                                final BlacklistStore store) {
        if (!AppHelper.checkNetworkAvailable()) {
            AppHelper.postEvent(BlacklistEvent.BLACKLIST_DEFAULT_EVENT);
            return;
        }
        GdpPack pack = add ? RequestFactory.removeFromBlacklist(SessionManager.currentUserId(), userId) :
                RequestFactory.addToBlacklist(SessionManager.currentUserId(), userId);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // A reply counts as success only if the local store change also reports true;
                // otherwise the matching failed event is posted. The analytics event is sent in
                // both cases.
                if (add ? store.remove(userId) : store.add(userId)) {
                    postBlacklistEvent(
                            add, BlacklistEvent.REMOVE_FROM_BLACKLIST_SUCCESS, BlacklistEvent.ADD_TO_BLACKLIST_SUCCESS);
                } else {
                    postBlacklistEvent(
                            add, BlacklistEvent.REMOVE_FROM_BLACKLIST_FAILED, BlacklistEvent.ADD_TO_BLACKLIST_FAILED);
                }
                Analytics.onEvent(Lorraro.getAppContext(),
                        add ? "remove_friend_from_blacklist" :
                                "add_friend_to_blacklist");
            }

            @Override
            public void onFailure(int code) {
                postBlacklistEvent(
                        add, BlacklistEvent.REMOVE_FROM_BLACKLIST_FAILED, BlacklistEvent.ADD_TO_BLACKLIST_FAILED);
            }

            @Override
            public void onTimeout() {
                postBlacklistEvent(
                        add, BlacklistEvent.REMOVE_FROM_BLACKLIST_TIMEOUT, BlacklistEvent.ADD_TO_BLACKLIST_TIMEOUT);
            }
        });
    }
}
