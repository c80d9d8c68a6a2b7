package lorraro.uxkit.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * An {@link AlertDialog2}; the two-argument form is already built and shows only the given view.
 */
public class CommonDialog extends AlertDialog2 {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, View contentView) {
        super(context);
        build();
        setCustomView(contentView);
    }
}
