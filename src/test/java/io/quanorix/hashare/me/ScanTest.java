package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.login.QRLoginConfirmActivity;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.ArrayList;

import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.qrcode.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import servers.im.ImState;

public class ScanTest extends StandInTest {

    @Test
    public void aScannedCodeOpensAProfileApprovesAWebLoginOrOpensALink() throws Exception {
        ImState.User user = MePage.addUser("ulla");
        ImState.User other = StandIns.im.state().addUser("1", "2025550177", "tomas", "Secret456", null);
        MyActivity me = MePage.open(app);

        scan(me, "user:tomas");
        UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
        assertEquals(other.userId, profile.getIntent().getLongExtra(UserInfoActivity.EXTRA_USER_ID, 0));

        String webLogin = StandIns.im.state().myAccount.openWebLogin();
        scan(me, webLogin);
        QRLoginConfirmActivity confirm = StandIns.next(app, QRLoginConfirmActivity.class);
        confirm.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor(confirm::isFinishing);
        assertEquals(user.userId, StandIns.im.state().myAccount.webLoginUser(webLogin));

        scan(me, "https://www.miningapp.example/news");
        assertEquals("https://www.miningapp.example/news", MePage.pageShown(StandIns.next(app, WebViewActivity.class)));
    }

    /** Opens the scanner from Me, points the camera at a code that reads text, and hands back what it read. */
    private void scan(MyActivity me, String text) throws Exception {
        me.findViewById(R.id.web_login_party).performClick();
        StandIns.nextIntent(app, CaptureActivity.class);
        ShadowActivity.IntentForResult request = MePage.nextForResult(me, CaptureActivity.class);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        assertTrue(((TextView) scanner.findViewById(R.id.hint_text)).getText().toString()
                .startsWith(app.getString(R.string.Go_to) + " https://www.miningapp.example/chat"));
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(Codes.frame(text, size.width, size.height));
        StandIns.waitFor(scanner::isFinishing);
        // The result comes back to the main screen, which hands it to the page that asked.
        shadowOf((Activity) ReflectionHelpers.getField(me, "mParent")).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
