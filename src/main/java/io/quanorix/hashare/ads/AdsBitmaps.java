package io.quanorix.hashare.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.R;

import java.util.Locale;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * Bank icons, looked up by bank code among the drawables named "bank_" plus the lower-case code.
 */
public final class AdsBitmaps {

    private AdsBitmaps() {
    }

    public static Bitmap getBankIcon(String code) {
        return getBankIcon(code, true);
    }

    /**
     * With useDefault false an unknown code gives null instead of the generic bank icon.
     */
    public static Bitmap getBankIcon(String code, boolean useDefault) {
        Context context = Lorraro.getAppContext();
        int resId = code == null ? 0 : ResourceUtils.getIdentifier(context,
                "bank_" + code.toLowerCase(Locale.US).replace(' ', '_'), "drawable");
        if (resId == 0) {
            if (!useDefault) {
                return null;
            }
            resId = R.drawable.btn_send_bank;
        }
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Bank icons keep their proportions inside the marker's icon view.
     */
    public static void applyIconStyle(ImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAdjustViewBounds(true);
    }
}
