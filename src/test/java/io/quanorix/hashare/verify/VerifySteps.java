package io.quanorix.hashare.verify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.CryptoUtils;

import java.io.OutputStream;

import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

/** What the identity-verification tests share: a user of this device, the camera. */
final class VerifySteps {

    private VerifySteps() {
    }

    /** A user of this device, so logging in needs no SMS check. */
    static ImState.User newUser(Application app, String mobile) {
        return StandIns.im.state().addUser("1", mobile, "u" + mobile, "secret7", CryptoUtils.generateDeviceId(app));
    }

    /** Taps the photo, picks "Shooting", and the camera app writes a small JPEG where asked. */
    static void takePhoto(Application app, Activity screen, int photo) throws Exception {
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        screen.findViewById(photo).performClick();
        StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.Shooting)).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
