/*
 * Connects DisplayAccountActivity's annotated fields and its long-click handler to the views of a
 * layout. The constructor looks up each id in the source view and stores the view in the activity;
 * a missing id or a view of the wrong type fails with the quoted field description. For each of
 * the nine long-clickable text views, it also keeps its own reference and installs a listener that
 * forwards to target.onLongClick. unbind reverses all of this: it clears the activity fields,
 * removes those listeners and drops the references, and it may run only once.
 */
package io.quanorix.hashare.ads.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class DisplayAccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its marker that the bindings are
   * already cleared.
   */
  private DisplayAccountActivity target;

  /**
   * These nine views are kept so unbind can remove their listeners after the matching activity
   * fields have been nulled.
   */
  private View accountNameView;

  private View accountNumberView;

  private View routingView;

  private View openStateView;

  private View swiftView;

  private View ibanView;

  private View openBranchView;

  private View bankNameView;

  private View remarkView;

  @UiThread
  public DisplayAccountActivity_ViewBinding(DisplayAccountActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisplayAccountActivity_ViewBinding(final DisplayAccountActivity target, View source) {
    this.target = target;

    // Reused holder for each view that needs both a field assignment and a listener.
    View view;
    // Views without a long-click handler are found and cast in one call. The top bar, the category
    // text and the bank icon get no listener, which matches their absence from the @OnLongClick
    // list.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mAccountTypeView = Utils.findRequiredViewAsType(source, R.id.account_category_text, "field 'mAccountTypeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_name_text, "field 'mAccountView' and method 'onLongClick'");
    target.mAccountView = Utils.castView(view, R.id.account_name_text, "field 'mAccountView'", TextView.class);
    accountNameView = view;
    // Forwards to the captured constructor parameter rather than this.target, so the listener
    // keeps its own reference to the activity until unbind removes it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_number_text, "field 'mNumberView' and method 'onLongClick'");
    target.mNumberView = Utils.castView(view, R.id.account_number_text, "field 'mNumberView'", TextView.class);
    accountNumberView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_routing_text, "field 'mRoutingView' and method 'onLongClick'");
    target.mRoutingView = Utils.castView(view, R.id.account_routing_text, "field 'mRoutingView'", TextView.class);
    routingView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_open_state_text, "field 'mOpenStateView' and method 'onLongClick'");
    target.mOpenStateView = Utils.castView(view, R.id.account_open_state_text, "field 'mOpenStateView'", TextView.class);
    openStateView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_swift_text, "field 'mSwiftView' and method 'onLongClick'");
    target.mSwiftView = Utils.castView(view, R.id.account_swift_text, "field 'mSwiftView'", TextView.class);
    swiftView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_iban_text, "field 'mIBanView' and method 'onLongClick'");
    target.mIBanView = Utils.castView(view, R.id.account_iban_text, "field 'mIBanView'", TextView.class);
    ibanView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_open_branch_text, "field 'mOpenBankView' and method 'onLongClick'");
    target.mOpenBankView = Utils.castView(view, R.id.account_open_branch_text, "field 'mOpenBankView'", TextView.class);
    openBranchView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.mBankIcon = Utils.findRequiredViewAsType(source, R.id.bank_img, "field 'mBankIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bank_name, "field 'mBankText' and method 'onLongClick'");
    target.mBankText = Utils.castView(view, R.id.bank_name, "field 'mBankText'", TextView.class);
    bankNameView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_remark_text, "field 'mRemarkText' and method 'onLongClick'");
    target.mRemarkText = Utils.castView(view, R.id.account_remark_text, "field 'mRemarkText'", TextView.class);
    remarkView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayAccountActivity target = this.target;
    // A second call to unbind lands here and throws, because the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so if any later step throws, a retry still fails at the
    // check above instead of repeating work.
    this.target = null;

    target.mTopContentView = null;
    target.mAccountTypeView = null;
    target.mAccountView = null;
    target.mNumberView = null;
    target.mRoutingView = null;
    target.mOpenStateView = null;
    target.mSwiftView = null;
    target.mIBanView = null;
    target.mOpenBankView = null;
    target.mBankIcon = null;
    target.mBankText = null;
    target.mRemarkText = null;

    // Removing each listener drops the anonymous class, and with it the captured activity
    // reference, from the view.
    accountNameView.setOnLongClickListener(null);
    accountNameView = null;
    accountNumberView.setOnLongClickListener(null);
    accountNumberView = null;
    routingView.setOnLongClickListener(null);
    routingView = null;
    openStateView.setOnLongClickListener(null);
    openStateView = null;
    swiftView.setOnLongClickListener(null);
    swiftView = null;
    ibanView.setOnLongClickListener(null);
    ibanView = null;
    openBranchView.setOnLongClickListener(null);
    openBranchView = null;
    bankNameView.setOnLongClickListener(null);
    bankNameView = null;
    remarkView.setOnLongClickListener(null);
    remarkView = null;
  }
}
