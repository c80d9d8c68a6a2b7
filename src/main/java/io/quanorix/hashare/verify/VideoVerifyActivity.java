/*
 * Hosts the video verification screen as a single fragment from
 * VideoVerifyFragment.createInstance, with a top bar that has a back button which finishes the
 * activity. startVideoRecord runs when permission request 4 is granted. It checks the camera
 * permission and then starts RecorderVideoActivity for a result with request code 104, set up for
 * a front-camera recording of at most 7 seconds that cannot be stopped early, saved in the video
 * MIME type's folder. Analytics calls track resume and pause.
 */
package io.quanorix.hashare.verify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.chat.media.videorecord.RecorderVideoActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import lorraro.commonlibs.permission.OnPermissionGranted;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 视频实名认证
 */

public final class VideoVerifyActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return createVideoFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topBar) {
        // Leaves the top bar unchanged when none is supplied.
        if (topBar == null) {
            return;
        }
        topBar.setTitle(R.string.Video_Verification);

        topBar.setLeftButton(R.drawable.ic_nav_back);
        topBar.setLeftText(R.string.Back);
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected VideoVerifyFragment createVideoFragment() {
        return VideoVerifyFragment.createInstance();
    }

    public static final int TYPE_VIDEO = 1;

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * Invoked for permission request code 4; the camera permission is checked again before
     * recording starts.
     */
    @OnPermissionGranted(requestCode = 4)
    public void startVideoRecord() {
        PermissionHelper.checkCameraPermitted(new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Lorraro.getAppContext(), RecorderVideoActivity.class);
                // Extras read by the recorder: at most 7 seconds, front camera, no early stop, and
                // output written to the absolute path of the video folder.
                intent.putExtra("lorraro.media.videorecord_Extra_max_record_seconds", 7);
                intent.putExtra("lorraro.media.videorecord_Extra_open_front_camera", true);
                intent.putExtra("lorraro.media.videorecord_Extra_cannot_stop", true);
                intent.putExtra("lorraro.media.videorecord_Extra_output_direction", MimeType.VIDEO.getFolder().getAbsolutePath());
                // The recording result returns to this activity with request code 104.
                ActivityUtils.startActivityForResult(VideoVerifyActivity.this, intent, 104);
            }
        });
    }

    /**
     * Opens the screen with no extras; the fragment is created fresh each time.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VideoVerifyActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
