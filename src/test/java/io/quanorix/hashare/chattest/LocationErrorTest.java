package io.quanorix.hashare.chattest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = LocationErrorTest.NoFix.class, instrumentedPackages = "com.amap.api.location")
public class LocationErrorTest extends ChatTestBase {

    /** The device's positioning, which the JVM lacks: every request fails for want of a connection. */
    @Implements(AMapLocationClient.class)
    public static class NoFix {
        private AMapLocationListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
            AMapLocation failed = new AMapLocation("network");
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(failed));
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    @Test
    public void aFailedFixIsReportedOnThePlacePicker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // panel -> Location: the picker asks where the device is, and the fix fails
            chat.findViewById(R.id.show_panel_btn).performClick();
            chat.findViewById(R.id.location_action).performClick();
            AutoMapActivity picker = StandIns.next(app, AutoMapActivity.class);
            StandIns.waitFor(() -> app.getString(R.string.Failure).equals(StandIns.toast()) && !picker.isLoading());
        }
    }
}
