/*
 * Lists phone book contacts from ContactManager under a header row that opens PhonebookActivity,
 * with pull-to-refresh, a letter side bar and a long-press delete. loadContacts is the single load
 * path, called from onVisible and from each pull-to-refresh. The list view has one header, so list
 * positions run one ahead of adapter indexes, and the side bar and context menu shift by one in
 * opposite directions. Deleting the last contact posts ResultCode.CODE_20 on the event bus, and
 * this screen's own subscriber turns that into the empty state.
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
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.contact.phonebook.PhoneBook;
import io.quanorix.hashare.contact.phonebook.PhoneBookAdapter;
import io.quanorix.hashare.contact.phonebook.PhoneBookPrefs;
import io.quanorix.hashare.contact.phonebook.PhonebookActivity;
import io.quanorix.hashare.util.AppHelper;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友邀请界面
 */
public final class RecommendFriendsFragment extends BaseActivity2 implements MenuItem.OnMenuItemClickListener,
        PhoneBookAdapter.OperationListener, SortSideBar.OnTouchingLetterChangedListener
{

    /**
     * Key under which the pressed PhoneBook travels, serialized, on the delete menu item's intent.
     */
    public static final String EXTRA_PHONE_BOOK_ITEM = "io.quanorix.hashare.EXTRA_phone_book_item";

    private final ContactManager dataManager = ContactManager.getInstance();
    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private PhoneBookAdapter adapter;
    private SortSideBar sideBar;
    private static final int CONTACT_TYPE_ONE = 1;
    /**
     * Menu item id given to the delete entry; handleDeleteClick only deletes when the clicked item
     * has this id.
     */
    private static final int DELETE_ITEM_ID = 2;

    public static RecommendFriendsFragment newInstance() {
        return new RecommendFriendsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so the CODE_20 subscriber only reacts during that
        // span.
        AppHelper.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        unregisterForContextMenu(listView);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    @Override
    public void onVisible() {
        loadContacts();
    }

    private View inflateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.activity_recommend_friends, null);
        refreshLayout = (MaterialRefreshLayout) contentView.findViewById(R.id.recommend_friends_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadContacts();
            }
        });
        // Load-more is switched off here and again after every load, leaving pull-to-refresh as
        // the only gesture.
        refreshLayout.setLoadMore(false);
        listView = (ListView) contentView.findViewById(R.id.recommend_friends_listview);
        View friendView = LayoutInflater.from(context).inflate(R.layout.header_recommend_friends, null);
        friendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhonebookActivity.start(v.getContext());
            }
        });
        // The header takes list position 0, which is the source of the one-position offset used in
        // the context menu and side bar.
        listView.addHeaderView(friendView);
        adapter = new PhoneBookAdapter(context, 0);
        listView.setAdapter(adapter);
        // Row buttons report back through onOperationClick.
        adapter.setOperationListener(this);
        sideBar = (SortSideBar) contentView.findViewById(R.id.sidebar);
        TextView dialogText = (TextView) contentView.findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(this);
        registerForContextMenu(listView);
        return contentView;
    }

    private void loadContacts() {
        if (dataManager == null) {
            return;
        }
        List<PhoneBook> rawPhones = dataManager.getPhoneBooks();
        // A null list stops the refresh spinner and hides the side bar, but the adapter keeps
        // showing its current items.
        if(rawPhones == null)
        {
            refreshLayout.finishRefresh();
            sideBar.setVisibility(View.GONE);
            return;
        }
        // Called before either branch, so the spinner stops for empty and non-empty results alike.
        refreshLayout.finishRefresh();
        if (rawPhones.isEmpty()) {
            showEmpty();
        } else {
            showContacts(rawPhones);
        }
    }

    private void showEmpty() {
        if (adapter != null) {
            // Clearing the items empties the list; the header row stays because it belongs to the
            // list view, not the adapter.
            adapter.clearItems();
        }
        sideBar.setVisibility(View.GONE);
        refreshLayout.setLoadMore(false);
    }

    private void showContacts(List<PhoneBook> filtered) {
        // The side bar is shown only when there are rows to jump to.
        sideBar.setVisibility(View.VISIBLE);
        adapter.setItems(filtered);
        refreshLayout.setLoadMore(false);
    }

    @Override
    public void onOperationClick(int position, PhoneBook item) {
        // Only the tapped row's user id is used; position is ignored.
        AddContactRequestActivity.start(context, item.getUserId(), 0);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter == null || menu == null || menuInfo == null) {
            return;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null) {
            return;
        }
        // The adapter index is the list position minus one, so list position 5 gives index 4. A
        // null item leaves the menu empty.
        int position = info.position - 1;
        PhoneBook item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        addDeleteMenu(menu, item, position, this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return handleDeleteClick(item, adapter);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is looked up. A section starting at
        // adapter index 3 is selected as list position 4, one past the header; a negative position
        // means no section, and nothing scrolls.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position >= 0) {
            listView.setSelection(position + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
        if (event == null) {
            return;
        }
        // Only CODE_20, which handleDeleteClick posts when the last row is deleted, switches to
        // the empty state; other integers are ignored.
        if (event == ResultCode.CODE_20) {
            showEmpty();
        }
    }

    public static void addDeleteMenu(ContextMenu menu, PhoneBook item, int itemPos, MenuItem.OnMenuItemClickListener listener) {
        if (menu == null || item == null) {
            return;
        }
        // The title text is read from the application context, so this static helper needs no
        // fragment.
        menu.setHeaderTitle(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Tip));
        MenuItem deleteItem = menu.add(0, DELETE_ITEM_ID, 0, R.string.Delete);
        Intent intent = new Intent();
        // Both the adapter index and the PhoneBook go on the intent, because the static click
        // handler receives only the menu item and the adapter.
        intent.putExtra("io.quanorix.hashare.EXTRA_ads_item_pos", itemPos);
        intent.putExtra(EXTRA_PHONE_BOOK_ITEM, item);
        deleteItem.setIntent(intent);
        deleteItem.setOnMenuItemClickListener(listener);
    }

    public static boolean handleDeleteClick(MenuItem menuItem, PhoneBookAdapter adapter) {
        if (menuItem == null || adapter == null) {
            return false;
        }
        Intent intent = menuItem.getIntent();
        if (intent == null) {
            return false;
        }
        // A missing position extra reads as 0, the first adapter row.
        int position = intent.getIntExtra("io.quanorix.hashare.EXTRA_ads_item_pos", 0);
        PhoneBook phone = (PhoneBook) intent.getSerializableExtra(EXTRA_PHONE_BOOK_ITEM);
        if (phone == null) {
            return false;
        }
        // Any other item id skips the delete but still returns true, as long as an intent and a
        // PhoneBook are present.
        if (menuItem.getItemId() == DELETE_ITEM_ID) {
            adapter.removeItem(position);
            // Besides leaving the adapter, the number is removed from ContactManager and recorded
            // through PhoneBookPrefs.markRecommendIgnored.
            ContactManager.getInstance().removePhoneBook(phone.getPhoneNumber());
            new PhoneBookPrefs(Lorraro.getAppContext()).markRecommendIgnored(phone.getPhoneNumber());

            // Counted after removeItem, so deleting the only remaining row gives 0 and posts the
            // event.
            if (adapter.getCount() == 0) {
                AppHelper.postEvent(ResultCode.CODE_20);
            }
        }
        return true;
    }
}
