/*
 * Connects MainActivity's view fields to views in its layout and sends clicks from six of those
 * views to the activity's single onViewClicked handler. The constructor looks up every view by id
 * under a root view and assigns it to the activity. For each clickable view it also keeps the view
 * here and attaches a debouncing listener. unbind reverses this: it nulls every activity field,
 * detaches the six listeners and drops the stored views. It may run only once per binding
 * instance, because a second call finds no target and throws.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.github.mikephil.charting.charts.LineChart;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.ProfitHeader;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; the constructor sets it, and unbind clears it and treats a
   * null value here as a repeated call.
   */
  private MainActivity target;

  /**
   * This and the five fields below keep each clickable view, so unbind can remove its listener
   * after the activity's own fields have been nulled.
   */
  private View dayTimeSelectView;

  private View halfHourTimeSelectView;

  private View otherHourTimeSelectView;

  private View homeTopView;

  private View minerBtnLayoutView;

  private View profitBtnLayoutView;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's window hierarchy.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is absent and names the quoted field in the message.
   * Each typed lookup also fails when the view is not of the stated class, so a layout change that
   * drops or retypes one of these views fails here rather than as a later null.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.material_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.home_scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mWalletHeader = Utils.findRequiredViewAsType(source, R.id.wallet_header, "field 'mWalletHeader'", ProfitHeader.class);
    // mPopLayer stays a plain View, so no class check is made for it.
    target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
    target.userLinkPic = Utils.findRequiredViewAsType(source, R.id.user_link_pic, "field 'userLinkPic'", TextView.class);
    target.userLinkName = Utils.findRequiredViewAsType(source, R.id.user_link_name, "field 'userLinkName'", TextView.class);
    target.userLinkText = Utils.findRequiredViewAsType(source, R.id.user_link_text, "field 'userLinkText'", TextView.class);
    target.userLinkArea = Utils.findRequiredViewAsType(source, R.id.user_link_area, "field 'userLinkArea'", LinearLayout.class);
    target.userInfoArea = Utils.findRequiredViewAsType(source, R.id.user_info_area, "field 'userInfoArea'", RelativeLayout.class);
    target.noInfoArea = Utils.findRequiredViewAsType(source, R.id.no_info_area, "field 'noInfoArea'", LinearLayout.class);
    // Clickable views are fetched once as a plain View, cast for the activity field, kept in a
    // field here for unbind, and then given a listener; one object serves all three uses.
    view = Utils.findRequiredView(source, R.id.day_time_select, "field 'dayTimeSelect' and method 'onViewClicked'");
    target.dayTimeSelect = Utils.castView(view, R.id.day_time_select, "field 'dayTimeSelect'", TextView.class);
    dayTimeSelectView = view;
    // The debouncing listener drops a repeated click that arrives while an earlier one is still
    // being dispatched, and it passes the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same onViewClicked, so that handler must branch on the view
        // it receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.half_hour_time_select, "field 'halfHourTimeSelect' and method 'onViewClicked'");
    target.halfHourTimeSelect = Utils.castView(view, R.id.half_hour_time_select, "field 'halfHourTimeSelect'", TextView.class);
    halfHourTimeSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_hour_time_select, "field 'otherHourTimeSelect' and method 'onViewClicked'");
    target.otherHourTimeSelect = Utils.castView(view, R.id.other_hour_time_select, "field 'otherHourTimeSelect'", TextView.class);
    otherHourTimeSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refuseRateTitle = Utils.findRequiredViewAsType(source, R.id.refuse_rate_title, "field 'refuseRateTitle'", TextView.class);
    target.powerTitle = Utils.findRequiredViewAsType(source, R.id.power_title, "field 'powerTitle'", TextView.class);
    target.minerPic = Utils.findRequiredViewAsType(source, R.id.miner_pic, "field 'minerPic'", ImageView.class);
    target.mineTxt = Utils.findRequiredViewAsType(source, R.id.miner_text, "field 'mineTxt'", TextView.class);
    target.profitPic = Utils.findRequiredViewAsType(source, R.id.profit_pic, "field 'profitPic'", ImageView.class);
    target.profitTxt = Utils.findRequiredViewAsType(source, R.id.profit_text, "field 'profitTxt'", TextView.class);
    target.linkContainer = Utils.findRequiredViewAsType(source, R.id.link_container, "field 'linkContainer'", FrameLayout.class);
    // homeTop is a RelativeLayout, and the listener is attached to the layout itself.
    view = Utils.findRequiredView(source, R.id.home_top, "field 'homeTop' and method 'onViewClicked'");
    target.homeTop = Utils.castView(view, R.id.home_top, "field 'homeTop'", RelativeLayout.class);
    homeTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.miner_btn_layout, "field 'minerBtnLayout' and method 'onViewClicked'");
    target.minerBtnLayout = Utils.castView(view, R.id.miner_btn_layout, "field 'minerBtnLayout'", LinearLayout.class);
    minerBtnLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profit_btn_layout, "field 'profitBtnLayout' and method 'onViewClicked'");
    target.profitBtnLayout = Utils.castView(view, R.id.profit_btn_layout, "field 'profitBtnLayout'", LinearLayout.class);
    profitBtnLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are display-only and get no listener.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", RelativeLayout.class);
    target.mLinechart = Utils.findRequiredViewAsType(source, R.id.linechart, "field 'mLinechart'", LineChart.class);
    target.contractLayout = Utils.findRequiredViewAsType(source, R.id.user_contract_time_area, "field 'contractLayout'", LinearLayout.class);
    target.powerLayout = Utils.findRequiredViewAsType(source, R.id.user_power_time_area, "field 'powerLayout'", LinearLayout.class);
    target.contractTime = Utils.findRequiredViewAsType(source, R.id.contract_time_txt, "field 'contractTime'", TextView.class);
    target.powerTime = Utils.findRequiredViewAsType(source, R.id.power_time_txt, "field 'powerTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from pointing at detached views; activity code that
    // runs after unbind must expect these fields to be null.
    target.mMaterialRefreshLayout = null;
    target.mScrollView = null;
    target.mWalletHeader = null;
    target.mPopLayer = null;
    target.userLinkPic = null;
    target.userLinkName = null;
    target.userLinkText = null;
    target.userLinkArea = null;
    target.userInfoArea = null;
    target.noInfoArea = null;
    target.dayTimeSelect = null;
    target.halfHourTimeSelect = null;
    target.otherHourTimeSelect = null;
    target.refuseRateTitle = null;
    target.powerTitle = null;
    target.minerPic = null;
    target.mineTxt = null;
    target.profitPic = null;
    target.profitTxt = null;
    target.linkContainer = null;
    target.homeTop = null;
    target.minerBtnLayout = null;
    target.profitBtnLayout = null;
    target.contentView = null;
    target.mLinechart = null;
    target.contractLayout = null;
    target.powerLayout = null;
    target.contractTime = null;
    target.powerTime = null;

    // The listeners are removed too, because each one captured the activity through the final
    // target parameter and would otherwise keep calling it from any view that outlives the
    // binding.
    dayTimeSelectView.setOnClickListener(null);
    dayTimeSelectView = null;
    halfHourTimeSelectView.setOnClickListener(null);
    halfHourTimeSelectView = null;
    otherHourTimeSelectView.setOnClickListener(null);
    otherHourTimeSelectView = null;
    homeTopView.setOnClickListener(null);
    homeTopView = null;
    minerBtnLayoutView.setOnClickListener(null);
    minerBtnLayoutView = null;
    profitBtnLayoutView.setOnClickListener(null);
    profitBtnLayoutView = null;
  }
}
