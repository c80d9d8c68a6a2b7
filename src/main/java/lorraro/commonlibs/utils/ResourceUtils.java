/*
 * Reads strings, arrays, integers, colors, drawables and sizes from the given context's resources,
 * with colors and drawables read through ContextCompat. It also builds colored text, inflates a
 * ViewStub, checks whether a dialog is showing and runs an action after the next layout pass. Each
 * method is static and keeps no state apart from the fixed coin color table.
 */
package lorraro.commonlibs.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

/**
 * Reads resources through the given context.
 */
public final class ResourceUtils {

    /**
     * Colors for coins, picked by coin index and repeated when the index runs past the end.
     */
    private static final int[] COIN_COLORS = {
            0xfff7931a, 0xff627eea, 0xff345d9d, 0xff8dc351, 0xffff6600,
            0xff1fbee7, 0xff5bb98e, 0xffe83c3b, 0xff277cd9, 0xff982649
    };

    private ResourceUtils() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int[] getIntArray(Context context, int resId) {
        return context.getResources().getIntArray(resId);
    }

    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Reads an integer resource as a size in sp and returns it in pixels.
     */
    public static float getDimensionSp(Context context, int resId) {
        // The value comes from an integer resource, not a dimension resource, and is scaled by the
        // display's sp factor; an integer of 14 with a scaled density of 2 gives 28 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getInteger(context, resId),
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns 0 when no resource has that name.
     */
    public static int getIdentifier(Context context, String name, String type) {
        // The lookup uses the context's own package name, so only resources of that package are
        // found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getCoinColor(Context context, int coinIndex) {
        // The index wraps around the ten entries after its sign is dropped: 13 and -13 both give
        // 13 % 10 = 3, the fourth color, and 10 gives the first. The context is not read.
        return COIN_COLORS[Math.abs(coinIndex) % COIN_COLORS.length];
    }

    public static CharSequence colorText(String text, int color) {
        SpannableString spannable = new SpannableString(text);
        // The span runs from 0 to the full length, so the whole text takes the color; with
        // EXCLUSIVE_EXCLUSIVE, text later inserted at either edge stays uncolored.
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Inflates the ViewStub stubId found under root with layoutId and returns the inflated view.
     */
    public static View inflateViewStub(View root, int stubId, int layoutId) {
        // Inflating replaces the stub in its parent, so a second call for the same stub id under
        // the same root finds no stub.
        ViewStub stub = (ViewStub) root.findViewById(stubId);
        stub.setLayoutResource(layoutId);
        return stub.inflate();
    }

    public static boolean isDialogShowing(Dialog dialog) {
        // A null dialog counts as not showing, so callers need no null check of their own.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Runs the action once, after the next layout pass of the view.
     */
    public static void runAfterLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before it runs the action, so the action runs only
                // once even when it triggers another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
