package lorraro.uxkit.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * The name trade screens use for a {@link CommonDialog} that shows one view.
 */
public final class ViewDialog extends CommonDialog {

    public ViewDialog(Context context, View contentView) {
        super(context, contentView);
    }
}
