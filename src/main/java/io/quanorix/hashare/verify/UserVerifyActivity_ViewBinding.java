/*
 * Butter Knife binding for UserVerifyActivity. The constructor finds the title bar, three status
 * texts and three checkboxes in the root view. It wires the three row containers to the activity's
 * single onClick through debouncing listeners and copies three colours and four strings from
 * resources into the activity's fields. unbind clears the view fields and listeners once, and it
 * leaves the colour and string fields set.
 */
package io.quanorix.hashare.verify;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class UserVerifyActivity_ViewBinding implements Unbinder {
    private UserVerifyActivity mTarget;

    /**
     * The row containers have no field in the activity, so they are kept only here, for unbind to
     * detach their listeners.
     */
    private View mIdItemView;
    private View mPhotoItemView;
    private View mVideoItemView;

    @UiThread
    public UserVerifyActivity_ViewBinding(UserVerifyActivity target) {
        // Binds against the window's decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserVerifyActivity_ViewBinding(final UserVerifyActivity target, View source) {
        mTarget = target;

        View view;
        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mIDVerifyText = Utils.findRequiredViewAsType(source, R.id.id_verify_status_txt, "field 'mIDVerifyText'", TextView.class);
        target.mPhotoVerifyText = Utils.findRequiredViewAsType(source, R.id.photo_verify_status_txt, "field 'mPhotoVerifyText'", TextView.class);
        target.mVideoVerifyText = Utils.findRequiredViewAsType(source, R.id.video_verify_status_txt, "field 'mVideoVerifyText'", TextView.class);
        target.mIDVerifyCB = Utils.findRequiredViewAsType(source, R.id.id_verify_cb, "field 'mIDVerifyCB'", CheckBox.class);
        target.mPhotoVerifyCB = Utils.findRequiredViewAsType(source, R.id.photo_verify_cb, "field 'mPhotoVerifyCB'", CheckBox.class);
        target.mVideoVerifyCB = Utils.findRequiredViewAsType(source, R.id.video_verify_cb, "field 'mVideoVerifyCB'", CheckBox.class);
        // The description names only the method because no field receives this view; a missing id
        // fails with it.
        view = Utils.findRequiredView(source, R.id.id_verify_item, "method 'onClick'");
        mIdItemView = view;
        // Debouncing listeners ignore clicks that arrive in quick succession, so a fast double tap
        // does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.photo_verify_item, "method 'onClick'");
        mPhotoItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_verify_item, "method 'onClick'");
        mVideoItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Colours and strings are read from the root view's context, so they follow that context's
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        // These ids must match the @BindColor and @BindString annotations on the activity's
        // fields.
        target.mUnAduitColor = ContextCompat.getColor(context, R.color.color_c9c9c9);
        target.mAduitColor = ContextCompat.getColor(context, R.color.color_5a5c60);
        target.mAduitSuccessColor = ContextCompat.getColor(context, R.color.light_theme_color);
        target.mUnAduitText = res.getString(R.string.Unverified);
        target.mNeedAduitText = res.getString(R.string.Being_Verified);
        target.mAduitFailedText = res.getString(R.string.Audit_Failed);
        target.mAduitSuccessText = res.getString(R.string.Verification_Success);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserVerifyActivity target = mTarget;
        // A second call throws, because the first call clears mTarget.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        // Only view references and listeners are cleared; the resource values stay in the
        // activity.
        target.mTopContentView = null;
        target.mIDVerifyText = null;
        target.mPhotoVerifyText = null;
        target.mVideoVerifyText = null;
        target.mIDVerifyCB = null;
        target.mPhotoVerifyCB = null;
        target.mVideoVerifyCB = null;

        mIdItemView.setOnClickListener(null);
        mIdItemView = null;
        mPhotoItemView.setOnClickListener(null);
        mPhotoItemView = null;
        mVideoItemView.setOnClickListener(null);
        mVideoItemView = null;
    }
}
