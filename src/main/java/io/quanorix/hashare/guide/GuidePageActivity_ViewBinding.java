/*
 * Binds the guide screen's pager, sign button and dot container into the activity, routes
 * sign-button clicks to onSignBtnClick, and loads the title and content string arrays from
 * resources. unbind clears only the view fields and the click listener, so the string arrays
 * remain on the activity.
 */
package io.quanorix.hashare.guide;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class GuidePageActivity_ViewBinding implements Unbinder {
  private GuidePageActivity target;

  private View viewSignBtn;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePageActivity_ViewBinding(final GuidePageActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.sign_btn, "field 'mSignBtn' and method 'onSignBtnClick'");
    target.mSignBtn = view;
    viewSignBtn = view;
    // The debouncing listener ignores clicks in quick succession, so a quick double tap calls
    // onSignBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignBtnClick();
      }
    });
    target.mPopContainer = Utils.findRequiredViewAsType(source, R.id.pot_container, "field 'mPopContainer'", ViewGroup.class);

    // The arrays are read through the root view's context and its resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitles = res.getStringArray(R.array.guide_title_arr);
    target.mContents = res.getStringArray(R.array.guide_content_content);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePageActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSignBtn = null;
    target.mPopContainer = null;

    // Detaching the listener drops its reference to the activity.
    viewSignBtn.setOnClickListener(null);
    viewSignBtn = null;
  }
}
