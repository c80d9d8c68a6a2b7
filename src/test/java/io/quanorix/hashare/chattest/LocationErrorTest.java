/*
 * Checks that when positioning fails, the place picker reports Failure in a toast and stops
 * loading. NoFix stands in for the AMap location client for this test class. It builds on the
 * Positioning shadow from CardAndLocationTest, and the location package is instrumented so that
 * the shadow takes effect.
 */
package io.quanorix.hashare.chattest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

@Config(shadows = LocationErrorTest.NoFix.class, instrumentedPackages = "com.amap.api.location")
public class LocationErrorTest extends ChatTestBase {

    /** The device's positioning, which the JVM lacks: every request fails for want of a connection. */
    @Implements(AMapLocationClient.class)
    public static class NoFix extends CardAndLocationTest.Positioning {
        @Override
        protected AMapLocation fix() {
            AMapLocation failed = new AMapLocation("network");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            return failed;
        }
    }

    @Test
    public void aFailedFixIsReportedOnThePlacePicker() throws Exception {
        // Both location permissions are granted, so the failure the test sees comes from the fix
        // and not from missing permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // panel -> Location: the picker asks where the device is, and the fix fails
            chat.findViewById(R.id.show_panel_btn).performClick();
            chat.findViewById(R.id.location_action).performClick();
            AutoMapActivity picker = StandIns.next(app, AutoMapActivity.class);
            // Both must hold at once: the Failure toast has been shown and the picker is no longer
            // loading.
            StandIns.waitFor(() -> app.getString(R.string.Failure).equals(StandIns.toast()) && !picker.isLoading());
        }
    }
}
