package lorraro.uxkit.widget.imageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the miner product screen uses for {@link AmountView}.
 */
public class MinerAmountView extends AmountView {

    public MinerAmountView(Context context) {
        super(context);
    }

    public MinerAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
