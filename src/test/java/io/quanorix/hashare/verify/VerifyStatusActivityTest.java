/*
 * Checks the path for a refused ID, which has idNumVerify 2 and a stored number. The overview must
 * show Audit_Failed. Tapping the ID item must open VerifyStatusActivity rather than the form. That
 * screen shows the number and the status, and keeps verify_status_container hidden. Its
 * re_verify_btn must lead back to IDVerifyActivity.
 */
package io.quanorix.hashare.verify;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class VerifyStatusActivityTest extends StandInTest {

    @Test
    public void refusedIdShowsItsStatusAndOffersToVerifyAgain() throws Exception {
        ImState.User user = VerifySteps.newUser(app, "2025550164");
        // 2 is the refused state, compared with 1 for under review in the other verification
        // tests.
        user.idNumVerify = 2;
        user.idNum = "G7654321";
        StandIns.logIn(app, user.mobile, user.password);
        UserVerifyActivity overview = Robolectric.buildActivity(UserVerifyActivity.class).setup().get();
        assertEquals(app.getString(R.string.Audit_Failed), text(overview.findViewById(R.id.id_verify_status_txt)));

        overview.findViewById(R.id.id_verify_item).performClick();
        VerifyStatusActivity status = StandIns.next(app, VerifyStatusActivity.class);
        // The number is shown with an "ID: " prefix in front of the stored value.
        assertEquals("ID: G7654321", text(status.findViewById(R.id.idnum)));
        assertEquals(app.getString(R.string.Audit_Failed), text(status.findViewById(R.id.verify_status_text)));
        // The container stays GONE for a refused ID.
        assertEquals(View.GONE, status.findViewById(R.id.verify_status_container).getVisibility());

        status.findViewById(R.id.re_verify_btn).performClick();
        StandIns.next(app, IDVerifyActivity.class);
    }

    /**
     * Casts to TextView, so it works for any view that shows text and throws for others.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
