/*
 * Builds toasts from a custom tip layout, showing the text in its tips_msg view centred on screen
 * and pushed down by a tenth of the screen height. Instances come only from the makeText
 * factories, since the constructor is private.
 */
package lorraro.uxkit.widget.toast;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.AppResources;

public class TipToast extends Toast {
    /**
     * Computed once when the class loads, from the application context; a 1920-pixel-high screen
     * gives 192.
     */
    private static final int yOffset = ScreenUtils.getScreenHeight(
                                               AppContextHolder.getInstance().getContext()) / 10;

    private TipToast(Context context) {
        super(context);
    }

    public static TipToast makeText(Context context, CharSequence text, int duration) {
        TipToast result = new TipToast(context);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(AppResources.Layout.view_tips, null);
        TextView tv = (TextView) v.findViewById(AppResources.Id.tips_msg);
        tv.setText(text);

        result.setView(v);
        result.setGravity(Gravity.CENTER, 0, yOffset);
        result.setDuration(duration);
        return result;
    }

    public static TipToast makeText(Context context, int resId, int duration)
            throws Resources.NotFoundException {
        // getText keeps any styling of the string resource; an unknown id throws
        // Resources.NotFoundException.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Override
    public void setText(CharSequence s) {
        // Text can be replaced only while the view still holds the tips_msg TextView set up by
        // makeText; otherwise a RuntimeException is thrown.
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        } else {
            TextView tv = (TextView) getView().findViewById(AppResources.Id.tips_msg);
            if (tv == null) {
                throw new RuntimeException("This Toast was not created with Toast.makeText()");
            } else {
                tv.setText(s);
            }
        }
    }
}
