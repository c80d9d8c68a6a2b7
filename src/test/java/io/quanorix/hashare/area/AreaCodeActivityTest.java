/*
 * Opens the country-code picker from the login screen and picks a country. The picker's result is
 * then handed to login by hand, and the code and name shown there are checked.
 */
package io.quanorix.hashare.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AreaCodeActivityTest extends StandInTest {

    @Test
    public void pickedCountryCodeShowsOnLogin() throws Exception {
        LoginActivity login = StandIns.openLogin(app);
        login.findViewById(R.id.phone_number_code_area).performClick();
        // nextIntent gives the intent that login started; the picker is built from it, and the
        // same intent is passed back with the result.
        Intent pick = StandIns.nextIntent(app, AreaCodeActivity.class);
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        // More than 200 rows means the country list has loaded.
        StandIns.waitFor(() -> list.getCount() > 200);
        assertEquals("China", ((AreaCodeEntity) list.getItemAtPosition(1)).countryName);

        // The search starts at row 6 and steps down until a row's country name matches.
        int row = 6;
        while (!"United Kingdom".equals(((AreaCodeEntity) list.getItemAtPosition(row)).countryName)) {
            row++;
        }
        // Only the position drives the click; no view is passed and the id is 0.
        list.performItemClick(null, row, 0);

        assertTrue(picker.isFinishing());
        // The picker's result intent is delivered to login with RESULT_OK and the original request
        // intent.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+44", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());
        assertEquals("United Kingdom", ((TextView) login.findViewById(R.id.country_name)).getText().toString());
    }
}
