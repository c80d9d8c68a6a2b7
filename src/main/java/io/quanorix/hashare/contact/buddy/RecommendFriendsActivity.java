/*
 * Shows phone-book contacts from ContactManager with a header that opens the full phone book, an
 * alphabet side bar for jumping, and pull-to-refresh that reloads the list. Tapping a row's
 * operation starts a contact request. A long-press menu deletes an entry: it is removed from the
 * adapter and from ContactManager, and its number is marked ignored in PhoneBookPrefs. When the
 * last entry goes, ResultCode.CODE_20 is posted on the event bus, and this activity's subscriber
 * switches to the empty state. The header shifts ListView positions by one against adapter
 * positions, which both the menu and the side bar correct for.
 */
package io.quanorix.hashare.contact.buddy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.contact.AddContactRequestActivity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.phonebook.PhoneBook;
import io.quanorix.hashare.contact.phonebook.PhoneBookAdapter;
import io.quanorix.hashare.contact.phonebook.PhoneBookPrefs;
import io.quanorix.hashare.contact.phonebook.PhonebookActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class RecommendFriendsActivity extends BaseActivity implements
        MenuItem.OnMenuItemClickListener,
        PhoneBookAdapter.OperationListener,
        SortSideBar.OnTouchingLetterChangedListener {

    private static final int MENU_ID_OTHER = 1;
    /**
     * handleDeleteMenuItem changes data only for items with this id; an item with any other id
     * still returns true.
     */
    private static final int MENU_ID_DELETE = 2;
    public static final String EXTRA_PHONE_BOOK_ITEM = "io.quanorix.hashare.EXTRA_phone_book_item";
    public static final String EXTRA_ADS_ITEM_POS = "io.quanorix.hashare.EXTRA_ads_item_pos";

    private MaterialRefreshLayout refreshLayout;
    private ListView listView;
    private SortSideBar sideBar;
    private PhoneBookAdapter adapter;
    /**
     * The singleton is captured once, when the activity is constructed.
     */
    private final ContactManager contactManager = ContactManager.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_friends;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onCreate, ahead of the content view setup done
        // in the base class.
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
        initViews();
        // The first load reuses the same path as pull-to-refresh.
        loadPhoneBook();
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
        AppHelper.unregisterEventBus(this);
        unregisterForContextMenu(listView);
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Init-----------------------------------------------
    //----------------------------------------------------------------------------------------------

    private void initViews() {
        TopContentView topContentView = (TopContentView) findViewById(R.id.top_content_view);
        topContentView.setTitle(R.string.recommend_friends);
        topContentView.setTopBarBackground(R.drawable.ic_contact_bg);
        topContentView.setTitleColor(ResourceUtils.getColor(this, R.color.abs_white));
        topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendFriendsActivity.this.finish();
            }
        });

        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.recommend_friends_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadPhoneBook();
            }
        });
        // Only pull-down refresh is used; each load path sets load-more off again.
        refreshLayout.setLoadMore(false);
        listView = (ListView) findViewById(R.id.recommend_friends_listview);

        View header = LayoutInflater.from(appContext).inflate(R.layout.header_recommend_friends, null);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhonebookActivity.start(v.getContext());
            }
        });
        // The header occupies ListView position 0, so adapter item n is at ListView position n+1;
        // adding it before setAdapter also keeps older Android releases happy.
        listView.addHeaderView(header);

        // 添加通讯录列表
        adapter = new PhoneBookAdapter(appContext, 0);
        listView.setAdapter(adapter);
        adapter.setOperationListener(this);

        // 添加字母索引控件
        sideBar = (SortSideBar) findViewById(R.id.sidebar);
        // The side bar shows the letter being touched in this TextView.
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(this);

        // Long-pressing a row now calls onCreateContextMenu.
        registerForContextMenu(listView);
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Events---------------------------------------------
    //----------------------------------------------------------------------------------------------

    /**
     * Load phone books from the ContactManager.
     */
    private void loadPhoneBook() {
        if (contactManager == null)
            return;
        // The contacts are read synchronously on the main thread.
        List<PhoneBook> phoneBooks = contactManager.getPhoneBooks();     // get contacts
        // A null list stops the refresh indicator and hides the side bar but leaves the adapter's
        // rows in place, whereas an empty list clears them.
        if (phoneBooks == null) {
            refreshLayout.finishRefresh();
            sideBar.setVisibility(View.GONE);
        } else {
            refreshLayout.finishRefresh();
            if (phoneBooks.isEmpty()) {
                showEmptyState();
            } else {
                showPhoneBook(phoneBooks);
            }
        }
    }

    /**
     * Show the empty state of phone books.
     */
    private void showEmptyState() {
        // Clears the rows and hides the side bar; this is also reached through the CODE_20 event
        // after the last delete.
        if (adapter != null) {
            adapter.clearItems();
        }
        sideBar.setVisibility(View.GONE);
        refreshLayout.setLoadMore(false);
    }

    private void showPhoneBook(List<PhoneBook> data) {
        sideBar.setVisibility(View.VISIBLE);
        adapter.setItems(data);
        refreshLayout.setLoadMore(false);
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------------Create----------------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override
    public void onOperationClick(int position, PhoneBook item) {
        // Only the contact's user id is taken from the row; the position is ignored.
        AddContactRequestActivity.start(appContext, item.getUserId(), 0);
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Launch---------------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter == null || menu == null || menuInfo == null)
            return;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (info == null)
            return;
        // Converts the ListView position to an adapter position: with one header, row 3 becomes
        // item 2. A long press on the header gives -1, and the menu is built only if getItem
        // returns an item.
        int position = info.position - listView.getHeaderViewsCount();
        PhoneBook phoneBook = adapter.getItem(position);
        if (phoneBook == null)
            return;
        // The adapter position is stored so that the delete can remove the same row later.
        addDeleteMenuItem(menu, phoneBook, position, this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return RecommendFriendsActivity.handleDeleteMenuItem(item, adapter);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched label is used, so s must be non-empty.
        char c = s.charAt(0);
        int position = adapter.getPositionForSection(c);
        // A negative section position leaves the list where it is. Otherwise adapter index 4
        // becomes ListView row 5, which assumes the single header added in initViews.
        if (position >= 0) {
            // offset for the header view
            listView.setSelection(position + 1);
        }
    }

    /**
     * The Integer represents the event code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Integer event) {
        // Every Integer posted on the bus reaches this method; only CODE_20 changes anything.
        if (event == null)
            return;
        if (event == ResultCode.CODE_20) {
            showEmptyState();
        }
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Utils----------------------------------------------
    //----------------------------------------------------------------------------------------------

    public static void addDeleteMenuItem(ContextMenu menu, PhoneBook phoneBook, int pos, MenuItem.OnMenuItemClickListener itemClickListener) {
        if (menu == null || phoneBook == null)
            return;
        Context context = Lorraro.getAppContext();
        String title = ResourceUtils.getString(context, R.string.Tip);
        // The menu header shows the Tip string, and the only item added is Delete with id
        // MENU_ID_DELETE.
        menu.setHeaderTitle(title);
        MenuItem menuItem = menu.add(0, MENU_ID_DELETE, 0, R.string.Delete);
        menuItem.setOnMenuItemClickListener(itemClickListener);
        // The position and the PhoneBook travel in the item's intent, so handleDeleteMenuItem
        // needs no activity state; PhoneBook is read back as a Serializable.
        menuItem.setIntent(new Intent()
                .putExtra(EXTRA_ADS_ITEM_POS, pos)
                .putExtra(EXTRA_PHONE_BOOK_ITEM, phoneBook));
    }

    public static boolean handleDeleteMenuItem(MenuItem item, PhoneBookAdapter adapter) {
        if (item == null || adapter == null)
            return false;
        Intent data = item.getIntent();
        if (data == null)
            return false;

        // A missing position reads as 0.
        int adsPos = data.getIntExtra(EXTRA_ADS_ITEM_POS, 0);
        PhoneBook phoneBook = (PhoneBook) data.getSerializableExtra(EXTRA_PHONE_BOOK_ITEM);
        // Without a PhoneBook in the intent, it returns false and removes nothing.
        if (phoneBook == null)
            return false;

        if (item.getItemId() == MENU_ID_DELETE) {
            // Removes the row at the position stored when the menu was built, so the list must not
            // change while the menu is open.
            adapter.removeItem(adsPos);
            ContactManager.getInstance().removePhoneBook(phoneBook.getPhoneNumber());
            PhoneBookPrefs prefs = new PhoneBookPrefs(Lorraro.getAppContext());
            // The number is stored as ignored, separately from its removal from ContactManager.
            prefs.markRecommendIgnored(phoneBook.getPhoneNumber());

            // Once the adapter is empty, the posted code reaches onEventMainThread, which calls
            // showEmptyState.
            if (adapter.getCount() == 0) {
                AppHelper.postEvent(ResultCode.CODE_20);
            }
        }
        return true;
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, RecommendFriendsActivity.class));
    }
}
