/*
 * Shows a one-line dialog that sends the join request for a bonus as soon as it is shown, then
 * replaces its text with the outcome. show builds the pack from the current session id, the bonus
 * key and the pay password, and sends it through the socket. Each of the three callbacks sets the
 * result text through runOnUiThread.
 */
package io.quanorix.hashare.chat.bonus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;

/**
 * Joins a bonus with the pay password once shown, and shows how it went. A join posts
 * EVENT_BONUS_JOIN_SUCCESS; closing the dialog posts EVENT_BONUS_RESULT_CLOSE.
 */
final class BonusResultDialog extends Dialog {

    private final String bonusKey;
    private final String payPassword;
    private final TextView resultText;

    private BonusResultDialog(Activity activity, String bonusKey, String payPassword) {
        super(activity);
        this.bonusKey = bonusKey;
        this.payPassword = payPassword;
        resultText = new TextView(activity);
        // Converts 24dp to pixels; for example, density 3 gives 72px.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        resultText.setPadding(padding, padding, padding, padding);
        resultText.setText(R.string.Join);
        setContentView(resultText);
        // Fires on any dismissal, including a cancel by back press, so the close event is posted
        // whether or not the join finished.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppHelper.postEvent(AppConstants.EVENT_BONUS_RESULT_CLOSE);
            }
        });
    }

    static BonusResultDialog create(Activity activity, String bonusKey, String payPassword) {
        return new BonusResultDialog(activity, bonusKey, payPassword);
    }

    @Override
    public void show() {
        // The dialog appears before the request goes out. Each call to show sends another join
        // request.
        super.show();
        GdpPack pack = AccountPackFactory.createJoinBonusPack(LoginManager.getInstance().getSessionId(), bonusKey, payPassword);
        SocketManager.getInstance().send(pack, new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                showResult(R.string.Have_Join);
                // Only a response posts the success event; failure and timeout change the text
                // alone.
                AppHelper.postEvent(AppConstants.EVENT_BONUS_JOIN_SUCCESS);
            }

            @Override
            public void onFailure(int errorCode) {
                showResult(R.string.Failure);
            }

            @Override
            public void onTimeout() {
                showResult(R.string.Time_out);
            }
        });
    }

    private void showResult(final int textRes) {
        // The socket callbacks call this, and the text change is passed to runOnUiThread rather
        // than made in place.
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText.setText(textRes);
            }
        });
    }
}
