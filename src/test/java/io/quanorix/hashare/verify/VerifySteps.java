package io.quanorix.hashare.verify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.chat.upload.UploadService;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

/** What the identity-verification tests share: a logged-in user, the camera, the upload service. */
final class VerifySteps {

    private VerifySteps() {
    }

    /** A user of this device, so logging in needs no SMS check. */
    static ImState.User newUser(Application app, String mobile) {
        return StandIns.im.state().addUser("1", mobile, "u" + mobile, "secret7", CryptoUtils.generateDeviceId(app));
    }

    /** Logs the user in from the login screen. */
    static void logIn(Application app, ImState.User user) throws Exception {
        LoginActivity login = StandIns.openLogin(app);
        ((EditText) login.findViewById(R.id.login_username_edit)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_password_edit)).setText("secret7");
        ((CheckBox) login.findViewById(R.id.agree_privacy_policy_cb)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        StandIns.nextIntent(app, TabActivity.class);
    }

    /** Taps the photo, picks "Shooting", and the camera app writes a small JPEG where asked. */
    static void takePhoto(Application app, Activity screen, int photo) throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        screen.findViewById(photo).performClick();
        StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.Shooting)).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the upload the app starts, as the system would run the service. */
    static void runUpload(Application app) throws Exception {
        Intent[] started = new Intent[1];
        StandIns.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && UploadService.class.getName().equals(started[0].getComponent().getClassName()));
        Robolectric.buildService(UploadService.class, started[0]).create().startCommand(0, 1);
    }
}
