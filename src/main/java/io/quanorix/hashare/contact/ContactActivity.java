/*
 * Hosts FriendsFragment in a single-fragment screen whose top bar has the contacts title, a
 * background image, white title text and a back arrow that closes the activity. Each resume and
 * pause is reported to Analytics.
 */
package io.quanorix.hashare.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class ContactActivity extends SingleFragmentActivity {

  /**
   * Delegates to createContactFragment, which returns a new FriendsFragment.
   */
  @Override protected Fragment createFragment() {
    return createContactFragment();
  }

  @Override protected void setupTopBar(TopContentView topBar) {
    // A null top bar is skipped, so no top-bar setup happens.
    if (topBar != null) {
      topBar.setTitle(R.string.Contacts);
      topBar.setTopBarBackground(R.drawable.ic_contact_bg);
      topBar.setTitleColor(ResourceUtils.getColor(this, R.color.abs_white));
      topBar.setLeftButton(R.drawable.ic_chat_back_arrow);
      topBar.setLeftClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
  }

  protected FriendsFragment createContactFragment() {
    return FriendsFragment.newInstance();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * onResume and onPause are reported as a pair so Analytics can track each visit.
   */
  @Override protected void onResume() {
    super.onResume();
    Analytics.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }
}
