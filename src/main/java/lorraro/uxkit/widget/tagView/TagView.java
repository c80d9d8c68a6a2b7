/*
 * Builds a single-line, centred label from the tag's title. Padding, corner radius and stroke are
 * scaled by screen density, and the horizontal padding is twice the vertical.
 */
package lorraro.uxkit.widget.tagView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tag's title in a rounded outline.
 */
public class TagView extends TextView {

    public TagView(Context context, Tag tag) {
        super(context);
        final float density = context.getResources().getDisplayMetrics().density;
        final int padding = (int) (8 * density);
        setText(tag.getTitle());
        setTextSize(14);
        setTextColor(0xFF333333);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * density);
        // The stroke is one density unit wide, cut down to whole pixels.
        background.setStroke((int) density, 0xFFBFBFBF);
        setBackground(background);
    }
}
