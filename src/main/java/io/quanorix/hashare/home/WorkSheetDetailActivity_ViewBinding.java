/*
 * Binds the layout views of WorkSheetDetailActivity to its fields and routes five of them to its
 * onViewClicked handler. The constructor looks up each view by resource id under a root view and
 * casts it to the field's type. The five clickable views are also kept in private fields so that
 * unbind can remove their listeners. unbind then clears every field; it may run only once, and a
 * second call throws.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ui.ZoomImageView;

public class WorkSheetDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled in; unbind sets it to null, which marks the
   * binding as cleared.
   */
  private WorkSheetDetailActivity target;

  /**
   * This field and the four below are kept only so that unbind can detach their click listeners.
   */
  private View viewSheetEndBtn;

  private View viewConfirmFinish;

  private View viewNoResolveFeedback;

  private View viewFeedbackSubmit;

  private View viewFeedbackPicview;

  @UiThread
  public WorkSheetDetailActivity_ViewBinding(WorkSheetDetailActivity target) {
    // Using the window's decor view as the root lets every id in the activity's hierarchy be
    // found. The activity's content must therefore be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkSheetDetailActivity_ViewBinding(final WorkSheetDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view has another class. A layout without one of these ids therefore fails
    // here instead of leaving a null field.
    target.leftBackBtn = Utils.findRequiredViewAsType(source, R.id.left_back_btn, "field 'leftBackBtn'", ImageView.class);
    target.workSheetNum = Utils.findRequiredViewAsType(source, R.id.work_sheet_num, "field 'workSheetNum'", TextView.class);
    target.workSheetIndexLayout = Utils.findRequiredViewAsType(source, R.id.work_sheet_index_layout, "field 'workSheetIndexLayout'", LinearLayout.class);
    target.sheetReleaseTimeText = Utils.findRequiredViewAsType(source, R.id.sheet_release_time_text, "field 'sheetReleaseTimeText'", TextView.class);
    target.releaseTimeLayout = Utils.findRequiredViewAsType(source, R.id.release_time_layout, "field 'releaseTimeLayout'", LinearLayout.class);
    target.sheetClassifyText = Utils.findRequiredViewAsType(source, R.id.sheet_classify_text, "field 'sheetClassifyText'", TextView.class);
    target.workClassifyLayout = Utils.findRequiredViewAsType(source, R.id.work_classify_layout, "field 'workClassifyLayout'", LinearLayout.class);
    target.workerStatusText = Utils.findRequiredViewAsType(source, R.id.worker_status_text, "field 'workerStatusText'", TextView.class);
    target.workerStatusLayout = Utils.findRequiredViewAsType(source, R.id.worker_status_layout, "field 'workerStatusLayout'", LinearLayout.class);
    // Each clickable view is first found as a plain View and then cast, so the same object can
    // fill the field and also receive the listener. The text describes the field and method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.sheet_end_btn, "field 'sheetEndBtn' and method 'onViewClicked'");
    target.sheetEndBtn = Utils.castView(view, R.id.sheet_end_btn, "field 'sheetEndBtn'", TextView.class);
    viewSheetEndBtn = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself through a posted
    // message. All five clickable views call the same onViewClicked, which must tell them apart by
    // v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.communicateLayout = Utils.findRequiredViewAsType(source, R.id.communicate_layout, "field 'communicateLayout'", LinearLayout.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm_finish, "field 'confirmFinish' and method 'onViewClicked'");
    target.confirmFinish = Utils.castView(view, R.id.confirm_finish, "field 'confirmFinish'", TextView.class);
    viewConfirmFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_resolve_feedback, "field 'noResolveFeedback' and method 'onViewClicked'");
    target.noResolveFeedback = Utils.castView(view, R.id.no_resolve_feedback, "field 'noResolveFeedback'", TextView.class);
    viewNoResolveFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.finishSheetLayout = Utils.findRequiredViewAsType(source, R.id.finish_sheet_layout, "field 'finishSheetLayout'", LinearLayout.class);
    target.feedbackEdittext = Utils.findRequiredViewAsType(source, R.id.feedback_edittext, "field 'feedbackEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_submit, "field 'feedbackSubmit' and method 'onViewClicked'");
    target.feedbackSubmit = Utils.castView(view, R.id.feedback_submit, "field 'feedbackSubmit'", TextView.class);
    viewFeedbackSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.feedback_layout, "field 'feedbackLayout'", LinearLayout.class);
    target.feedbackTitle = Utils.findRequiredViewAsType(source, R.id.feedback_title, "field 'feedbackTitle'", TextView.class);
    target.questionDescTxt = Utils.findRequiredViewAsType(source, R.id.question_desc_txt, "field 'questionDescTxt'", TextView.class);
    target.descGridview = Utils.findRequiredViewAsType(source, R.id.desc_gridview, "field 'descGridview'", GridView.class);
    target.feedbackGridview = Utils.findRequiredViewAsType(source, R.id.feedback_image_gridview, "field 'feedbackGridview'", GridView.class);
    // The id feedback_image_btn fills feedbackPicview, and img2 below fills mArterBigImage, so
    // field and id names differ; search by id when changing the layout.
    view = Utils.findRequiredView(source, R.id.feedback_image_btn, "field 'feedbackPicview' and method 'onViewClicked'");
    target.feedbackPicview = Utils.castView(view, R.id.feedback_image_btn, "field 'feedbackPicview'", ImageView.class);
    viewFeedbackPicview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.questionDescLayout = Utils.findRequiredViewAsType(source, R.id.question_desc_layout, "field 'questionDescLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.detail_recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.mArterBigImage = Utils.findRequiredViewAsType(source, R.id.img2, "field 'mArterBigImage'", ZoomImageView.class);
    target.mTextNum = Utils.findRequiredViewAsType(source, R.id.question_text_num, "field 'mTextNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkSheetDetailActivity target = this.target;
    // A cleared binding is recognized by its null target, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once the layout is no longer
    // used.
    target.leftBackBtn = null;
    target.workSheetNum = null;
    target.workSheetIndexLayout = null;
    target.sheetReleaseTimeText = null;
    target.releaseTimeLayout = null;
    target.sheetClassifyText = null;
    target.workClassifyLayout = null;
    target.workerStatusText = null;
    target.workerStatusLayout = null;
    target.sheetEndBtn = null;
    target.communicateLayout = null;
    target.contentView = null;
    target.confirmFinish = null;
    target.noResolveFeedback = null;
    target.finishSheetLayout = null;
    target.feedbackEdittext = null;
    target.feedbackSubmit = null;
    target.feedbackLayout = null;
    target.feedbackTitle = null;
    target.questionDescTxt = null;
    target.descGridview = null;
    target.feedbackGridview = null;
    target.feedbackPicview = null;
    target.questionDescLayout = null;
    target.mRecyclerView = null;
    target.mArterBigImage = null;
    target.mTextNum = null;

    // Each listener captures target, so removing the listeners stops the views from keeping the
    // activity reachable.
    viewSheetEndBtn.setOnClickListener(null);
    viewSheetEndBtn = null;
    viewConfirmFinish.setOnClickListener(null);
    viewConfirmFinish = null;
    viewNoResolveFeedback.setOnClickListener(null);
    viewNoResolveFeedback = null;
    viewFeedbackSubmit.setOnClickListener(null);
    viewFeedbackSubmit = null;
    viewFeedbackPicview.setOnClickListener(null);
    viewFeedbackPicview = null;
  }
}
