/*
 * Binds MobileMinerActivity's annotated fields to views found under a root view, wires its click
 * handler and resolves its bound colors, and unbind() clears all of these. Each of the three
 * clickable views gets a DebouncingOnClickListener that forwards to onCoinSwitchClick with the
 * clicked view. The three view references are kept so unbind can detach those listeners.
 */
package io.quanorix.hashare.mobileMiner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MobileMinerActivity_ViewBinding implements Unbinder {
  private MobileMinerActivity target;

  /**
   * Held only so unbind can remove this view's click listener; the next two fields serve the same
   * purpose.
   */
  private View viewCoinText;

  private View viewMinerBtn;

  private View viewLookProfitBtn;

  @UiThread
  public MobileMinerActivity_ViewBinding(MobileMinerActivity target) {
    // Binds against the window's decor view, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileMinerActivity_ViewBinding(final MobileMinerActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent, and the quoted text names the field or method
    // that needed it.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
    view = Utils.findRequiredView(source, R.id.mobile_miner_coin_text, "field 'mCoinText' and method 'onCoinSwitchClick'");
    target.mCoinText = Utils.castView(view, R.id.mobile_miner_coin_text, "field 'mCoinText'", TextView.class);
    viewCoinText = view;
    // The debouncing listener drops a click that follows another one too quickly, so a fast double
    // tap cannot start and then stop mining.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCoinSwitchClick(clicked);
      }
    });
    target.mSpeedText = Utils.findRequiredViewAsType(source, R.id.mobile_miner_speed_text, "field 'mSpeedText'", TextSwitcher.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.mobile_miner_status_text, "field 'mStatusText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_mobile_miner, "field 'mMinerBtn' and method 'onCoinSwitchClick'");
    target.mMinerBtn = Utils.castView(view, R.id.btn_mobile_miner, "field 'mMinerBtn'", ImageView.class);
    viewMinerBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCoinSwitchClick(clicked);
      }
    });
    target.mMinerCircle = Utils.findRequiredView(source, R.id.mobile_miner_circle_image, "field 'mMinerCircle'");
    target.mCPUTemperatureText = Utils.findRequiredViewAsType(source, R.id.mobile_miner_cpu_temperature_text, "field 'mCPUTemperatureText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.look_profit_btn, "field 'mLookProfitBtn' and method 'onCoinSwitchClick'");
    target.mLookProfitBtn = Utils.castView(view, R.id.look_profit_btn, "field 'mLookProfitBtn'", Button.class);
    viewLookProfitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCoinSwitchClick(clicked);
      }
    });
    Context context = source.getContext();
    // Resolves the same colors the activity declares with @BindColor, using the root view's
    // context.
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_277cd9);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileMinerActivity target = this.target;
    // A second unbind call throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mPopLayer = null;
    target.mCoinText = null;
    target.mSpeedText = null;
    target.mStatusText = null;
    target.mMinerBtn = null;
    target.mMinerCircle = null;
    target.mCPUTemperatureText = null;
    target.mLookProfitBtn = null;

    // Listeners are detached so the views no longer hold a reference back to the activity through
    // them.
    viewCoinText.setOnClickListener(null);
    viewCoinText = null;
    viewMinerBtn.setOnClickListener(null);
    viewMinerBtn = null;
    viewLookProfitBtn.setOnClickListener(null);
    viewLookProfitBtn = null;
  }
}
