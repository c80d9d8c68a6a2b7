/*
 * Full-window upgrade prompt with a title, tips text and OK, cancel and ignore buttons that report
 * to an UpgradeListener. The views are bound in onCreate, which Dialog runs on the first show(),
 * so the text and visibility setters work only after show(); UpgradeManager calls them in that
 * order. Ignore and cancel close the dialog before notifying the listener. OK only notifies,
 * leaving the closing to the listener.
 */
package io.quanorix.hashare.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;

final class UpgradeDialog extends Dialog {
    /**
     * Must be set before any button is pressed, since each click handler calls it.
     */
    private UpgradeListener listener;

    void setListener(UpgradeListener listener) {
        this.listener = listener;
    }

    UpgradeDialog(Context context) {
        super(context, R.style.customDialog);
    }

    private TextView titleText;
    private TextView tipsText;
    private TextView okButton;
    private TextView cancelButton;
    private TextView ignoreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams mLayoutParams = window.getAttributes();
            mLayoutParams.alpha = 1.0f;
            window.setWindowAnimations(R.style.Dialog_Fade);
            // The window is sized from ApiConfig values rather than wrapping the layout.
            window.setLayout(ApiConfig.SCREEN_WIDTH, ApiConfig.SCREEN_HEIGHT);
        }

        titleText = (TextView) findViewById(R.id.tv_title);
        tipsText = (TextView) findViewById(R.id.tips_text);
        okButton = (TextView) findViewById(R.id.btn_ok);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        ignoreButton = (TextView) findViewById(R.id.ingore_this_version);

        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onIgnore();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUpgrade();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
    }

    /**
     * Null or empty text is ignored, so the layout's text stays; the other text setters follow the
     * same rule.
     */
    void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    void setTips(String content) {
        if (!TextUtils.isEmpty(content)) {
            tipsText.setText(content);
        }
    }

    public void setOkText(String text) {
        if (!TextUtils.isEmpty(text)) {
            okButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    /**
     * GONE also frees the button's space, unlike INVISIBLE.
     */
    void setIgnoreVisible(boolean visible) {
        ignoreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
