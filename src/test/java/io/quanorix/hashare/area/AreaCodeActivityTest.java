package io.quanorix.hashare.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AreaCodeActivityTest {

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void pickedCountryCodeShowsOnLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = StandIns.openLogin(app);
        login.findViewById(R.id.phone_number_code_area).performClick();
        Intent pick = StandIns.nextIntent(app, AreaCodeActivity.class);
        AreaCodeActivity picker = Robolectric.buildActivity(AreaCodeActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        StandIns.waitFor(() -> list.getCount() > 200);
        assertEquals("China", ((AreaCodeEntity) list.getItemAtPosition(1)).countryName);

        int row = 6;
        while (!"United Kingdom".equals(((AreaCodeEntity) list.getItemAtPosition(row)).countryName)) {
            row++;
        }
        list.performItemClick(null, row, 0);

        assertTrue(picker.isFinishing());
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+44", ((TextView) login.findViewById(R.id.country_code_text)).getText().toString());
        assertEquals("United Kingdom", ((TextView) login.findViewById(R.id.country_name)).getText().toString());
    }
}
