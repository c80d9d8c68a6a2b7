/*
 * ButterKnife-style binder for QRLoginConfirmActivity. It assigns the top bar, confirm button and
 * loading overlay fields, routes button taps to onConfirmClick, and nulls them all in a single
 * allowed unbind.
 */
package io.quanorix.hashare.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.dialog.loading.LoadingView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class QRLoginConfirmActivity_ViewBinding implements Unbinder {

    private QRLoginConfirmActivity target;

    private View confirmBtnView;

    @UiThread
    public QRLoginConfirmActivity_ViewBinding(QRLoginConfirmActivity target) {
        // Searches from the window's decor view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QRLoginConfirmActivity_ViewBinding(final QRLoginConfirmActivity target, View source) {

        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);

        View view;
        // Throws if confirm_btn is missing, naming both the field and the click method.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmClick'");
        target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", MorphingButton.class);
        confirmBtnView = view;
        // Debouncing keeps rapid taps from sending several login requests at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });

        // Bound after the click listener. A tap can only be handled after this constructor
        // returns, so the overlay field is set before onConfirmClick can use it.
        target.mRequestingView = Utils.findRequiredViewAsType(source, R.id.request_dialog, "field 'mRequestingView'", LoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        QRLoginConfirmActivity target = this.target;

        // Throws on a second unbind, since the first one cleared target.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mTopContentView = null;
        target.mConfirmBtn = null;
        target.mRequestingView = null;

        // Removes the listener so the button stops referencing the activity.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
