/*
 * Connects PokemonPaymentActivity to its views. The constructor fills the three annotated fields
 * by id and puts debounced click listeners on the two payment rows, both forwarding to the
 * activity's onClick. unbind undoes all of this. The one-argument constructor searches the
 * activity's decor view. unbind can run only once, because it clears target first.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class PokemonPaymentActivity_ViewBinding implements Unbinder {
  private PokemonPaymentActivity target;

  /**
   * Held only so unbind can detach its click listener later.
   */
  private View onlineContainerView;

  private View faceToFaceContainerView;

  @UiThread
  public PokemonPaymentActivity_ViewBinding(PokemonPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PokemonPaymentActivity_ViewBinding(final PokemonPaymentActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mOnlineText = Utils.findRequiredViewAsType(source, R.id.online_tv, "field 'mOnlineText'", TextView.class);
    target.mFaceToFaceText = Utils.findRequiredViewAsType(source, R.id.facetoface_tv, "field 'mFaceToFaceText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.online_container, "method 'onClick'");
    onlineContainerView = view;
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick, so a quick
    // double tap does not open the map screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_to_face_container, "method 'onClick'");
    faceToFaceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PokemonPaymentActivity target = this.target;
    // Because target is cleared first, a second unbind fails here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mOnlineText = null;
    target.mFaceToFaceText = null;

    // Removing the listeners stops the row views from keeping references back to the activity
    // after unbind.
    onlineContainerView.setOnClickListener(null);
    onlineContainerView = null;
    faceToFaceContainerView.setOnClickListener(null);
    faceToFaceContainerView = null;
  }
}
