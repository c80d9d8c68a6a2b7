package lorraro.uxkit.widget.dialog;

import android.content.Context;

/**
 * The name trade screens use for a title-and-message {@link CommonDialog}.
 */
public final class TipDialog extends CommonDialog {

    public TipDialog(Context context) {
        super(context);
    }
}
