/*
 * Connects MinerSwitchCoinActivity to its layout: finds each annotated view and stores it in the
 * activity's fields, attaches click listeners that forward to the activity's onClick, and resolves
 * the two bound colors. Click targets are also kept here so unbind can remove their listeners.
 * unbind clears every field and listener and may be called only once.
 */
package io.quanorix.hashare.miner;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerSwitchCoinActivity_ViewBinding implements Unbinder {
  private MinerSwitchCoinActivity target;

  private View viewSelectAddressContainer;

  private View viewConfirm;

  private View viewChooseCurrencyArea;

  private View viewChooseMinePoolArea;

  private View viewScanQrcode;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set when
   * this runs.
   */
  @UiThread
  public MinerSwitchCoinActivity_ViewBinding(MinerSwitchCoinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing any of these ids fails here rather than later
   * with a null field.
   */
  @UiThread
  public MinerSwitchCoinActivity_ViewBinding(final MinerSwitchCoinActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mChooseCurrencyText = Utils.findRequiredViewAsType(source, R.id.choose_currency_text, "field 'mChooseCurrencyText'", TextView.class);
    target.mChooseMinePoolText = Utils.findRequiredViewAsType(source, R.id.choose_mine_pool_text, "field 'mChooseMinePoolText'", TextView.class);
    target.mChooseCurrencyAddressEdit = Utils.findRequiredViewAsType(source, R.id.choose_currency_address_edit, "field 'mChooseCurrencyAddressEdit'", EditText.class);
    target.mChooseCurrencyAddressEditLine = Utils.findRequiredView(source, R.id.choose_currency_address_edit_line, "field 'mChooseCurrencyAddressEditLine'");
    // This view is both stored in a field and used as a click target, so the one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.select_address_container, "field 'mSelectAddressContainer' and method 'onClick'");
    target.mSelectAddressContainer = view;
    viewSelectAddressContainer = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmBtn' and method 'onClick'");
    // Cast to MorphingButton so the activity can morph it; a different view type under this id
    // fails here.
    target.mConfirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmBtn'", MorphingButton.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
    // Bound for clicks only; no activity field holds this view.
    view = Utils.findRequiredView(source, R.id.choose_currency_area, "method 'onClick'");
    viewChooseCurrencyArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_mine_pool_area, "method 'onClick'");
    viewChooseMinePoolArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_qrcode_image, "method 'onClick'");
    viewScanQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Colors are read from the layout's context when binding happens, not when the activity is
    // created.
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.color_277cd9);
    target.mTopTextColor = ContextCompat.getColor(context, R.color.abs_white);
  }

  @Override
  @CallSuper
  public void unbind() {
    MinerSwitchCoinActivity target = this.target;
    // A second unbind call throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mChooseCurrencyText = null;
    target.mChooseMinePoolText = null;
    target.mChooseCurrencyAddressEdit = null;
    target.mChooseCurrencyAddressEditLine = null;
    target.mSelectAddressContainer = null;
    target.mConfirmBtn = null;
    target.mPopLayer = null;

    // Listeners are removed so the views no longer point back to the activity after it is gone.
    viewSelectAddressContainer.setOnClickListener(null);
    viewSelectAddressContainer = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewChooseCurrencyArea.setOnClickListener(null);
    viewChooseCurrencyArea = null;
    viewChooseMinePoolArea.setOnClickListener(null);
    viewChooseMinePoolArea = null;
    viewScanQrcode.setOnClickListener(null);
    viewScanQrcode = null;
  }
}
