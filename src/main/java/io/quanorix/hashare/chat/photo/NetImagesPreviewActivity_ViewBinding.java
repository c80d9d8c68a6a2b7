/*
 * Connects the view fields of a NetImagesPreviewActivity to views found by resource id, and
 * disconnects them again. A constructor looks up each required view under a root view and assigns
 * it to the activity's package-private fields. unbind nulls those fields and drops the activity
 * reference, and it may run only once.
 */
package io.quanorix.hashare.chat.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class NetImagesPreviewActivity_ViewBinding implements Unbinder {
  private NetImagesPreviewActivity target;

  @UiThread
  public NetImagesPreviewActivity_ViewBinding(NetImagesPreviewActivity target) {
    // With no root given, the whole window's decor view is searched, so the content must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetImagesPreviewActivity_ViewBinding(NetImagesPreviewActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw an IllegalStateException that names the field in the
    // quoted text if the id is missing or the view has the wrong type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mCurrentPageText = Utils.findRequiredViewAsType(source, R.id.current_page_text, "field 'mCurrentPageText'", TextView.class);
    target.mTotalPageText = Utils.findRequiredViewAsType(source, R.id.total_page_text, "field 'mTotalPageText'", TextView.class);
    // Plain View fields need no type check, so findRequiredView is used instead of the typed
    // variant.
    target.mSaveBtn = Utils.findRequiredView(source, R.id.save_btn, "field 'mSaveBtn'");
    target.mCurrentPageContainer = Utils.findRequiredView(source, R.id.current_page_container, "field 'mCurrentPageContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NetImagesPreviewActivity target = this.target;
    // Clearing target first turns a second unbind call into this exception instead of a silent
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mCurrentPageText = null;
    target.mTotalPageText = null;
    target.mSaveBtn = null;
    target.mCurrentPageContainer = null;
  }
}
