package io.quanorix.hashare.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.my.MyActivity;

import java.util.ArrayList;

import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.qrcode.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ScanUnknownCodeTest extends StandInTest {

    @Test
    public void aCodeThatOpensNothingIsCalledInvalid() throws Exception {
        MePage.addUser("ulla");
        MyActivity me = MePage.open(app);

        // Me -> scan, and the camera reads a code that is no profile, web login or link
        me.findViewById(R.id.web_login_party).performClick();
        ShadowActivity.IntentForResult request = MePage.nextForResult(me, CaptureActivity.class);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(Codes.frame("hello there", size.width, size.height));
        StandIns.waitFor(scanner::isFinishing);
        shadowOf((Activity) ReflectionHelpers.getField(me, "mParent")).receiveResult(request.intent,
                shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        assertNotNull(StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.Invalid_QR_Code_address)));
        assertFalse(me.isLoading());
    }
}
