/*
 * Connects AddContactRequestActivity to its layout. The constructor looks up each required view in
 * the given root, which defaults to the window's decor view, and assigns it to the activity's
 * fields. Clicks on the send button are routed to onSendClick through a debouncing listener.
 * unbind reverses this by clearing those fields and the listener. It may run only once, because a
 * second call finds target null and throws.
 */
package io.quanorix.hashare.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class AddContactRequestActivity_ViewBinding implements Unbinder {
    private AddContactRequestActivity target;

    /**
     * Kept so unbind can detach the click listener set in the constructor.
     */
    private View sendButton;

    @UiThread
    public AddContactRequestActivity_ViewBinding(AddContactRequestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddContactRequestActivity_ViewBinding(final AddContactRequestActivity target, View source) {
        this.target = target;

        target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
        target.mRequestRemarkEdit = Utils.findRequiredViewAsType(source, R.id.request_remark_edit, "field 'mRequestRemarkEdit'", EditText.class);
        target.mRequestRemarkEditLine = Utils.findRequiredView(source, R.id.request_remark_edit_line, "field 'mRequestRemarkEditLine'");

        sendButton =  Utils.findRequiredView(source, R.id.send_btn, "method 'onSendClick'");
        // The debouncing listener ignores rapid repeat taps, so a quick double tap does not send
        // duplicate requests.
        sendButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSendClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Read into a local before nulling the field so the activity's fields can still be cleared
        // below.
        AddContactRequestActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTopContentView = null;
        target.mRequestRemarkEdit = null;
        target.mRequestRemarkEditLine = null;

        sendButton.setOnClickListener(null);
        sendButton = null;
    }
}
