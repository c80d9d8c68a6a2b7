/*
 * Wires the activity's views and click handling. The constructor looks up each required view by
 * id, stores it in the activity's field, and attaches debounced listeners to the Next button, the
 * region row and the payment row; all three forward to the activity's single onClick switch. The
 * clickable views are kept in fields so unbind can detach their listeners. unbind clears the
 * target first, so a second call throws.
 */
package io.quanorix.hashare.ads.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class SelectRegionPaymentActivity_ViewBinding implements Unbinder {
    private SelectRegionPaymentActivity target;

    @UiThread
    public SelectRegionPaymentActivity_ViewBinding(SelectRegionPaymentActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectRegionPaymentActivity_ViewBinding(SelectRegionPaymentActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing or the view has another type, naming the
        // field in the message.
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mRegionText = Utils.findRequiredViewAsType(source, R.id.region_detail, "field 'mRegionText'", TextView.class);
        target.mRegionImage = Utils.findRequiredViewAsType(source, R.id.region_img, "field 'mRegionImage'", ImageView.class);
        target.mPaymentText = Utils.findRequiredViewAsType(source, R.id.payment_detail, "field 'mPaymentText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onClick'");
        target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", MorphingButton.class);
        nextButtonView = view;
        // The debounced listener ignores further clicks until the main thread re-enables it, so a
        // rapid double tap is handled once instead of opening a picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.region_view, "method 'onClick'");
        regionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.payment_view, "method 'onClick'");
        paymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectRegionPaymentActivity target = this.target;
        // Because target is cleared before the other fields, a repeated unbind fails at once
        // instead of clearing the views a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.mRegionText = null;
        target.mRegionImage = null;
        target.mPaymentText = null;
        target.mNextBtn = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        regionView.setOnClickListener(null);
        regionView = null;
        paymentView.setOnClickListener(null);
        paymentView = null;
    }

    private View nextButtonView;

    private View regionView;

    private View paymentView;
}
