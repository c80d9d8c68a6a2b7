/*
 * Shows the current user's non-chat messages in a list and reacts to contact events from the event
 * bus. Each time the screen becomes visible, onVisible builds a new adapter and reloads the
 * messages from the database. The messages field is the list that both the adapter and
 * openUserInfo index into. Tapping a row opens the other party's profile, and a long press offers
 * a delete item whose intent carries both message ids. A contact event of type 16 adds the sender
 * as a buddy in the background, then updates the list, saves the message status and opens a chat
 * on the UI thread.
 */
package io.quanorix.hashare.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ConfirmedReqStore;
import io.quanorix.hashare.contact.buddy.BuddyStore;
import io.quanorix.hashare.contact.buddy.NewFriendAdapter;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新的朋友
 */
public final class NewFriendFragment extends BaseActivity2 implements MenuItem.OnMenuItemClickListener {

    /**
     * Public key for the message row id put on the delete menu item's intent and read back by
     * handleDeleteClick.
     */
    public static final String EXTRA_MSG_ID = "io.quanorix.hashare.EXTRA_msgId";
    /**
     * Key for the message's msgId, used to drop the matching entry from ConfirmedReqStore when the
     * row is deleted.
     */
    private static final String EXTRA_CONFIRMED_MSG_ID = "io.quanorix.hashare.EXTRA_confirmedMsgId";
    private ListView listView;
    private NewFriendAdapter adapter;
    /** 消息列表 */
    private List<MessageEntity> messages;

