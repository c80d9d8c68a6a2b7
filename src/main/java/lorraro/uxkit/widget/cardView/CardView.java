/*
 * Frame layout whose background is a RoundRectDrawable with a shadow, its color and corner radius
 * read from style attributes. One delegate, picked by SDK level when the class loads, installs the
 * drawing callback and the background and handles radius changes.
 */
package lorraro.uxkit.widget.cardView;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lorraro.uxkit.widget.AppResources;

/**
 * 卡片视图
 */
public class CardView extends FrameLayout implements CardHost {
    private static CardDelegate delegate;

    static {
        if (Build.VERSION.SDK_INT >= 17) {
            delegate = new CardDelegateApi17();
        } else {
            delegate = new CardDelegateLegacy();
        }
        // Sets the static callback that RoundRectDrawable.draw calls; it must run before any card
        // is drawn.
        delegate.prepareCallback();
    }

    public CardView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CardView,
                defStyle, AppResources.Style.CardView_Light);
        // Both attributes default to 0 when absent from the XML and the CardView_Light style; the
        // array is recycled before install.
        int backgroundColor = typedArray.getColor(AppResources.Styleable.CardView_cardBackgroundColor, 0);
        float radius = typedArray.getDimension(AppResources.Styleable.CardView_cardCornerRadius, 0);
        typedArray.recycle();

        delegate.install(this, context, backgroundColor, radius);
    }

    public void setRadius(float radius) {
        delegate.setRadius(this, radius);
    }

    public float getRadius() {
        return delegate.getRadius(this);
    }
}
