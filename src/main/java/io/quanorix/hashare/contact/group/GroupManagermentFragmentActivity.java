/*
 * Hosts the group management fragment in a single-fragment screen with its top bar hidden. It
 * joins the event bus in onCreate and leaves it in onDestroy. In between, it turns add-member and
 * delete-member results into toasts and closes itself when a GroupMode with mode 2 arrives. start
 * launches it with the session key as an intent extra.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class GroupManagermentFragmentActivity extends SingleFragmentActivity {
    public static final int GROUP_REQUEST_CODE = 125;

    @Override
    protected Fragment createFragment() {
        return createGroupFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        if (topContentView != null) {
            // A null top bar is skipped; otherwise the bar is hidden entirely.
            topContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Protected so that a subclass can supply a different fragment; createFragment returns
     * whatever this method gives.
     */
    protected GroupManageFragment createGroupFragment() {
        return GroupManageFragment.newInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        finishDuplicates(GroupManagermentFragmentActivity.class);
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
        AppHelper.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupManagerEvent event) {
        // A delete failure uses the generic Failure text; other events, such as the name-change
        // results, are ignored here.
        switch (event) {
            case ADD_USERS_TO_GROUP_SUCCESS:
                ToastUtils.showToast(this, R.string.add_user_to_group_success);
                break;
            case ADD_USERS_TO_GROUP_FAILED:
                ToastUtils.showToast(this, R.string.Add_Failed);
                break;
            case DELETE_USER_FROM_GROUP_SUCCESS:
                ToastUtils.showToast(this, R.string.Delete_user_from_group_success);
                break;
            case DELETE_USER_FROM_GROUP_FAILED:
                ToastUtils.showToast(this, R.string.Failure);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupMode groupMode) {
        if (groupMode == null) {
            return;
        }
        // Mode 1 shows a failure toast and mode 2 closes the screen; GroupFragment reacts to the
        // same mode 2 by reloading its list.
        switch (groupMode.mode) {
            case 1:
                ToastUtils.showToast(this, R.string.Failure);
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    public static void start(Context context, String sessionKey) {
        Intent intent = new Intent(context, GroupManagermentFragmentActivity.class);
        // The receiving side must read the session key under this exact extra name.
        intent.putExtra("io.quanorix.hashare.EXTRA_sessionKey", sessionKey);
        ActivityUtils.startActivity(context, intent);
    }
}
