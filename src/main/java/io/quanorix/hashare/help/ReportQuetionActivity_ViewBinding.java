/*
 * Connects the activity's annotated fields and click handler to the views in its layout. The
 * constructor finds each required view by id, assigns it to the target's field, and routes add_img
 * and commit_btn clicks through debouncing listeners to target.onClick. unbind reverses this by
 * nulling the fields and removing the listeners. It may be called only once.
 */
package io.quanorix.hashare.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ReportQuetionActivity_ViewBinding implements Unbinder {
  private ReportQuetionActivity target;

  private View viewAddImg;

  private View viewCommitBtn;

  @UiThread
  public ReportQuetionActivity_ViewBinding(ReportQuetionActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportQuetionActivity_ViewBinding(final ReportQuetionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is absent or of the wrong type, and the description
    // string names the field in that error.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mContentEdit = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'mContentEdit'", EditText.class);
    target.mReportImgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'mReportImgContainer'", LinearLayout.class);
    // The add_img view is both the mAddImageView field and a click source, so it is kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.add_img, "field 'mAddImageView' and method 'onClick'");
    target.mAddImageView = view;
    viewAddImg = view;
    // The debouncing listener ignores a click that comes too soon after another, so a fast double
    // tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit_btn, "method 'onClick'");
    viewCommitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportQuetionActivity target = this.target;
    // A second call throws because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mContentEdit = null;
    target.mReportImgContainer = null;
    target.mAddImageView = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    viewAddImg.setOnClickListener(null);
    viewAddImg = null;
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
  }
}
