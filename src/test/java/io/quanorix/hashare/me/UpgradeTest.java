/*
 * Drives the update check through three releases published on the test service: one equal to the
 * installed version, one newer and optional, one forced. A check from the settings screen answers
 * with a toast or an offer dialog, and TabActivity runs the same check each time it starts.
 * Ignoring an optional version must keep later starts from offering it, and cancelling a forced
 * one must kill the process. Answers come later than the tap, so each step waits for a toast or a
 * showing dialog, and dialogs are told apart by comparing ShadowDialog's latest dialog with the
 * one before.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.setting.SettingActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class UpgradeTest extends StandInTest {

    @Test
    public void aNewerVersionIsOfferedTheSameIsCurrentAndAForcedOneCannotBeDeclined() throws Exception {
        // With its security questions set, the main screen asks nothing else at its start.
        MePage.addUser("sami").questions.put("First pet?", "Rex");
        // Version 1, 0, 3, not forced, with empty notes; the check is expected to call it the
        // latest version.
        StandIns.im.state().release(1, 0, 3, false, "https://app-updates.example/software/1.0.3", "");
        MyActivity me = MePage.open(app);
        me.findViewById(R.id.setting_part).performClick();
        SettingActivity settings = StandIns.next(app, SettingActivity.class);
        settings.findViewById(R.id.check_for_updates).performClick();
        StandIns.waitFor(() -> app.getString(R.string.Currently_is_the_latest_version).equals(StandIns.toast()));

        // A higher third number, 1, 0, 4, is enough to count as newer; its notes are "Faster
        // charts".
        StandIns.im.state().release(1, 0, 4, false, "https://app-updates.example/software/1.0.4", "Faster charts");
        settings.findViewById(R.id.check_for_updates).performClick();
        // The OK button tells the offer dialog apart from any other dialog that may be showing.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        // For release 1, 0, 4 the title is expected to end in " 1.04" and the tips to end with the
        // release notes.
        assertTrue(((TextView) offer.findViewById(R.id.tv_title)).getText().toString().endsWith(" 1.04"));
        assertTrue(((TextView) offer.findViewById(R.id.tips_text)).getText().toString().endsWith("Faster charts"));
        // OK hands the download to another app: the next started activity is an ACTION_VIEW
        // intent.
        offer.findViewById(R.id.btn_ok).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The expected data is the release's address without its last path segment.
        assertEquals("https://app-updates.example/software", download.getDataString());

        // On the next start the main screen offers it too, once: the user may ignore this version.
        Robolectric.buildActivity(TabActivity.class).setup();
        // Comparing with offer makes sure this dialog comes from the new start, not the one left
        // over from settings.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        Dialog optional = ShadowDialog.getLatestDialog();
        // Tapping it closes the dialog and, as the next start shows, keeps 1.0.4 from being
        // offered again.
        optional.findViewById(R.id.ingore_this_version).performClick();
        assertFalse(optional.isShowing());
        Robolectric.buildActivity(TabActivity.class).setup();
        // No event signals that no dialog will come, so the loop gives the check about a second,
        // 50 turns of 20 ms, to show one before asserting that none did.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Identity comparison: the latest dialog is still the ignored one, so this start showed
        // nothing new.
        assertTrue(ShadowDialog.getLatestDialog() == optional);

        // The next start of the main screen meets a forced upgrade.
        StandIns.im.state().release(1, 1, 0, true, "https://app-updates.example/software/1.1.0", "Required");
        // A forced release is offered at start even after the user ignored an earlier version.
        Robolectric.buildActivity(TabActivity.class).setup();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != optional && ShadowDialog.getLatestDialog().isShowing());
        Dialog forced = ShadowDialog.getLatestDialog();
        // A forced offer hides the ignore option, so it cannot be skipped that way.
        assertEquals(View.GONE, forced.findViewById(R.id.ingore_this_version).getVisibility());
        forced.findViewById(R.id.btn_cancel).performClick();
        assertFalse(forced.isShowing());
        // Cancelling a forced upgrade kills the app's own process; ShadowProcess records the kill,
        // so the test run itself goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
