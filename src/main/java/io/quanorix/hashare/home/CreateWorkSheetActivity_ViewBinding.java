/*
 * Connects CreateWorkSheetActivity's @BindView fields to views found in a source layout, and
 * routes clicks on the add-photo and submit views to onViewClicked. The constructor looks up each
 * view by id and fails if one is missing or of the wrong type. It also keeps the two clickable
 * views so unbind can detach their listeners. unbind clears the activity's fields and may run only
 * once.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class CreateWorkSheetActivity_ViewBinding implements Unbinder {
  private CreateWorkSheetActivity target;

  private View reportImageBtnView;

  private View newSheetSubmitView;

  @UiThread
  public CreateWorkSheetActivity_ViewBinding(CreateWorkSheetActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWorkSheetActivity_ViewBinding(final CreateWorkSheetActivity target, View source) {
    this.target = target;

    View view;
    target.leftBackBtn = Utils.findRequiredViewAsType(source, R.id.left_back_btn, "field 'leftBackBtn'", ImageView.class);
    target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.report_image_gridview, "field 'reportImageGridview'", GridView.class);
    view = Utils.findRequiredView(source, R.id.report_image_btn, "field 'reportImageBtn' and method 'onViewClicked'");
    target.reportImageBtn = Utils.castView(view, R.id.report_image_btn, "field 'reportImageBtn'", ImageView.class);
    reportImageBtnView = view;
    // DebouncingOnClickListener is ButterKnife's guard against rapid repeated taps, so a quick
    // double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.workSheetStatusGridview = Utils.findRequiredViewAsType(source, R.id.work_sheet_status_gridview, "field 'workSheetStatusGridview'", GridView.class);
    target.feedbackEdittext = Utils.findRequiredViewAsType(source, R.id.feedback_edittext, "field 'feedbackEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.new_sheet_submit, "field 'newSheetSubmit' and method 'onViewClicked'");
    target.newSheetSubmit = Utils.castView(view, R.id.new_sheet_submit, "field 'newSheetSubmit'", TextView.class);
    newSheetSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWorkSheetActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftBackBtn = null;
    target.reportImageGridview = null;
    target.reportImageBtn = null;
    target.workSheetStatusGridview = null;
    target.feedbackEdittext = null;
    target.newSheetSubmit = null;

    // Detaches the click listeners so the views no longer call into the activity.
    reportImageBtnView.setOnClickListener(null);
    reportImageBtnView = null;
    newSheetSubmitView.setOnClickListener(null);
    newSheetSubmitView = null;
  }
}
