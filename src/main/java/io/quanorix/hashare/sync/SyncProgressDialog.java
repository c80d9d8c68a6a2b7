/*
 * Full-screen dialog for sync progress, with a spinning loader, a tip line, a progress line and a
 * button that hands control to a BackgroundListener. The views are found in onCreate. Dialog.show
 * runs onCreate first, so the setters and the loader calls in show and dismiss depend on the
 * dialog having been shown.
 */
package io.quanorix.hashare.sync;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;

import lorraro.uxkit.widget.dialog.loading.RotateLoading;

/**
 * 数据同步进度条
 */
public final class SyncProgressDialog extends Dialog {
    private RotateLoading loadingView;
    private TextView progressText;
    private TextView tipsText;
    private BackgroundListener callback;

    void setCallback(BackgroundListener callback) {
        this.callback = callback;
    }

    SyncProgressDialog(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sync);

        Window window = getWindow();
        if (window != null) {
            // Sets an opaque window and a fade animation, sized to the screen dimensions held in
            // ApiConfig.
            window.getAttributes().alpha = 1.0f;
            window.setWindowAnimations(R.style.Dialog_Fade);
            window.setLayout(ApiConfig.SCREEN_WIDTH, ApiConfig.SCREEN_HEIGHT);
        }

        progressText = (TextView) findViewById(R.id.progress_text);
        tipsText = (TextView) findViewById(R.id.tips_text);

        findViewById(R.id.btn_excute_in_the_background_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Without a callback, the button does nothing.
                    callback.onBackground();
                }
            }
        });
        loadingView = (RotateLoading) findViewById(R.id.rorate_loading);
    }

    @Override
    public void show() {
        super.show();
        // The loader starts after super.show, by which point onCreate has set loadingView.
        loadingView.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The loader stops after the window is dismissed.
        loadingView.stop();
    }

    public void setTip(String tips) {
        // Null or empty text leaves the previous tip in place; setProgressText behaves the same
        // way.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setText(tips);
        }
    }

    public void setProgressText(String progressText) {
        if (!TextUtils.isEmpty(progressText)) {
            this.progressText.setText(progressText);
        }
    }
}
