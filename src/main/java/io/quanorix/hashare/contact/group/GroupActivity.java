/*
 * Shows the group list screen inside a single-fragment activity with a back-arrow top bar. It also
 * defines the intent extra keys for group data. ChooseGroupActivity returns a picked group under
 * GROUP_EXTRA. The keys share one prefix so they do not clash with other extras on the same
 * Intent.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class GroupActivity extends SingleFragmentActivity {

    public static final String GROUP_ID_EXTRA = "io.quanorix.hashare.EXTRA_groupId";

    public static final String GROUP_NAME_EXTRA = "io.quanorix.hashare.EXTRA_groupName";

    public static final String GROUP_EXTRA = "io.quanorix.hashare.EXTRA_group";

    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, GroupActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        return newFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        if (topContentView != null) {
            topContentView.setTitle(R.string.Groups);
            topContentView.setTitleColor(getResources().getColor(R.color.abs_white));
            topContentView.setTopBarBackground(R.drawable.ic_chat_bg);

            topContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
            // The back arrow simply finishes the screen; it sets no result.
            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupActivity.this.finish();
                }
            });
        }
    }

    protected GroupFragment newFragment() {
        // Builds the fragment that createFragment hands to the base class.
        return GroupFragment.newInstance();
    }
}
