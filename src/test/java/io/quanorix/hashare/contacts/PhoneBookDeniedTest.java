/*
 * Checks that opening the phone book while the system reports that the contacts permission needs a
 * rationale (it was denied before) leads to a dialog whose window contains the denied-permission
 * tip text.
 */
package io.quanorix.hashare.contacts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

public class PhoneBookDeniedTest extends StandInTest {

    @Test
    public void deniedBeforeShowsTheSettingsTip() throws Exception {
        ImState.User me = Contacts.user("me", "2025550200");
        TabActivity tabs = Contacts.logIn(me);
        // The permission is never granted here; only the rationale flag is set, and it is set
        // before the phone book is opened.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_CONTACTS", true);

        PhoneBookTest.openPhoneBook(app, Contacts.openContacts(tabs));

        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(StandIns.findText(tip.getWindow().getDecorView(),
                app.getString(R.string.Denied_Read_Contacts_Permission_Tips)));
    }

}
