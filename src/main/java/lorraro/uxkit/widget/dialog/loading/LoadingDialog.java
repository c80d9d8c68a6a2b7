/*
 * Wraps a LoadingView as the whole content of a title-less Dialog with a transparent window, so
 * only the rounded panel shows.
 */
package lorraro.uxkit.widget.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Dialog that shows a {@link LoadingView}.
 */
public class LoadingDialog extends Dialog {

    private final LoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context);
        // This must come before setContentView, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView = new LoadingView(context);
        setContentView(loadingView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLoadingText(String text) {
        loadingView.setLoadingText(text);
    }
}
