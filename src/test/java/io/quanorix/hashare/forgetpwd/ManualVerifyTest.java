package io.quanorix.hashare.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.media.videorecord.RecorderVideoActivity;
import io.quanorix.hashare.verify.CommitManualVerifyActivity;
import io.quanorix.hashare.verify.ManualVerifyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import servers.im.ImState;

/**
 * The VideoFrames shadow supplies the frame that the thumbnail is expected to show.
 */
@Config(shadows = StandIns.VideoFrames.class)
public class ManualVerifyTest extends StandInTest {

    @Test
    public void recordedVideoGoesToTheReviewers() throws Exception {
        ImState.User user = StandIns.im.state().addUser("1", "13800138002", "verified1", "OldPass123", null);
        user.videoVerify = 3;
        // Camera, audio and storage permissions are granted up front, so recording and saving are
        // not stopped by permission checks.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        StandIns.openLogin(app).findViewById(R.id.forget_password_text).performClick();
        ForgetPasswordActivity forget = StandIns.next(app, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.username_edit)).setText("13800138002");
        forget.findViewById(R.id.btn_next).performClick();
        StandIns.next(app, FindbackPasswordWaysActivity.class).findViewById(R.id.manual_verification).performClick();
        ManualVerifyActivity manual = StandIns.next(app, ManualVerifyActivity.class);

        // The recorder hands back the media-store entry of the camera's video.
        manual.findViewById(R.id.btn_record).performClick();
        // The recorder's intent is kept so that the result below is matched to that request.
        Intent record = StandIns.nextIntent(app, RecorderVideoActivity.class);
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_1.mp4");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri entry = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // The DATA column holds the file path the media store gave to the new entry, and the test
        // writes the video there.
        Cursor row = app.getContentResolver().query(entry, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        File recorded = new File(row.getString(0));
        row.close();
        recorded.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(recorded)) {
            // The file is given content so that the upload has bytes to send.
            out.write("recorded video".getBytes("UTF-8"));
        }
        shadowOf(manual).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra(RecorderVideoActivity.EXTRA_URI, entry));
        ImageView thumb = manual.findViewById(R.id.img_video_thumb);
        // Compared by identity, so only the shadow's FRAME bitmap passes, not some other drawable.
        StandIns.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap() == StandIns.VideoFrames.FRAME);

        manual.findViewById(R.id.btn_submit).performClick();
        // Called after submit and before the commit screen is expected.
        StandIns.runUpload(app);
        CommitManualVerifyActivity commit = StandIns.next(app, CommitManualVerifyActivity.class);
        ((EditText) commit.findViewById(R.id.login_name_et)).setText("2025550199");
        commit.findViewById(R.id.submit_btn).performClick();

        StandIns.waitFor(() -> StandIns.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Submitted successfully") != null);
        JsonObject review = StandIns.im.state().manualVerifies().get(0);
        assertEquals(user.userId, review.get("userId").getAsLong());
        assertEquals("2025550199", review.get("mobile").getAsString());
        // Opening the stream throws if the URL does not serve the upload, which fails the test.
        new URL(review.get("url").getAsString()).openStream().close();
        assertTrue(manual.isFinishing() && forget.isFinishing());
    }
}
