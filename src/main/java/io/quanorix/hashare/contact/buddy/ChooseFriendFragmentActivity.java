/*
 * Hosts a ChooseFriendFragment for picking users and configures it only through intent extras.
 * startChooseFriends resolves a group from a peer id, offers its member ids as the candidate set,
 * can hide the current user and always uses ChooseBuddyActivity.REQUEST_CHOOSE_BUDDY.
 * startChooseFriendsChecked is the same call with the check flag forced on.
 * startChooseFriendsForGroup instead hides the group's current members, sends a null candidate set
 * and uses the caller's own request code. The activity itself only adds a back button and
 * analytics hooks and sets no result.
 */
package io.quanorix.hashare.contact.buddy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 选择好友的列表
 * 只用于选择成员
 * 需要返回列表
 */
public final class ChooseFriendFragmentActivity extends SingleFragmentActivity {
    /**
     * Candidate user ids: startChooseFriends fills it from the group's member list, and
     * startChooseFriendsForGroup sets it to null.
     */
    public static final String EXTRA_USER_ID_SET
            = "io.quanorix.hashare.EXTRA_userIdSet";

    public static final String EXTRA_USER_ID_LIST_CHOSEN
            = "io.quanorix.hashare.EXTRA_userIdListChosen";
    public static final String EXTRA_USER_ID_LIST_CHOSEN_DYNAMIC
            = "io.quanorix.hashare.EXTRA_userIdListChosenDynamic";
    public static final String EXTRA_USER_ID_LIST_CHOSEN_STATIC
            = "io.quanorix.hashare.EXTRA_userIdListChosenStatic";

    /**
     * User ids the list should leave out: either the current user or a whole group's members.
     */
    public static final String EXTRA_USER_ID_LIST_TO_HIDE
            = "io.quanorix.hashare.EXTRA_userIdListToHide";

    /**
     * Boolean copied from boolCheckAll in startChooseFriends.
     */
    public static final String EXTRA_SHOW_CHECK
            = "io.quanorix.hashare.EXTRA_show_check";

    @Override
    protected Fragment createFragment() {
        return createFragment2();
    }

    @Override
    protected void setupTopBar(TopContentView topBar) {
        if (topBar != null) {
            topBar.setLeftButton(R.drawable.wallet_back_arrow);
            topBar.setLeftText(R.string.Back);
            topBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    protected ChooseFriendFragment createFragment2() {
        return ChooseFriendFragment.newInstance();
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
    /**
     * 选择群里的成员
     */
    public static void startChooseFriends(Activity caller, PeerEntity peerEntity,
                                          boolean boolCheckAll, boolean showSelf) {

        // A null peer, or a peer id that ContactManager does not resolve to a group, returns
        // without starting anything and without telling the caller.
        if (peerEntity == null) {
            return;
        }
        GroupEntity groupEntity = ContactManager.getInstance().getGroup(peerEntity.getPeerId());
        if (groupEntity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("io.quanorix.hashare.EXTRA_group", groupEntity);
            // The cast needs the collection returned by getUserIdListFromString to be Serializable
            // at runtime, or it throws ClassCastException.
            bundle.putSerializable(EXTRA_USER_ID_SET, (Serializable) groupEntity.getUserIdListFromString());
            bundle.putBoolean(EXTRA_SHOW_CHECK, boolCheckAll);
            // With showSelf false, a one-element set holding LoginManager's current user id goes
            // in as the hide list, e.g. only user 42 is hidden when 42 is logged in.
            if (!showSelf) {
                Set<Long> list = new HashSet<>();
                list.add(LoginManager.getCurrentUserId());
                bundle.putSerializable(EXTRA_USER_ID_LIST_TO_HIDE, (Serializable) list);
            }
            Intent intent = new Intent(caller, ChooseFriendFragmentActivity.class);
            intent.putExtras(bundle);
            // The request code is fixed here, so callers must match REQUEST_CHOOSE_BUDDY in
            // onActivityResult rather than a code of their own.
            ActivityUtils.startActivityForResult(caller, intent, ChooseBuddyActivity.REQUEST_CHOOSE_BUDDY);
        }
    }
    /**
     * 选择群里的成员，EXTRA_show_check 为 true
     */
    public static void startChooseFriendsChecked(Activity caller, PeerEntity peerEntity,
                                                 boolean showSelf) {
        startChooseFriends(caller, peerEntity, true, showSelf);
    }
    public static void startChooseFriendsForGroup(Fragment caller, GroupEntity groupEntity,
                                                  int requestCode) {
        if (groupEntity != null) {
            Bundle bundle = new Bundle();
            // Here the group's members go into the hide list instead of the candidate set.
            bundle.putSerializable(EXTRA_USER_ID_LIST_TO_HIDE, (Serializable)groupEntity.getUserIdListFromString());
            bundle.putSerializable(EXTRA_USER_ID_SET, null);
            bundle.putSerializable("io.quanorix.hashare.EXTRA_group", groupEntity);

            Intent intent = new Intent();
            // The application context only names the target class; the launch itself goes through
            // the Fragment caller.
            intent.setClass(Lorraro.getAppContext(), ChooseFriendFragmentActivity.class);
            intent.putExtras(bundle);
            ActivityUtils.startActivityForResult(caller, intent, requestCode);
        }
    }
}
