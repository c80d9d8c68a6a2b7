/*
 * Shows the full contact list with pull-to-refresh and letter side-bar jumps, and reports a tapped
 * contact to an OnContactSelectedListener. The view first fills from the cached friend list, and
 * the refresh listener calls ContactManager.refreshUsers, whose outcome comes back as a
 * ContactEvent. Both paths fill the shared contacts list under its lock and post REFRESH_MSG, and
 * refreshHandler then pushes that list into the adapter.
 */
package io.quanorix.hashare.contact.buddy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.contact.ContactAdapter;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;

public final class ContactListFragment extends BaseActivity2 implements SortSideBar.OnTouchingLetterChangedListener {

    public static ContactListFragment newInstance() {
        return new ContactListFragment();
    }

    private MaterialRefreshLayout refreshLayout;

    private ListView listView;

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnContactSelectedListener listener;

    public void setListener(OnContactSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Written by the cache callback and the background event task and read by the handler, so
     * every access locks on this list; it is also the list handed to the adapter.
     */
    private final List<UserEntity> contacts = new ArrayList<>();
    private final ContactManager contactManager = ContactManager.getInstance();

    private ContactAdapter contactAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_contact_list, null);
        SortSideBar sideBar = (SortSideBar) rootView.findViewById(R.id.sidebar);
        sideBar.setTextView((TextView) rootView.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(this);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.contact_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                contactManager.refreshUsers();
            }
        });
        refreshLayout.setLoadMore(false);
        // Starts a refresh as soon as the view is built, so fresh contacts are requested on every
        // open.
        refreshLayout.autoRefresh();

        listView = (ListView) rootView.findViewById(R.id.contact_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the adapter's contacts directly, since this list has no
                    // header view: the row shown, even while a refresh refills the list behind it.
                    listener.onUserSelected((UserEntity) contactAdapter.getItem(position));
                }
            }
        });

        // The adapter gets the still-empty contacts list so the view exists before any data
        // arrives.
        contactAdapter = new ContactAdapter(context);
        contactAdapter.setContacts(contacts);
        listView.setAdapter(contactAdapter);

        KeyValueCache.getInstance().getObjectAsync("friend_list", new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object returnValue) {
                final List<UserEntity> list = (List<UserEntity>) returnValue;
                // A null or empty cache leaves the view empty until the refresh event comes in.
                if (!CollectionUtils.isEmpty(list)) {
                    synchronized (contacts) {
                        contacts.clear();
                        contacts.addAll(list);
                    }
                    refreshHandler.sendEmptyMessage(REFRESH_MSG);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        AppHelper.cancelHandlerCallbacks(refreshHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContactEvent event) {
        // Every event type, failure and time-out included, stops the pull-to-refresh indicator.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        switch (event.type) {
            case 1:
            case 10:
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared even for an empty event, so an empty result empties
                        // the view. The cache is only written when the result is non-empty, so the
                        // previous cached list survives. Two refreshes may run at once (the first
                        // reply asks again), so one at a time fills and stores the list.
                        synchronized (contacts) {
                            contacts.clear();

                            if (!event.empty) {
                                contacts.addAll(contactManager.getAllUsers());
                                KeyValueCache.getInstance().putSerializable("friend_list", (Serializable) contacts);
                            }
                        }
                        refreshHandler.sendEmptyMessage(REFRESH_MSG);
                    }
                });
                break;
            case 2:
                ToastUtils.showToast(context, R.string.Failure);
                break;
            case 3:
                ToastUtils.showToast(context, R.string.Time_out);
                break;
            default:
                break;
        }
    }


    /**
     * The only message refreshHandler acts on; anything else is ignored.
     */
    private static final int REFRESH_MSG = 1;

    @SuppressLint("HandlerLeak")
    private final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_MSG:
                    // An empty contacts list clears the adapter instead of being passed to
                    // setContacts. The list is read under the lock that onEvent fills it under.
                    synchronized (contacts) {
                        if (contacts.isEmpty()) {
                            contactAdapter.clearContacts();
                        } else {
                            contactAdapter.setContacts(contacts);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onTouchingLetterChanged(String s) {
        // Jumps to the first row under the touched letter; a negative position means no contact
        // starts with it, so the list does not move.
        int position = contactAdapter.getPositionForSection(s.charAt(0));
        if (position >= 0) {
            listView.setSelection(position);
        }
    }

    @Override
    public void onVisible() {

    }

    /**
     * Implemented by the host to receive the contact whose row was tapped.
     */
    public interface OnContactSelectedListener {

        void onUserSelected(UserEntity user);
    }

}
