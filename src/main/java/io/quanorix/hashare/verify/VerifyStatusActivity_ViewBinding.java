/*
 * Binds the views and colours of VerifyStatusActivity from a root view and wires its click
 * handlers, implementing ButterKnife's Unbinder. The constructor looks up each required view by
 * id, with a description used in error messages, and stores it in the activity's fields. It
 * attaches debouncing click listeners to the image, the re-verify button and the media frame, each
 * forwarding to target.onClick, and then resolves two colours. unbind clears every field and
 * listener it set, and it works only once.
 */
package io.quanorix.hashare.verify;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.chat.photo.BaseImageView;

import lorraro.uxkit.widget.topBar.TopContentView;

public class VerifyStatusActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private VerifyStatusActivity target;

  /**
   * Kept so that unbind can detach the click listener; the same holds for the two fields below.
   */
  private View viewImage;

  private View viewReVerifyBtn;

  private View viewMediaFrame;

  @UiThread
  public VerifyStatusActivity_ViewBinding(VerifyStatusActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyStatusActivity_ViewBinding(final VerifyStatusActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    // One lookup serves both the field and the click handler, and the description names both so a
    // missing view is reported clearly.
    view = Utils.findRequiredView(source, R.id.image, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.image, "field 'mImageView'", BaseImageView.class);
    viewImage = view;
    // A DebouncingOnClickListener forwards the tap to the activity's onClick and ignores rapid
    // repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIDNumberText = Utils.findRequiredViewAsType(source, R.id.idnum, "field 'mIDNumberText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_verify_btn, "field 'mReVerifyBtn' and method 'onClick'");
    target.mReVerifyBtn = Utils.castView(view, R.id.re_verify_btn, "field 'mReVerifyBtn'", Button.class);
    viewReVerifyBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.verify_status_text, "field 'mStatusText'", TextView.class);
    target.mReceivedStatusImage = Utils.findRequiredViewAsType(source, R.id.received_status_icon, "field 'mReceivedStatusImage'", TextView.class);
    target.mBeingVerifiedStatusImage = Utils.findRequiredViewAsType(source, R.id.being_verified_status_icon, "field 'mBeingVerifiedStatusImage'", TextView.class);
    target.mSuccessfulStatusImage = Utils.findRequiredViewAsType(source, R.id.successful_status_icon, "field 'mSuccessfulStatusImage'", TextView.class);
    target.mReceivedStatusText = Utils.findRequiredViewAsType(source, R.id.received_status_text, "field 'mReceivedStatusText'", TextView.class);
    target.mBeingVerifiedStatusText = Utils.findRequiredViewAsType(source, R.id.being_verified_status_text, "field 'mBeingVerifiedStatusText'", TextView.class);
    target.mSuccessfulStatusText = Utils.findRequiredViewAsType(source, R.id.successful_status_text, "field 'mSuccessfulStatusText'", TextView.class);
    target.mVerifyStatusContainer = Utils.findRequiredView(source, R.id.verify_status_container, "field 'mVerifyStatusContainer'");
    // The media frame gets only a click listener; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.media_frame, "method 'onClick'");
    viewMediaFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    Context context = source.getContext();
    // Colours are resolved through ContextCompat from the root view's context, which works across
    // API levels.
    target.mProgressColor = ContextCompat.getColor(context, R.color.color_545759);
    target.mSuccessColor = ContextCompat.getColor(context, R.color.color_277cd9);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyStatusActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mImageView = null;
    target.mIDNumberText = null;
    target.mReVerifyBtn = null;
    target.mStatusText = null;
    target.mReceivedStatusImage = null;
    target.mBeingVerifiedStatusImage = null;
    target.mSuccessfulStatusImage = null;
    target.mReceivedStatusText = null;
    target.mBeingVerifiedStatusText = null;
    target.mSuccessfulStatusText = null;
    target.mVerifyStatusContainer = null;

    // Removes the listeners so the views no longer reference the activity through their anonymous
    // click handlers.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewReVerifyBtn.setOnClickListener(null);
    viewReVerifyBtn = null;
    viewMediaFrame.setOnClickListener(null);
    viewMediaFrame = null;
  }
}
