/*
 * Shows a single contact list under a styled top bar and hands the tapped user back to the caller.
 * createFragment supplies the ContactListFragment. After the superclass setup, onCreate attaches a
 * listener to the inherited fragment. That listener wraps the chosen UserEntity in a result
 * intent, sets RESULT_OK and finishes. Leaving by the back arrow calls finish with no result, so
 * the caller sees RESULT_CANCELED.
 */
package io.quanorix.hashare.contact.buddy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 单选好友
 * 提供一个侦听器，当用户选择时，通过 setResult 把选择的对象传出去
 */
public final class ChooseBuddyActivity extends SingleFragmentActivity {
    /**
     * Result extra key under which the chosen UserEntity is returned; callers read it back with
     * this same key.
     */
    public static final String EXTRA_USER = "io.quanorix.hashare.EXTRA_user";

    /**
     * ChooseFriendFragmentActivity.startChooseFriends also uses this request code, so a caller's
     * onActivityResult sees this value for both pickers.
     */
    public static final int REQUEST_CHOOSE_BUDDY = 103;
    public static final int REQUEST_CHOOSE_BUDDY_ALT = 106;

    @Override
    protected Fragment createFragment() {
        return createBuddyFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topBar) {
        if (topBar != null) {
            topBar.setTitle(R.string.Select_Contact);
            topBar.setTopBarColor(ResourceUtils.getColor(getApplication(), R.color.color_015c72));
            topBar.setTitleColor(getResources().getColor(R.color.abs_white));
            topBar.setTopLeftButton(R.drawable.ic_chat_back_arrow);
            topBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    protected ContactListFragment createBuddyFragment() {
        return ContactListFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(ChooseBuddyActivity.this, R.color.color_025c92, false);

        // The listener is attached only when the inherited fragment field is already set at this
        // point; otherwise a tap returns nothing.
        if (fragment != null) {
            ((ContactListFragment) fragment).setListener(new ContactListFragment.OnContactSelectedListener() {
                @Override
                public void onUserSelected(UserEntity user) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_USER, user);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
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
     * The result arrives in the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity caller, int requestCode) {
        ActivityUtils.startActivityForResult(caller, new Intent(caller, ChooseBuddyActivity.class), requestCode);
    }
}
