/*
 * Screen around the group list, with a top bar whose right button opens CreateGroupActivity and
 * whose left button closes the screen. The layout holds the list under the fragment id
 * fragment_group, which initTopBar looks up. The screen listens on the event bus from onCreate to
 * onDestroy and closes itself on a ContactEvent of type 11, the same type on which GroupFragment
 * reloads.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.contact.ContactEvent;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class InitiateGroupChatActivity extends BaseActivity {
    /**
     * Filled by InitiateGroupChatActivity_ViewBinding; initTopBar reads it, so it must be bound
     * before that method runs.
     */
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppHelper.registerEventBus(this);
        initTopBar();
    }

    private void initTopBar() {
        mTopContentView.setTitle(R.string.Group_Chat);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_chat_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setRightButton(R.drawable.ic_nav_chat_add);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateGroupActivity.start(v.getContext());
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            // The cast requires fragment_group in the layout to be a GroupFragment; its onVisible
            // body is empty as shown, so the call changes nothing.
            GroupFragment fragment = (GroupFragment) fm.findFragmentById(R.id.fragment_group);
            fragment.onVisible();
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

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, the reverse of the order used in onCreate.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        if (event == null) {
            return;
        }

        // Other event types are ignored.
        switch (event.type) {
            case 11:
                finish();
                break;
        }
    }

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, InitiateGroupChatActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_initiate_group_chat;
    }
}