    public static NewFriendFragment newInstance() {
        return new NewFriendFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so onEvent only receives events between those
        // two calls.
        AppHelper.registerEventBus(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list was registered for context menus in inflateView, and this call undoes that
        // registration.
        unregisterForContextMenu(listView);
        AppHelper.unregisterEventBus(this);
    }

    @Override
    public void onVisible() {
        // A fresh adapter is attached before refresh so that loadMessages finds a non-null adapter
        // and pushes the new list into it; with a null adapter loadMessages only updates the
        // field.
        setupAdapter();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContactEvent event) {
        // Every contact event ends the loading indicator, whichever branch follows.
        dismissLoading();
        switch (event.type) {
            // Type 20 reloads the list from the database on the main thread.
            case 20:
                loadMessages();
                break;
            // Type 16 carries the message being accepted. Without a message nothing else in this
            // branch runs, not even the confirmed-request record.
            case 16:
                final MessageEntity entity = event.message;
                if (entity == null) {
                    break;
                }

                // Only a positive sender id is added as a buddy; zero or a negative id shows a
                // "user does not exist" toast instead.
                if(entity.fromId > 0)
                {
                    // The buddy store and contact cache are written off the UI thread. Afterwards,
                    // on the UI thread, the adapter refresh, event posting, status update and chat
                    // launch run in that order.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            addFriend(entity.fromId);
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    // ContactEvent 21 is posted only after addFriend has returned,
                                    // so the buddy is already stored when subscribers receive it.
                                    AppHelper.postEvent(new ContactEvent(21));
                                    updateStatus(entity);
                                    // The chat key is built from event.userId, not from
                                    // entity.fromId.
                                    ChatActivity.startChat(context, SessionManager.buildKey(event.userId, 1));
                                }
                            });
                        }
                    });
                }else{
                    ToastUtils.showToast(context,R.string.User_does_not_exist);
                }
                // Runs after both branches above, so the message id is recorded as confirmed even
                // when the sender id was not positive.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        new ConfirmedReqStore().addConfirmed(entity.msgId);
                    }
                });
                break;
            // Type 18 only shows a failure toast; other types do nothing beyond dismissing the
            // loading indicator.
            case 18:
                ToastUtils.showToast(context,R.string.Failure);
                break;
        }
    }

    /**
     * 更新状态
     */
    private void updateStatus(MessageEntity entity) {
        // Sets the status on the event's entity and persists it through DBInterface.
        entity.status = 5;
        DBInterface.saveMessage(entity);
    }

    /**
     * 添加好友
     */
    private void addFriend(long toId) {
        // Without a logged-in user, nothing is stored or posted.
        UserEntity user1 = LoginManager.getCurrentUser();
        if (user1 != null) {
            // The buddy list is kept per current user and keyed by that user's peerId.
            BuddyStore store = new BuddyStore(user1.peerId);
            // 缓存好友信息
            UserEntity user2 = ContactManager.getInstance().getUser(toId);
            // The looked-up user is cached under toId before the buddy is added.
            // ContactUpdateEvent.CONTACT_INFO_UPDATE is then posted to tell listeners that contact
            // data changed.
            ContactManager.getInstance().getUserCache().put(toId,user2);
            store.addBuddy(toId);
            AppHelper.postEvent(ContactUpdateEvent.CONTACT_INFO_UPDATE);
        }
    }

    private View inflateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_new_friend, null);
        listView = (ListView) contentView.findViewById(R.id.new_friend_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openUserInfo(position);
            }
        });
        registerForContextMenu(listView);
        return contentView;
    }

    /**
     * Picks whichever side of the message is not the current user. With current user 7, a message
     * from 7 to 12 and a message from 12 to 7 both open user 12.
     */
    private void openUserInfo(int position) {
        long friendId;
        if (isSelf(messages.get(position).fromId)) {
            friendId = messages.get(position).toId;
        } else {
            friendId = messages.get(position).fromId;
        }
        UserInfoActivity.open(context, friendId);
    }

    private void refresh() {
        loadMessages();
    }

    /**
     * 加载新的好友通知
     * */
    private void loadMessages() {
        // Runs the query on the calling thread, unlike reloadAsync.
        messages = DBInterface.getMessagesExcludingChat(LoginManager.getInstance().getUserId());
        if (adapter != null) {
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isSelf(long userId) {
        return LoginManager.getInstance().getUserId() == userId;
    }

    /**
     * The new adapter first gets the previously loaded list, which is null before the first load;
     * refresh replaces it right after.
     */
    private void setupAdapter() {
        adapter = new NewFriendAdapter(context);
        listView.setAdapter(adapter);
        adapter.setItems(messages);
    }

    /**
     * Used after a delete, so the removed row disappears once the database query returns.
     */
    private void reloadAsync() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // The list is loaded on a background thread; the field is assigned and handed to
                // the adapter on the UI thread.
                final List<MessageEntity> loaded = DBInterface.getMessagesExcludingChat(LoginManager.getInstance().getUserId());
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        messages = loaded;
                        adapter.setItems(messages);
                    }
                });
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter == null) {
            return;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null) {
            return;
        }
        // The menu is built for the adapter item at the pressed row; a null menuInfo leaves only
        // what the superclass added.
        addDeleteMenu(menu, adapter.getItem(info.position), this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The delete runs synchronously here and the reload runs after it in the background, so
        // the reload sees the row already gone.
        boolean result = handleDeleteClick(item, adapter);
        reloadAsync();
        return result;
    }

    /**
     * Static and driven only by its arguments, so it uses no fragment state; a null menu or item
     * adds nothing.
     */
    public static void addDeleteMenu(ContextMenu menu, MessageEntity item, MenuItem.OnMenuItemClickListener listener) {
        if (menu == null || item == null) {
            return;
        }
        MenuItem menuItem = menu.add(R.string.Delete);
        menuItem.setOnMenuItemClickListener(listener);
        Intent intent = new Intent();
        // item.id identifies the database row to delete, while item.msgId identifies the entry in
        // ConfirmedReqStore.
        intent.putExtra(EXTRA_MSG_ID, item.id);
        intent.putExtra(EXTRA_CONFIRMED_MSG_ID, item.msgId);
        menuItem.setIntent(intent);
    }

    public static boolean handleDeleteClick(MenuItem menuItem, NewFriendAdapter adapter) {
        if (menuItem == null || adapter == null) {
            return false;
        }
        Intent intent = menuItem.getIntent();
        if (intent == null) {
            return false;
        }
        // A missing extra reads as -1, and both ids are passed on as read.
        long msgId = intent.getLongExtra(EXTRA_MSG_ID, -1);
        new ConfirmedReqStore().removeConfirmed(intent.getLongExtra(EXTRA_CONFIRMED_MSG_ID, -1));
        DBInterface.deleteMessageById(msgId);
        // Returns true whenever an intent was attached, which marks the click as handled.
        return true;
    }
}
