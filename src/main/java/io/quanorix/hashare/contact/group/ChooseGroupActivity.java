/*
 * Hosts a group list in a single-fragment screen and hands the group the user picks back to
 * whichever activity started it. start launches the screen for a result with the caller's request
 * code. Once the base class has created the fragment, onCreate attaches a selection listener to
 * it. That listener packs the chosen GroupEntity under GroupActivity.GROUP_EXTRA, sets RESULT_OK
 * and closes the screen.
 */
package io.quanorix.hashare.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class ChooseGroupActivity extends SingleFragmentActivity {

    public static void start(Activity context, int requestCode) {
        ActivityUtils.startActivityForResult(context, new Intent(context, ChooseGroupActivity.class), requestCode);
    }

    public static final int requestCode = 110;

    @Override
    protected Fragment createFragment() {
        return newFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        if (topContentView != null) {
            topContentView.setTitle(R.string.Groups);
            // The back button finishes without calling setResult, so the caller receives Android's
            // default RESULT_CANCELED and no group extra.
            topContentView.setTopLeftButton(R.drawable.ic_nav_back);
            topContentView.setLeftText(R.string.Back);

            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseGroupActivity.this.finish();
                }
            });
        }
    }

    protected GroupListFragment newFragment() {
        return GroupListFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Runs after super.onCreate so it uses whatever fragment the base class holds. The cast
        // relies on that fragment being the GroupListFragment returned by newFragment.
        if (fragment != null) {
            ((GroupListFragment) fragment).setOnGroupSelectedListener(new GroupListFragment.OnGroupSelectedListener() {
                @Override
                public void onGroupSelected(GroupEntity selectedGroup) {
                    Intent intent = new Intent();
                    // Callers read the picked group from onActivityResult under this key.
                    intent.putExtra(GroupActivity.GROUP_EXTRA, selectedGroup);
                    setResult(Activity.RESULT_OK, intent);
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
}
