/*
 * Binds AccountBillSubmitActivity's views to its fields and routes clicks on two views to its
 * onViewClicked, in ButterKnife's generated-binding form. The constructor finds each required id
 * under a root view, by default the window's decor view, and stores typed references. unbind
 * clears those fields, detaches both click listeners and nulls its own target, so a second unbind
 * throws IllegalStateException.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

public class AccountBillSubmitActivity_ViewBinding implements Unbinder {
    private AccountBillSubmitActivity target;
    /**
     * Views whose listeners unbind must later remove; one is also an activity field, the other is
     * only a click target.
     */
    private View viewReportImageBtn;
    private View viewAccountFeeSubmit;
    @UiThread
    public AccountBillSubmitActivity_ViewBinding(AccountBillSubmitActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public AccountBillSubmitActivity_ViewBinding(final AccountBillSubmitActivity target, View source) {
        this.target = target;
        target.leftBackBtn = Utils.findRequiredViewAsType(source, R.id.left_back_btn, "field 'leftBackBtn'", ImageView.class);
        target.feeNumTitle = Utils.findRequiredViewAsType(source, R.id.fee_num_title, "field 'feeNumTitle'", TextView.class);
        target.feeNumEdit = Utils.findRequiredViewAsType(source, R.id.fee_num_edit, "field 'feeNumEdit'", EditText.class);
        target.coinType = Utils.findRequiredViewAsType(source, R.id.coin_type, "field 'coinType'", TextView.class);
        target.feeNumEditLayout = Utils.findRequiredViewAsType(source, R.id.fee_num_edit_layout, "field 'feeNumEditLayout'", LinearLayout.class);
        target.reportImageGridview = Utils.findRequiredViewAsType(source, R.id.report_image_gridview, "field 'reportImageGridview'", GridView.class);
        View view;
        // reportImageBtn is both a field and a click source, so one lookup serves both and the
        // error text names both.
        view = Utils.findRequiredView(source, R.id.report_image_btn, "field 'reportImageBtn' and method 'onViewClicked'");
        target.reportImageBtn = Utils.castView(view, R.id.report_image_btn, "field 'reportImageBtn'", ImageView.class);
        viewReportImageBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The submit view is looked up only to attach its listener; no activity field is set for
        // it.
        view = Utils.findRequiredView(source, R.id.account_fee_submit, "method 'onViewClicked'");
        viewAccountFeeSubmit = view;
        // Debounced like the image button, so a quick second tap on submit is dropped before it
        // can call onViewClicked again and send another request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }
    @Override
    @CallSuper
    public void unbind() {
        AccountBillSubmitActivity target = this.target;
        // Guards against a second unbind; the target is cleared before the fields, so any later
        // call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.leftBackBtn = null;
        target.feeNumTitle = null;
        target.feeNumEdit = null;
        target.coinType = null;
        target.feeNumEditLayout = null;
        target.reportImageGridview = null;
        target.reportImageBtn = null;
        viewReportImageBtn.setOnClickListener(null);
        viewReportImageBtn = null;
        viewAccountFeeSubmit.setOnClickListener(null);
        viewAccountFeeSubmit = null;
    }
}
