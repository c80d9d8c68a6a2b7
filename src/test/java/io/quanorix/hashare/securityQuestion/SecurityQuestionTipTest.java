/*
 * Checks that the main TabActivity, opened after logging in an account with no security questions,
 * shows a tip dialog whose btn_3 button opens SecurityQuestionActivity.
 */
package io.quanorix.hashare.securityQuestion;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SecurityQuestionTipTest extends StandInTest {

    @Test
    public void mainScreenAsksAnAccountWithoutQuestionsToSetThem() throws Exception {
        StandIns.embedActivities(app);
        StandIns.im.state().addUser("1", "2025550161", "open", "Secret123", CryptoUtils.generateDeviceId(app));
        StandIns.logIn(app, "2025550161", "Secret123");
        Robolectric.buildActivity(TabActivity.class).setup();

        // The first login's data sync shows its progress dialog too.
        Dialog tip = null;
        // The tip is the dialog that contains btn_3. If several shown dialogs contain it, the last
        // one in the list is used.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.btn_3) != null) {
                tip = shown;
            }
        }
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_3).performClick();
        // Tapping the tip's button must have started SecurityQuestionActivity.
        StandIns.next(app, SecurityQuestionActivity.class);
    }
}
