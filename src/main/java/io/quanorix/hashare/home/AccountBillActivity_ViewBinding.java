/*
 * Binds the views of an AccountBillActivity to its fields by resource id and sends clicks on three
 * of them to the activity's single onViewClicked handler. The constructor fills the target's
 * fields through Butter Knife's Utils lookups, which throw when a required view is missing or has
 * the wrong type. unbind reverses this: it nulls every bound field, detaches the three click
 * listeners and drops the target, so the binding can be undone only once.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;

public class AccountBillActivity_ViewBinding implements Unbinder {
  private AccountBillActivity target;

  /**
   * Kept only so unbind can detach the click listener; the two fields below serve the same purpose
   * for their views.
   */
  private View viewSendAccountFeeVerify;

  private View viewAccountFeeSelect;

  private View viewBillMonthText;

  @UiThread
  public AccountBillActivity_ViewBinding(AccountBillActivity target) {
    // Searches from the window's decor view, so every id below must be present somewhere in the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountBillActivity_ViewBinding(final AccountBillActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mMaterialRefreshLayout = Utils.findRequiredViewAsType(source, R.id.material_refresh_layout, "field 'mMaterialRefreshLayout'", MaterialRefreshLayout.class);
    target.debtNum = Utils.findRequiredViewAsType(source, R.id.debt_num, "field 'debtNum'", TextView.class);
    target.accountStatusTxt = Utils.findRequiredViewAsType(source, R.id.account_status_txt, "field 'accountStatusTxt'", TextView.class);
    target.accountFeeText = Utils.findRequiredViewAsType(source, R.id.account_fee_text, "field 'accountFeeText'", TextView.class);
    target.accountFeeTitle = Utils.findRequiredViewAsType(source, R.id.account_bill_fee, "field 'accountFeeTitle'", TextView.class);
    target.accountFeePayedText = Utils.findRequiredViewAsType(source, R.id.account_fee_payed_text, "field 'accountFeePayedText'", TextView.class);
    target.accountFeeNeedText = Utils.findRequiredViewAsType(source, R.id.account_fee_need_text, "field 'accountFeeNeedText'", TextView.class);
    // Looked up once as a plain View so the same instance can be cast into the field, kept for
    // unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.send_account_fee_verify, "field 'sendAccountFeeVerify' and method 'onViewClicked'");
    target.sendAccountFeeVerify = Utils.castView(view, R.id.send_account_fee_verify, "field 'sendAccountFeeVerify'", TextView.class);
    viewSendAccountFeeVerify = view;
    // DebouncingOnClickListener guards against repeated rapid clicks; all three clickable views
    // call the same onViewClicked, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_fee_select, "field 'accountFeeSelect' and method 'onViewClicked'");
    target.accountFeeSelect = Utils.castView(view, R.id.account_fee_select, "field 'accountFeeSelect'", TextView.class);
    viewAccountFeeSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bill_month_text, "field 'billDateText' and method 'onViewClicked'");
    target.billDateText = Utils.castView(view, R.id.bill_month_text, "field 'billDateText'", TextView.class);
    viewBillMonthText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.accountFeeSelectLayout = Utils.findRequiredViewAsType(source, R.id.account_fee_select_layout, "field 'accountFeeSelectLayout'", RelativeLayout.class);
    target.accountBillContainer = Utils.findRequiredViewAsType(source, R.id.history_bill_container, "field 'accountBillContainer'", LinearLayout.class);
    // These two are bound as plain View, so no type check is made on them.
    target.mNoDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'mNoDataLayout'");
    target.mDataLayout = Utils.findRequiredView(source, R.id.data_layout, "field 'mDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountBillActivity target = this.target;
    // Because target is nulled right after this check, a second unbind call fails here rather than
    // touching the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialRefreshLayout = null;
    target.debtNum = null;
    target.accountStatusTxt = null;
    target.accountFeeText = null;
    target.accountFeeTitle = null;
    target.accountFeePayedText = null;
    target.accountFeeNeedText = null;
    target.sendAccountFeeVerify = null;
    target.accountFeeSelect = null;
    target.billDateText = null;
    target.accountFeeSelectLayout = null;
    target.accountBillContainer = null;
    target.mNoDataLayout = null;
    target.mDataLayout = null;

    // Detaching the listeners stops the views kept here from calling back into the activity after
    // its fields are cleared.
    viewSendAccountFeeVerify.setOnClickListener(null);
    viewSendAccountFeeVerify = null;
    viewAccountFeeSelect.setOnClickListener(null);
    viewAccountFeeSelect = null;
    viewBillMonthText.setOnClickListener(null);
    viewBillMonthText = null;
  }
}
