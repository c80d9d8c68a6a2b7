/*
 * Connects HomeActivity's annotated view fields, two colors and its click handler to the inflated
 * layout, and releases them again. The constructor looks up each view by id and assigns it to the
 * matching field. It attaches debouncing listeners to the pending deposit and withdraw views that
 * forward to onViewClicked, then resolves the two colors. unbind reverses these steps and may run
 * only once.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.panel.PanelSectionLayout;
import io.quanorix.hashare.wallet.WalletHeader;
import io.quanorix.hashare.wallet.distribution.WalletDistributionGraph;

import lorraro.uxkit.widget.topBar.TopContentView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which clears it and uses the null to detect a second call.
   */
  private HomeActivity target;

  /**
   * Kept so that unbind can detach the listener from this view.
   */
  private View pendingDepositView;

  private View pendingWithdrawView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the activity
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has the wrong type, and the
    // quoted name identifies the field in that error.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.material_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.mNoWalletLayout = Utils.findRequiredViewAsType(source, R.id.no_wallet_layout, "field 'mNoWalletLayout'", LinearLayout.class);
    target.mCreateWalletButton = Utils.findRequiredViewAsType(source, R.id.create_wallet, "field 'mCreateWalletButton'", TextView.class);
    target.mWalletHeader = Utils.findRequiredViewAsType(source, R.id.wallet_header, "field 'mWalletHeader'", WalletHeader.class);
    target.mPopLayer = Utils.findRequiredView(source, R.id.pop_layer, "field 'mPopLayer'");
    target.mPanelSectionLayout = Utils.findRequiredViewAsType(source, R.id.home_panel_section_layout, "field 'mPanelSectionLayout'", PanelSectionLayout.class);
    target.mWalletDistributionGraph = Utils.findRequiredViewAsType(source, R.id.wallet_distribution_graph, "field 'mWalletDistributionGraph'", WalletDistributionGraph.class);
    target.mTransactionDataListView = Utils.findRequiredViewAsType(source, R.id.homepage_transaction_data_list_view, "field 'mTransactionDataListView'", ListView.class);
    target.mSelectCoinTypeText = Utils.findRequiredViewAsType(source, R.id.select_coin_textview, "field 'mSelectCoinTypeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wallet_pending_deposit, "method 'onViewClicked'");
    pendingDepositView = view;
    // The debouncing listener ignores repeated clicks that come too close together, so one tap
    // opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_pending_withdraw, "method 'onViewClicked'");
    pendingWithdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });

    // The colors are resolved from the root view's context and assigned before the activity's
    // initView reads them.
    Context context = source.getContext();
    target.mTopBarColor = ContextCompat.getColor(context, R.color.abs_white);
    target.mTopTitleColor = ContextCompat.getColor(context, R.color.color_015c72);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second call fails fast instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mContentView = null;
    target.mMaterialRefreshLayout = null;
    target.mNoWalletLayout = null;
    target.mCreateWalletButton = null;
    target.mWalletHeader = null;
    target.mPopLayer = null;
    target.mPanelSectionLayout = null;
    target.mWalletDistributionGraph = null;
    target.mTransactionDataListView = null;
    target.mSelectCoinTypeText = null;

    // Removing the listeners stops these views from keeping a reference to the activity through
    // the click callbacks.
    pendingDepositView.setOnClickListener(null);
    pendingDepositView = null;
    pendingWithdrawView.setOnClickListener(null);
    pendingWithdrawView = null;
  }
}
