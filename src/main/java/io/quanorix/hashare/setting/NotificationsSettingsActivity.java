/*
 * Settings screen for notifications and sound, built on SingleFragmentActivity. The base class
 * asks for the fragment to host and for the top bar to be configured. This class supplies a
 * NotificationSettingsFragment from its factory, gives the bar a title, background and back
 * button, and reports resume and pause to Analytics.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class NotificationsSettingsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // Delegates to createSettingsFragment so the fragment comes from one factory method.
        return createSettingsFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        // The top bar is optional here; a null bar is ignored, leaving the screen without these
        // settings.
        if (topContentView != null) {
            topContentView.setTitle(R.string.Notification_and_voice);
            topContentView.setTitleColor(getResources().getColor(R.color.abs_white));
            topContentView.setTopBarBackground(R.drawable.ic_set_bg);
            topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected NotificationSettingsFragment createSettingsFragment() {
        return NotificationSettingsFragment.newInstance();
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
     * Starts the screen with an explicit Intent through ActivityUtils; any context may be passed.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NotificationsSettingsActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
