/*
 * Shows a floating action menu for a chat message next to the view it belongs to. The constructor
 * inflates the menu once, routes every button's clicks to this object and records the anchor's
 * screen Y. show then chooses which buttons appear from the message state and the caller's flags,
 * picks a left or right background, and places the window. A button click dismisses the window and
 * passes the action to the MessageActionListener set through setListener.
 */
package io.quanorix.hashare.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.util.Date;

import lorraro.commonlibs.utils.ResourceUtils;

public class MessagePopup implements View.OnClickListener {
    private final Context context;
    private int screenY;
    private View popupView;
    private PopupWindow popupWindow;
    private TextView resendBtn;
    private TextView withdrawBtn;
    private TextView copyBtn;
    private TextView forwardBtn;
    private MessageActionListener listener;

    public MessagePopup(View anchorView) {
        context = Lorraro.getAppContext();
        popupView = LayoutInflater.from(this.context).inflate(R.layout.message_popup_list, null);
        copyBtn = (TextView) popupView.findViewById(R.id.copy_btn);
        copyBtn.setOnClickListener(this);
        resendBtn = (TextView) popupView.findViewById(R.id.resend_btn);
        resendBtn.setOnClickListener(this);
        TextView speakerBtn = (TextView) popupView.findViewById(R.id.speaker_btn);
        speakerBtn.setOnClickListener(this);
        forwardBtn = (TextView) popupView.findViewById(R.id.forward_btn);
        forwardBtn.setOnClickListener(this);
        withdrawBtn = (TextView) popupView.findViewById(R.id.withdraw_btn);
        withdrawBtn.setOnClickListener(this);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // This is the baseline for show: an anchor that is now lower on screen than this gets the
        // menu placed above it.
        screenY = location[1];
        // -2 is WRAP_CONTENT for both width and height, so the window sizes itself to the visible
        // buttons.
        popupWindow = new PopupWindow(popupView, -2, -2);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets touches outside the window dismiss it on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void hide() {
        dismiss();
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    public void show(View anchorView, int flags, boolean alignRight, MessageEntity message) {
        // A second call while the menu is already up does nothing, so menus never stack.
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        if (message == null) {
            return;
        }
        // Status 2 is treated as a failed send. The withdraw window is 120000 ms: a message sent
        // 130000 ms ago counts as expired, and one sent 60000 ms ago does not.
        boolean sendFailed = message.getStatus() == 2;
        boolean expired = new Date().getTime() - message.getTime() > 120000L;
        // Trade messages never get a menu.
        if (message.isTradeMessage()) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // When the anchor sits below its recorded position, its top is lifted by 10 px.
        if (location[1] - screenY > 0) {
            location[1] = location[1] - 10;
        }
        boolean showCopy = false;
        // Copy appears only when flags is exactly 1.
        if (flags == 1) {
            copyBtn.setVisibility(View.VISIBLE);
            showCopy = true;
        } else {
            copyBtn.setVisibility(View.GONE);
        }
        boolean showForward = false;
        boolean showResend = false;
        // Forward and resend are mutually exclusive: a failed send offers resend instead of
        // forward.
        if (!sendFailed) {
            forwardBtn.setVisibility(View.VISIBLE);
            resendBtn.setVisibility(View.GONE);
            showForward = true;
        } else {
            forwardBtn.setVisibility(View.GONE);
            resendBtn.setVisibility(View.VISIBLE);
            showResend = true;
        }
        // Withdraw needs all three conditions: a right-aligned message, still inside the
        // two-minute window, and isMsgSuccess true.
        if (alignRight && !expired && message.isMsgSuccess()) {
            withdrawBtn.setVisibility(View.VISIBLE);
        } else {
            withdrawBtn.setVisibility(View.GONE);
        }

        // 设置popView的背景
        this.popupView.setBackground(ResourceUtils.getDrawable(this.context, alignRight ? R.drawable.ic_bg_pop_right : R.drawable.ic_bg_pop_left));

        // The matching *_cut view is made visible together with each of these buttons.
        if (showCopy) {
            popupView.findViewById(R.id.copy_cut).setVisibility(View.VISIBLE);
        }
        if (showResend) {
            popupView.findViewById(R.id.resend_cut).setVisibility(View.VISIBLE);
        }
        if (showForward) {
            popupView.findViewById(R.id.forward_cut).setVisibility(View.VISIBLE);
        }
        // Below the recorded position, the window goes one window-height above the anchor's top;
        // otherwise its top is set to half the window height.
        if (location[1] - screenY > 0) {
            showAt(anchorView, location[0], location[1] - this.popupWindow.getHeight());
        } else {
            showAt(anchorView, location[0], this.popupWindow.getHeight() / 2);
        }
    }

    private void showAt(View anchorView, int anchorLeft, int anchorTop) {
        if (popupWindow != null) {
            // Centers the window over the anchor: with anchorLeft 100, anchor width 300 and window
            // width 200, x is 100 + 150 - 100 = 150.
            int xOffset = anchorLeft + (anchorView.getWidth() / 2 - popupWindow.getWidth() / 2);
            // Gravity 0 means no gravity, so x and y are absolute screen offsets.
            popupWindow.showAtLocation(anchorView, 0, xOffset, anchorTop);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The menu closes before dispatch, so it is gone even when no listener is set.
        dismiss();
        if (R.id.copy_btn == viewId) {
            if (this.listener != null) {
                this.listener.onCopy();
            }
        } else if (R.id.resend_btn == viewId) {
            if (this.listener != null) {
                this.listener.onResend();
            }
        } else if (R.id.speaker_btn == viewId) {
            if (this.listener != null) {
                this.listener.onSpeaker();
            }
        } else if (R.id.forward_btn == viewId) {
            if (this.listener != null) {
                this.listener.onForward();
            }
        } else if (R.id.withdraw_btn == viewId && this.listener != null) {
            this.listener.onWithdraw();
        }
    }

    public interface MessageActionListener {
        void onCopy();

        void onResend();

        void onForward();

        void onSpeaker();

        void onWithdraw();
    }
}
