/*
 * Runs the video step for a user whose ID and photo are both at state 1. It taps record and takes
 * the intent sent to RecorderVideoActivity without running that screen. The recorder's part is
 * played by creating a media-store entry, writing bytes to the file that entry names and returning
 * the entry's Uri as the result. Once the thumbnail shows StandIns.VideoFrames.FRAME, the video is
 * submitted and uploaded. The user must then have videoVerify 1 and a videoUrl that opens.
 */
package io.quanorix.hashare.verify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.media.videorecord.RecorderVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import servers.im.ImState;

/**
 * The StandIns.VideoFrames shadow supplies StandIns.VideoFrames.FRAME, which the thumbnail is
 * compared against below.
 */
@Config(shadows = StandIns.VideoFrames.class)
public class VideoVerifyActivityTest extends StandInTest {

    @Test
    public void recordedVideoGoesToReviewOnceIdAndPhotoAreIn() throws Exception {
        ImState.User user = VerifySteps.newUser(app, "2025550163");
        // Both earlier steps are set to 1 before login, so the loaded account has them in.
        user.idNumVerify = 1;
        user.photoVerify = 1;
        StandIns.logIn(app, user.mobile, user.password);
        // The permissions are granted before the screen is built, so a permission request does not
        // stop the record tap.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        UserVerifyActivity overview = Robolectric.buildActivity(UserVerifyActivity.class).setup().get();
        overview.findViewById(R.id.video_verify_item).performClick();
        VideoVerifyActivity video = StandIns.next(app, VideoVerifyActivity.class);

        // The camera files its video in the media store; the recorder hands back that entry.
        video.findViewById(R.id.btn_record).performClick();
        // Only the intent is taken, so the recorder screen never runs, and the lines below produce
        // its result.
        Intent record = StandIns.nextIntent(app, RecorderVideoActivity.class);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_2.mp4");
        // The insert makes the media store assign the entry, including the file path that is read
        // back below.
        Uri entry = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        File recorded;
        try (Cursor row = app.getContentResolver().query(entry, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            // The DATA column holds the path the media store chose for the entry, and the bytes go
            // there.
            recorded = new File(row.getString(0));
        }
        // The assigned directory may not exist yet, and without it the stream below cannot create
        // the file.
        recorded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recorded)) {
            out.write("recorded video".getBytes("UTF-8"));
        }
        // The result carries the media-store Uri under RecorderVideoActivity.EXTRA_URI, not the
        // file path.
        shadowOf(video).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra(RecorderVideoActivity.EXTRA_URI, entry));
        ImageView thumb = video.findViewById(R.id.img_video_thumb);
        // The bitmap is compared with == to the shadow's FRAME. An equal-looking but different
        // bitmap would not pass.
        StandIns.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap() == StandIns.VideoFrames.FRAME);

        video.findViewById(R.id.btn_submit).performClick();
        StandIns.runUpload(app);

        StandIns.waitFor(video::isFinishing);
        // 1 is the under-review state, as for the ID and photo steps.
        assertEquals(1, user.videoVerify);
        new URL(user.videoUrl).openStream().close();
    }
}
