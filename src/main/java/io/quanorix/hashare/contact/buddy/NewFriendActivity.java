/*
 * Lists the logged-in user's non-chat messages so the user can confirm a request, open the other
 * party's profile, or delete a row from a long-press menu. Confirming calls ContactManager and
 * shows a loading dialog. The result comes back as a ContactEvent on the main thread, which can
 * add the sender as a buddy, mark the message handled and open a chat. The messages field and the
 * adapter must hold the same list, because clicks are resolved by indexing into the field. The
 * delete helpers are static and take everything they need from the menu item's intent.
 */
package io.quanorix.hashare.contact.buddy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ConfirmedReqStore;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.ContactUpdateEvent;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class NewFriendActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {

    /**
     * Despite the name, this extra carries the database row id (entity.id), which
     * handleDeleteMenuItem passes to DBInterface.deleteMessageById.
     */
    public static final String EXTRA_MSG_ID = "io.quanorix.hashare.EXTRA_msgId";
    /**
     * Carries entity.msgId, which is removed from ConfirmedReqStore when the row is deleted.
     */
    private static final String EXTRA_CONFIRMED_MSG_ID = "io.quanorix.hashare.EXTRA_confirmedMsgId";
    private ListView listView;
    private NewFriendAdapter adapter;
    /**
     * This is the list the adapter shows; openPeerProfile indexes it by ListView position, so
     * every reload assigns it and the adapter together.
     */
    private List<MessageEntity> messages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Loads data before the adapter exists: refreshMessages skips the adapter while it is
        // null, and setupAdapter then hands it the loaded list.
        loadInitialData();
        setupAdapter();
        // Registered only after the adapter is built, because onEvent and its callbacks call
        // adapter.notifyDataSetChanged.
        AppHelper.registerEventBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterForContextMenu(listView);
        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContactEvent event) {
        dismissLoading();
        switch (event.type) {
            // With a null message nothing else happens. Otherwise a sender id above 0 is added as
            // a buddy, and the message's msgId is recorded as confirmed in either case.
            case 16: {
                final MessageEntity message = event.message;
                if (message == null) {
                    return;
                }
                // 添加对方
                if (message.fromId > 0) {
                    // addFriend does a ContactManager lookup and a preferences commit, so it runs
                    // in the background; the UI work follows through runOnUiThread.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            addFriend(message.fromId);
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    AppHelper.postEvent(new ContactEvent(21));
                                    // Saves the message with status 5 through DBInterface, after
                                    // the buddy has been stored.
                                    markHandled(message);
                                    // 进入聊天窗口
                                    ChatActivity.startChat(appContext, SessionManager.buildKey(event.userId, 1));
                                }
                            });
                        }
                    });
                } else {
                    // 用户不存在
                    ToastUtils.showToast(appContext, R.string.User_does_not_exist);
                }
                // This is outside the fromId check, so even a request whose sender id is 0 or
                // below gets its msgId written to ConfirmedReqStore.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        ConfirmedReqStore store = new ConfirmedReqStore();
                        store.addConfirmed(message.msgId);
                    }
                });
                break;
            }
            case 18:
                ToastUtils.showToast(appContext, R.string.Failure);
                break;
            // Reloads the list synchronously on the main thread, since this subscriber runs in
            // ThreadMode.MAIN.
            case 20:
                refreshMessages();
                break;
        }
    }

    /**
     * Mutates the entity passed in and writes it back; the caller decides which thread this runs
     * on, here the UI thread.
     */
    private void markHandled(MessageEntity entity) {
        entity.status = 5;
        DBInterface.saveMessage(entity);
    }

    /**
     * With no logged-in user it returns before any write, so no buddy is stored and no update
     * event is posted.
     */
    private void addFriend(long id) {
        // 好友添加到离线缓存
        UserEntity user = LoginManager.getCurrentUser();
        if (user == null) {
            return;
        }
        // The store is keyed by the current user's peerId, so each account on the device keeps its
        // own buddy file.
        BuddyStore buddyStore = new BuddyStore(user.peerId);
        UserEntity friend = ContactManager.getInstance().getUser(id);
        // The user fetched from ContactManager is cached under the same id that is then marked as
        // a buddy.
        ContactManager.getInstance().getUserCache().put(id, friend);
        buddyStore.addBuddy(id);
        AppHelper.postEvent(ContactUpdateEvent.CONTACT_INFO_UPDATE);
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Init-----------------------------------------------
    //----------------------------------------------------------------------------------------------

    private void initViews() {
        listView = (ListView) findViewById(R.id.new_friend_list);
        TopContentView topContentView = (TopContentView) findViewById(R.id.top_content_view);
        topContentView.setTitle(R.string.new_friends);
        topContentView.setTopBarBackground(R.drawable.ic_chat_bg);
        topContentView.setTitleColor(ResourceUtils.getColor(this, R.color.abs_white));
        topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this ListView, so the click position is also the
                // index into messages.
                openPeerProfile(position);
            }
        });
        // Long-pressing a row now calls onCreateContextMenu, which builds the delete item.
        registerForContextMenu(listView);
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Action---------------------------------------------
    //----------------------------------------------------------------------------------------------

    private void openPeerProfile(int position) {
        // Opens the other party: when the sender is the current user, toId is used, otherwise
        // fromId. For example, with own id 7, fromId 7 and toId 9, profile 9 opens.
        long peerId = isOwnId(messages.get(position).fromId) ?
                messages.get(position).toId :
                messages.get(position).fromId;
        UserInfoActivity.open(appContext, peerId);
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------Data Manage-------------------------------------------
    //----------------------------------------------------------------------------------------------

    private void loadInitialData() {
        refreshMessages();
    }

    private void refreshMessages() {
        // Runs the database query on the calling thread; during onCreate the adapter is still null
        // and only the field is set.
        messages = DBInterface.getMessagesExcludingChat(LoginManager.getInstance().getUserId());
        if (adapter != null) {
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isOwnId(long id) {
        return LoginManager.getInstance().getUserId() == id;
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------------Adapter---------------------------------------------
    //----------------------------------------------------------------------------------------------

    private void setupAdapter() {
        adapter = new NewFriendAdapter(appContext);
        listView.setAdapter(adapter);
        adapter.setItems(messages);
        adapter.setListener(new NewFriendAdapter.OnFriendConfirmListener() {
            @Override
            public void onConfirm(MessageEntity entity, long id) {
                // Without a network it returns before the request, so no loading dialog appears.
                if (!AppHelper.checkNetworkAvailable())
                    return;
                ContactManager.getInstance().confirmContactApply(entity, id);
                // The dialog stays up until onEvent receives the next ContactEvent of any type.
                showLoadingResId(R.string.Please_Wait, false);
            }
        });
    }

    /**
     * Queries off the main thread, then hands the result to the adapter on the UI thread. The
     * messages field is reassigned on the UI thread.
     */
    private void reloadMessagesAsync() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<MessageEntity> loaded = DBInterface.getMessagesExcludingChat(LoginManager.getInstance().getUserId());
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the field and the adapter are updated on the UI thread, so a click
                        // never sees a list the adapter does not show.
                        messages = loaded;
                        adapter.setItems(messages);
                    }
                });
            }
        });
    }

    //----------------------------------------------------------------------------------------------
    //-----------------------------------------Launch-----------------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter == null)
            return;
        // The cast relies on the ListView supplying AdapterContextMenuInfo; with no header view,
        // info.position is the adapter index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null)
            return;
        MessageEntity messageEntity = adapter.getItem(info.position);
        // Passing this activity as the listener routes the delete click to onMenuItemClick.
        addDeleteMenuItem(menu, messageEntity, this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The delete runs synchronously on the calling thread; the adapter is only null-checked
        // there, so the reload afterwards is what removes the row from view.
        boolean result = NewFriendActivity.handleDeleteMenuItem(item, adapter);
        reloadMessagesAsync();
        return result;
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, NewFriendActivity.class));
    }

    //----------------------------------------------------------------------------------------------
    //-----------------------------------------Utils------------------------------------------------
    //----------------------------------------------------------------------------------------------

    public static void addDeleteMenuItem(ContextMenu menu, MessageEntity entity, MenuItem.OnMenuItemClickListener itemClickListener) {
        // Shared helper. The row id and the msgId travel in the item's intent, so
        // handleDeleteMenuItem needs no activity state. A null menu or entity adds nothing.
        if (menu == null || entity == null)
            return;
        MenuItem menuItem = menu.add(R.string.Delete);
        menuItem.setOnMenuItemClickListener(itemClickListener);
        Intent data = new Intent();
        data.putExtra(EXTRA_MSG_ID, entity.id);
        data.putExtra(EXTRA_CONFIRMED_MSG_ID, entity.msgId);
        menuItem.setIntent(data);
    }

    public static boolean handleDeleteMenuItem(MenuItem item, NewFriendAdapter adapter) {
        if (item == null || adapter == null)
            return false;
        Intent data = item.getIntent();
        if (data == null)
            return false;

        // A missing extra reads as -1, and that value is passed to deleteMessageById unchanged.
        long msgId = data.getLongExtra(EXTRA_MSG_ID, -1);
        ConfirmedReqStore store = new ConfirmedReqStore();
        // The confirmed marker for this msgId is dropped together with the row.
        store.removeConfirmed(data.getLongExtra(EXTRA_CONFIRMED_MSG_ID, -1));
        DBInterface.deleteMessageById(msgId);
        // Returns true whenever the item carries an intent, without checking whether a row was
        // actually deleted.
        return true;
    }
}
