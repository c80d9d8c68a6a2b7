/*
 * Hosts a VideoVerifyFragment, built with argument 1, under a manual-review top bar, and hands it
 * the CommitManualVerifyEntity passed in by start. Fragment creation goes through
 * createVerifyFragment, which keeps the reference that onCreate uses afterwards. When permission 4
 * is granted and the camera check passes, it opens RecorderVideoActivity for a short front-camera
 * recording under request code 104.
 */
package io.quanorix.hashare.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.chat.media.videorecord.RecorderVideoActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/** 人工审核验证界面 */
public final class ManualVerifyActivity extends SingleFragmentActivity {
    /**
     * Assigned only by createVerifyFragment; onCreate reads it, so the fragment must already exist
     * by then.
     */
    private VideoVerifyFragment verifyFragment;

    @Override
    protected Fragment createFragment() {
        return createVerifyFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        if (topContentView != null) {
            topContentView.setLeftButton(R.drawable.ic_nav_back);
            topContentView.setTitle(R.string.Manual_Review);
            topContentView.setLeftText(R.string.Back);
            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    protected VideoVerifyFragment createVerifyFragment() {
        // Stores the new fragment before returning it, because onCreate hands the entity to this
        // same instance.
        verifyFragment = VideoVerifyFragment.newInstance(1);
        return verifyFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(CommitManualVerifyActivity.EXTRA_COMMIT_VERIFY_ENTITY)) {
            // The literal key equals EXTRA_COMMIT_VERIFY_ENTITY's value, so it reads what start
            // stored. The entity is given to the fragment only after super.onCreate.
            CommitManualVerifyEntity entity = (CommitManualVerifyEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_commitMunualVerifyEntity");
            verifyFragment.setVerifyEntity(entity);
        }
    }

    @PermissionRequest(4)
    public void onRecordPermissionGranted() {
        PermissionHelper.checkCameraPermitted(new PermissionCallback() {
            @Override
            public void onPermitted() {
                Intent intent = new Intent(Lorraro.getAppContext(), RecorderVideoActivity.class);
                // The recording is capped at 7 seconds, opens the front camera, sets the
                // cannot-stop flag and writes into MimeType.VIDEO's folder. Its result comes back
                // under request code 104.
                intent.putExtra("lorraro.media.videorecord_Extra_max_record_seconds", 7);
                intent.putExtra("lorraro.media.videorecord_Extra_open_front_camera", true);
                intent.putExtra("lorraro.media.videorecord_Extra_cannot_stop", true);
                intent.putExtra("lorraro.media.videorecord_Extra_output_direction", MimeType.VIDEO.getFolder().getAbsolutePath());
                // 请求开启一个新的页面
                ActivityUtils.startActivityForResult(ManualVerifyActivity.this, intent, 104);
            }
        });
    }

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

    /** 从外部启动此Activity */
    public static void start(Context context, CommitManualVerifyEntity entity) {
        Intent intent = new Intent(context, ManualVerifyActivity.class);
        // Uses the same extra key as CommitManualVerifyActivity, so one entity can be handed along
        // both screens.
        intent.putExtra(
                CommitManualVerifyActivity.EXTRA_COMMIT_VERIFY_ENTITY, entity);
        ActivityUtils.startActivity(context, intent);
    }
}
