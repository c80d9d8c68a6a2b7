/*
 * Scans text that is neither a "user:" code, a web-login token nor a link, and expects the invalid
 * QR code dialog.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.my.MyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScanUnknownCodeTest extends StandInTest {

    @Test
    public void aCodeThatOpensNothingIsCalledInvalid() throws Exception {
        MePage.addUser("ulla");
        MyActivity me = MePage.open(app);

        // Me -> scan, and the camera reads a code that is no profile, web login or link
        MePage.scan(app, me, "hello there");

        assertNotNull(StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.Invalid_QR_Code_address)));
        // The Me page must not stay in its loading state after the code is rejected.
        assertFalse(me.isLoading());
    }
}
