/*
 * Shows a sortable, searchable contact list in one of two modes. In pick mode the user ticks
 * people and the ticked IDs are returned to the calling screen. With checking turned off, it shows
 * group members and opens a user's profile on tap. onCreate reads every option from the host
 * activity's intent, and createContentView builds the top bar, search header and letter side bar
 * before setupList fills userIdSet from the intent, the cached friend list or a later contact
 * event. refreshMembers turns that ID set into sorted users off the main thread, then applies them
 * and their selection state to the adapter on the UI thread.
 */
package io.quanorix.hashare.contact.buddy;

import android.app.Activity;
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

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.ContactAdapter;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.search.SearchActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Reads its options once in onCreate, keeps the resolved member IDs in userIdSet, and rebuilds the
 * adapter from that set whenever refreshMembers runs.
 */
public final class ChooseFriendFragment extends BaseActivity2
        implements MenuItem.OnMenuItemClickListener, AdapterView.OnItemClickListener {

    public static ChooseFriendFragment newInstance() {
        return new ChooseFriendFragment();
    }

    /**
     * Found in createContentView and attached to the list in setupList, so setupList must run
     * after it is assigned.
     */
    private View scrollToTopView;

    private ListView listView;

    /**
     * Attached to the list in setupList and released in onDestroyView.
     */
    private final ScrollHelper listScroller = ScrollHelper.create();

    private ContactManager contactManager = ContactManager.getInstance();
    private ContactAdapter contactAdapter;

    /**
     * Set as a side effect of getHostIntent in onCreate; the confirm button, member removal and
     * getFragmentActivity all read it.
     */
    private Activity hostActivity;

    private List<Long> staticChosenIds;     // Contacts which must be chosen and can not be cancelled.
    private List<Long> dynamicChosenIds;    // Contacts which can be dynamically chosen/not.

    /**
     * Removed from userIdSet each time refreshMembers runs, so these users stay hidden even after
     * a contact refresh rebuilds the set.
     */
    private Set<Long> hiddenUserIds;

    private Set<Long> userIdSet;        // Full set of contacts, or for group, a set of group members.
    private boolean userIdSetGiven;     // True when the caller supplied userIdSet.

    /**
     * Defaults to true when the intent lacks the extra. True gives the pick mode: confirm button,
     * adapter mode 3 and toggling on tap. False gives the member view: profile on tap and a
     * possible delete menu.
     */
    private boolean showCheck;
    /**
     * Only used in member-view mode, where its creatorId decides whether the delete menu is
     * registered and blocks deleting the creator.
     */
    private GroupEntity group;

    /**
     * Options are read here, before any view exists, because createContentView and setupList
     * depend on showCheck, group and the ID collections. Without an intent the host is finished
     * and the event subscription is never made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getHostIntent();
        if (intent == null) {
            getActivity().finish();
            return;
        }
        AppHelper.registerEventBus(this);

        staticChosenIds = (List<Long>) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_userIdListChosenStatic");
        dynamicChosenIds = (List<Long>) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_userIdListChosenDynamic");
        hiddenUserIds = (Set<Long>) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_userIdListToHide");
        userIdSet = (Set<Long>) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_userIdSet");
        // Remembered separately because onEvent later overwrites userIdSet with all contacts only
        // when the caller gave no set.
        userIdSetGiven = userIdSet != null;
        showCheck = intent.getBooleanExtra("io.quanorix.hashare.EXTRA_show_check", true);
        group = (GroupEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_group");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Returns the host's intent, or null when there is no host or no intent; in the second case it
     * also finishes the host.
     */
    private Intent getHostIntent() {
        hostActivity = getActivity();
        if (hostActivity == null) {
            return null;
        }

        Intent intent = hostActivity.getIntent();
        if (intent == null) {
            hostActivity.finish();
            return null;
        }
        return intent;
    }

    /**
     * Without a SingleFragmentActivity host or a top bar the bare layout is returned at once, so
     * in that case listView, the side bar and the adapter are never set up.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_friend, null);
        SingleFragmentActivity activity = getFragmentActivity();
        if (activity == null) {
            return rootView;
        }

        TopContentView topContentView = activity.getTopContentView();
        if (topContentView == null) {
            return rootView;
        }
        topContentView.setLeftText(R.string.Back);
        if (showCheck) {
            topContentView.setTitle(R.string.Select_Contact);
            topContentView.setRightText(R.string.Confirm);
            topContentView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    List<Long> chosenIdList = new ArrayList<>();
                    // Only IDs whose flag is true are returned; for example a selection map
                    // {5=true, 7=false} sends back [5]. The list is copied into a serializable
                    // result and the host closes with RESULT_OK.
                    List<Long> peerIdList = new ArrayList<>(contactAdapter.getSelectionMap().keySet());
                    for (long peerId : peerIdList) {
                        if (contactAdapter.getSelectionMap().get(peerId)) {
                            chosenIdList.add(peerId);
                        }
                    }
                    bundle.putSerializable("io.quanorix.hashare.EXTRA_userIdListChosen", (Serializable) chosenIdList);
                    intent.putExtras(bundle);
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                    hostActivity.finish();
                }
            });
        } else {
            topContentView.setTitle(R.string.Group_members);
        }

        // sorted list bar
        listView = (ListView) rootView.findViewById(R.id.friend_list);
        listView.setDivider(null);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_friend_choose, null);

        TextView search_text = (TextView) header.findViewById(R.id.search_text);
        search_text.setText(R.string.Search);

        header.findViewById(R.id.search_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(v.getContext(), "io.quanorix.hashare.EXTRA_searchOnline");
            }
        });

        // The header makes each list position one more than the adapter index, which is why
        // onItemClick and onCreateContextMenu subtract one. It is added before setupList sets the
        // adapter.
        listView.addHeaderView(header);

        SortSideBar sideBar = (SortSideBar) rootView.findViewById(R.id.sidebar);
        sideBar.setTextView((TextView) rootView.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter's section; a negative result means
                // no contact falls under that letter, so the list stays where it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
        });

        scrollToTopView = rootView.findViewById(R.id.listview_scroll_to_top_view);
        // The delete menu is offered only in member-view mode and only when the logged-in user
        // created the group.
        if (!showCheck && group != null && group.creatorId == LoginManager.getCurrentUserId()) {
            registerForContextMenu(listView);
        }
        setupList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listScroller.release();
        if (!showCheck && listView != null) {
            unregisterForContextMenu(listView);
        }
    }

    private SingleFragmentActivity getFragmentActivity() {
        if (hostActivity instanceof SingleFragmentActivity) {
            return (SingleFragmentActivity) hostActivity;
        }
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (contactAdapter == null || menu == null || menuInfo == null) {
            return;
        }
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;

        // off by 1 in ListView with HeaderView in it
        --position;

        // The chosen user travels to onMenuItemClick inside the menu item's intent rather than
        // through a field.
        UserEntity user = contactAdapter.getContact(position);
        if (user != null) {
            Intent intent = new Intent();
            intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", user);
            // Item id 0 is the value onMenuItemClick checks to recognise the delete action.
            MenuItem deleteMenuItem = menu.add(0, 0, 0, R.string.Delete);
            deleteMenuItem.setOnMenuItemClickListener(this);
            deleteMenuItem.setIntent(intent);
        }
    }

    /**
     * Returns false when nothing was handled: no adapter, intent or user, or an attempt to delete
     * the creator. Otherwise it returns true, including when the network is unavailable and
     * nothing is removed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null || contactAdapter == null) {
            return false;
        }
        Intent intent = item.getIntent();
        if (intent == null) {
            return false;
        }
        final UserEntity user = (UserEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_peerEntity");
        if (user == null) {
            return false;
        }
        if (item.getItemId() == 0) {
            if (group.creatorId == user.peerId) {
                ToastUtils.showToast(context, R.string.You_can_not_delete_yourself);
                return false;
            }
            if (AppHelper.checkNetworkAvailable()) {
                // The stored group entity is updated and saved on a background thread. The
                // in-memory membership is removed right away, and the host is finished without
                // waiting for the save.
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        GroupEntity entity = contactManager.getGroup(group.peerId);
                        if (entity != null) {
                            entity.quitGroup(user.getPeerId());
                            DBInterface.saveGroup(entity);
                        }
                    }
                });

                contactManager.removeGroupMember(group.peerId, user.getPeerId());
                if (getFragmentActivity() != null) {
                    getFragmentActivity().finish();
                }
            }
        }
        return true;
    }

    @Override
    public void onVisible() {

        // no implement
    }

    /**
     * Needs listView and scrollToTopView assigned first. A caller-given set is refreshed straight
     * away. Otherwise the cached friend list gives a quick first display, and refreshUsers
     * requests a fresh list whose result arrives through onEvent.
     */
    private void setupList() {

        contactAdapter = new ContactAdapter(getActivity());
        contactAdapter.setHasHeader(false);
        if (showCheck) {
            contactAdapter.setMode(3);
        }
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(this);
        listScroller.attach(listView, scrollToTopView);
        if (userIdSet != null) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    refreshMembers();
                }
            });
        } else {
            KeyValueCache.getInstance().getObjectAsync("friend_list", new ResultCallback<Object>() {
                @Override
                public void runResultOnMainThread(Object returnValue) {
                    final List<UserEntity> list = (List<UserEntity>) returnValue;
                    // A missing or empty cache leaves the list empty until the refresh event
                    // arrives.
                    if (!CollectionUtils.isEmpty(list)) {
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                userIdSet = new HashSet<>();
                                for (UserEntity entity : list) {
                                    userIdSet.add(entity.getPeerId());
                                }
                                refreshMembers();
                            }
                        });
                    }
                }
            });
            contactManager.refreshUsers();
        }
    }

    /**
     * Types 1 and 10 are handled alike: a non-empty event rewrites the cached friend list and
     * rebuilds the rows. Types 2 and 3 only show the Failure or Time_out toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContactEvent event) {
        switch (event.type) {
            case 1:
            case 10:
                AsyncUtils.executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (!event.empty) {
                            KeyValueCache.getInstance().putSerializable(
                                    "friend_list",
                                    (Serializable) contactManager.getAllUsers());

                            // refresh view to reflect the change of possible item selection changes
                            if (!userIdSetGiven) {
                                userIdSet = new HashSet<Long>();
                                for (UserEntity entity : contactManager.getAllUsers()) {
                                    userIdSet.add(entity.getPeerId());
                                }
                            }
                            refreshMembers();
                        }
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
     * Runs on a background thread and needs a non-null userIdSet. Hidden IDs are removed from
     * userIdSet itself before lookup; for example {1,2,3} with hidden {2} becomes {1,3} and shows
     * two rows.
     */
    private void refreshMembers() {
        if (!CollectionUtils.isEmpty(hiddenUserIds)) {
            for (Long id : hiddenUserIds) {
                userIdSet.remove(id);
            }
        }

        final List<UserEntity> users = toUserEntities(new ArrayList<>(userIdSet));
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Contacts are set before selection is applied. Static and dynamic IDs are merged
                // into one set, so an ID in both lists is marked once.
                contactAdapter.setContacts(users);
                Set<Long> allChosenIds = new HashSet<>();
                if (!CollectionUtils.isEmpty(staticChosenIds)) {
                    allChosenIds.addAll(staticChosenIds);
                }
                if (!CollectionUtils.isEmpty(dynamicChosenIds)) {
                    allChosenIds.addAll(dynamicChosenIds);
                }
                contactAdapter.markSelected(allChosenIds);
                // Make sure that unchoosable item is un-checkable.
                if (staticChosenIds != null) {
                    contactAdapter.setDisabledIds(staticChosenIds);
                }
            }
        });
    }

    /**
     * A tap on list position 3 reaches adapter contact 2 because of the header row. In pick mode
     * it flips that ID's flag in the selection map and redraws; otherwise it opens the user's
     * profile.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserEntity user = contactAdapter.getContact(position - 1);
        if (user != null) {
            long peerId = user.getPeerId();
            if (showCheck) {
                contactAdapter.getSelectionMap().put(peerId, !contactAdapter.getSelectionMap().get(peerId));
                contactAdapter.notifyDataSetChanged();
            } else {
                UserInfoActivity.open(context, peerId);
            }
        }
    }

    /**
     * An empty or null ID list yields an immutable empty list. Each ID is looked up in
     * ContactManager, and entries that come back null stay in the list but are skipped when
     * setting pinyin before sortUsers orders them.
     */
    private List<UserEntity> toUserEntities(List<Long> userIdList) {
        if (CollectionUtils.isEmpty(userIdList)) {
            return Collections.emptyList();
        }
        List<UserEntity> users = new ArrayList<>();
        for (Long userId : userIdList) {
            users.add(contactManager.getUser(userId));
        }
        if (!users.isEmpty()) {
            for (UserEntity user : users) {
                if (user != null) {
                    user.setPinYinElement();
                }
            }
            users = contactManager.sortUsers(users);
        }
        return users;
    }
}
