package lorraro.uxkit.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * The name the red packet screen uses for a {@link CommonDialog} that shows one view.
 */
public final class DialogWidget extends CommonDialog {

    public DialogWidget(Context context, View contentView) {
        super(context, contentView);
    }
}
