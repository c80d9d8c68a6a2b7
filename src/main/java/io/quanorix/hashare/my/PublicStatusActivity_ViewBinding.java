/*
 * Binds the views of PublicStatusActivity's layout into its fields and sends confirm-button clicks
 * to its onClick method. The constructor looks up each required view by id and assigns it to the
 * activity. unbind undoes this by clearing the fields and the click listener, and it may run only
 * once.
 */
package io.quanorix.hashare.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.editText.WordLimitEditText;
import lorraro.uxkit.widget.topBar.TopContentView;

public class PublicStatusActivity_ViewBinding implements Unbinder {
  private PublicStatusActivity target;

  private View confirmBtnView;

  @UiThread
  public PublicStatusActivity_ViewBinding(PublicStatusActivity target) {
    // Searches from the window's decor view, so every view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublicStatusActivity_ViewBinding(final PublicStatusActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mDesEdit = Utils.findRequiredViewAsType(source, R.id.public_status_et, "field 'mDesEdit'", WordLimitEditText.class);
    // The view is looked up once, then both cast into the activity field and kept in
    // confirmBtnView so unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, io.quanorix.hashare.R.id.confirm_btn, "field 'mConfirmBtn'", TextView.class);
    confirmBtnView = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicStatusActivity target = this.target;
    // A null target means unbind already ran, and clearing target just below makes any second call
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mDesEdit = null;
    target.mConfirmBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
