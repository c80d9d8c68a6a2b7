/*
 * Binds ReSignatureActivity's top bar, two buttons and signature pad from its layout. Both
 * buttons' clicks go through debounced listeners to onViewClicked, which receives the tapped view.
 * The button views are also kept here so unbind can remove their listeners. unbind nulls the four
 * fields and throws if called again.
 */
package io.quanorix.hashare.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.signature.SignaturePad;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ReSignatureActivity_ViewBinding implements Unbinder {
    private ReSignatureActivity target;

    private View resignatureView;
    private View confirmSubmitView;

    @UiThread
    public ReSignatureActivity_ViewBinding(ReSignatureActivity target) {
        // Uses the decor view so the ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReSignatureActivity_ViewBinding(final ReSignatureActivity target, View source) {
        this.target = target;

        View view;
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        // Fetched untyped so the same view can be cast into the field and also hold the listener;
        // a missing id or the wrong class throws.
        view = Utils.findRequiredView(source, R.id.resignature_btn, "field 'resignatureBtn' and method 'onViewClicked'");
        target.resignatureBtn = Utils.castView(view, R.id.resignature_btn, "field 'resignatureBtn'", TextView.class);
        resignatureView = view;
        // Passing the view on lets the shared handler tell the two buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_submit_btn, "field 'confirmSubmitBtn' and method 'onViewClicked'");
        target.confirmSubmitBtn = Utils.castView(view, R.id.confirm_submit_btn, "field 'confirmSubmitBtn'", TextView.class);
        confirmSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.spad = Utils.findRequiredViewAsType(source, R.id.spad, "field 'spad'", SignaturePad.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReSignatureActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopContentView = null;
        target.resignatureBtn = null;
        target.confirmSubmitBtn = null;
        target.spad = null;

        // Removing the listeners drops their references to the activity.
        resignatureView.setOnClickListener(null);
        resignatureView = null;
        confirmSubmitView.setOnClickListener(null);
        confirmSubmitView = null;
    }
}
