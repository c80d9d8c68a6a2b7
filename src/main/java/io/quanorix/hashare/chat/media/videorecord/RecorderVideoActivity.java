/*
 * Works as a pass-through: onCreate launches the system capture intent with the caller's time
 * limit and camera choice, and onActivityResult turns the reply into this activity's own result,
 * then finishes.
 */
package io.quanorix.hashare.chat.media.videorecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Records a video with the device camera app and returns its content Uri under EXTRA_URI with
 * RESULT_OK. The camera app files the video in the media store, where callers read its path.
 */
public final class RecorderVideoActivity extends Activity {

    public static final String EXTRA_MAX_RECORD_SECONDS = "lorraro.media.videorecord_Extra_max_record_seconds";
    public static final String EXTRA_OPEN_FRONT_CAMERA = "lorraro.media.videorecord_Extra_open_front_camera";
    public static final String EXTRA_URI = "lorraro.media.videorecord_Extra_uri";

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After a recreation the capture app has already been launched and its reply arrives
            // in onActivityResult, so it must not be started a second time.
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A missing time limit is passed on as 0.
        capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(EXTRA_MAX_RECORD_SECONDS, 0));
        // MediaStore defines quality 1 as high.
        capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        if (getIntent().getBooleanExtra(EXTRA_OPEN_FRONT_CAMERA, false)) {
            capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        // With no app to handle the capture intent, the caller gets RESULT_CANCELED at once.
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a reply with no data or no Uri, ends as RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_URI, data.getData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
