/*
 * Butter Knife binding for PhotoVerifyActivity. The constructor finds the title bar, ID image and
 * submit button in the root view and casts them into the activity's fields. It also routes clicks
 * on the image and the button to the activity's single onClick through debouncing listeners.
 * unbind reverses this once, nulling the fields and detaching the listeners.
 */
package io.quanorix.hashare.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class PhotoVerifyActivity_ViewBinding implements Unbinder {
    private PhotoVerifyActivity mTarget;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the activity's
     * fields are cleared.
     */
    private View mIdCardView;
    private View mSubmitView;

    @UiThread
    public PhotoVerifyActivity_ViewBinding(PhotoVerifyActivity target) {
        // Binds against the window's decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoVerifyActivity_ViewBinding(final PhotoVerifyActivity target, View source) {
        mTarget = target;

        View view;
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        // A missing id makes findRequiredView fail with this description, naming both the field
        // and the click method that depend on the view.
        view = Utils.findRequiredView(source, R.id.img_id_card, "field 'mIDImage' and method 'onClick'");
        target.mIDImage = Utils.castView(view, R.id.img_id_card, "field 'mIDImage'", ImageView.class);
        mIdCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'onClick'");
        target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", MorphingButton.class);
        mSubmitView = view;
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
        PhotoVerifyActivity target = mTarget;
        // A second call throws, because the first call clears mTarget.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        target.mTopContentView = null;
        target.mIDImage = null;
        target.mSubmitBtn = null;

        mIdCardView.setOnClickListener(null);
        mIdCardView = null;
        mSubmitView.setOnClickListener(null);
        mSubmitView = null;
    }
}
