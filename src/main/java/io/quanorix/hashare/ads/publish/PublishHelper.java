package io.quanorix.hashare.ads.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import io.quanorix.hashare.R;

/**
 * Asks which kind of ad to publish (sell coin, buy coin or store) and opens the publish screen for
 * it; the list position is the ad type.
 */
public final class PublishHelper {

    private final AlertDialog dialog;

    private PublishHelper(final Activity activity) {
        String[] types = {activity.getString(R.string.Sell_Coin), activity.getString(R.string.Buy_Coin),
                activity.getString(R.string.Store)};
        dialog = new AlertDialog.Builder(activity)
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdsPublishActivity.start(activity, which);
                    }
                })
                .create();
    }

    public static PublishHelper create(Activity activity) {
        return new PublishHelper(activity);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
