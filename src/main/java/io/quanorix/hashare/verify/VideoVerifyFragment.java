/*
 * Lets the user record a video, copies it into the app cache with a thumbnail, and submits it for
 * verification. The record button requests video permissions, and the recorded clip comes back in
 * onActivityResult under request code 104. handleVideoResult then copies it on a background thread
 * and fills the shared SimpleVideo. The submit button uploads the file, and the outcome arrives as
 * an UploadResult event, with progress as Reply events. For type 1 a successful upload opens the
 * manual-verify screen; for other types the download path plus location is sent over the socket,
 * and the handler reports the answer.
 */
package io.quanorix.hashare.verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.chat.media.videoplayer.SimpleVideo;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.upload.UploadResult;
import io.quanorix.hashare.chat.upload.UploadUtils;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.PermissionHelper;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.net.http.Reply;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 视频验证界面
 */
public final class VideoVerifyFragment extends BaseActivity2 {

    /**
     * Message codes the handler's switch reacts to; any other code would only dismiss loading and
     * clear the submitting flag.
     */
    private static final short MSG_SUCCESS = 1;
    private static final short MSG_FAILED = 2;
    private static final short MSG_TIMEOUT = 3;

    /**
     * Only read in the upload-success branch with index 5, which writes its url field, so it must
     * be set through setVerifyEntity before that upload finishes.
     */
    private CommitManualVerifyEntity verifyEntity;
    /**
     * 1 shows the tip view and uploads with index 5; any other value, including the default 0 from
     * createInstance, uploads with index 4.
     */
    private int verifyType;

    public static VideoVerifyFragment createInstance() {
        return new VideoVerifyFragment();
    }

    public static VideoVerifyFragment newInstance(int type) {
        VideoVerifyFragment f = VideoVerifyFragment.createInstance();
        f.verifyType = type;
        return f;
    }

    public void setVerifyEntity(CommitManualVerifyEntity entity) {
        verifyEntity = entity;
    }

    private ImageView thumbView;
    /**
     * Filled by the background copy and read by both click handlers and submit; path is set only
     * after a successful copy, which gates both playback and upload.
     */
    private final SimpleVideo video = new SimpleVideo();

    private final AppPreferences preferences = AppPreferences.getInstance();
    private final CacheManager fileCache = CacheManager.getInstance();
    private final LoginManager loginSession = LoginManager.getInstance();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.registerEventBus(this);
    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container,
                                     final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_identify, null);
        thumbView = (ImageView) view.findViewById(R.id.img_video_thumb);
        //如果从忘记密码进入，改变tipView的显示
        if (verifyType == 1) {
            view.findViewById(R.id.tip_tv).setVisibility(View.VISIBLE);
        }
        final View videoLayout = view.findViewById(R.id.video_area);
        // The video area is a square of 63% of the screen width, e.g. a width of 1080 gives 680.4,
        // truncated to 680 pixels per side.
        final int side = (int) (ApiConfig.SCREEN_WIDTH * 0.63F);

        videoLayout.getLayoutParams().width = side;
        videoLayout.getLayoutParams().height = side;

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Playback needs both a copied file and a thumbnail, so a clip whose thumbnail
                // failed cannot be previewed but can still be submitted.
                if (!TextUtils.isEmpty(video.path) && null != thumbBitmap) {
                    final VideoMessage msg = new VideoMessage();
                    msg.setPath(video.path);

                    PlayVideoActivity.start(context, msg);
                }
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flag blocks repeat taps while an upload runs; it is cleared only in the
                // handler, so every failure or timeout must reach the handler to re-enable submit.
                if (submitting || TextUtils.isEmpty(video.path)) {
                    return;
                }

                showLoadingText(ResourceUtils.getString(context, R.string.Sending), false);

                submitting = true;
                // The index passed here comes back in UploadResult.index and picks the branch
                // taken in onEvent.
                if (verifyType == 1) {
                    UploadUtils.uploadVideoWithPath(video.path, video, "audit-clsing-video", 5);
                } else {
                    UploadUtils.uploadVideo(video, "auth-clsing-video", 4);
                }
            }
        });
        view.findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The recorded video is expected back in onActivityResult under request code 104.
                PermissionHelper.requestVideoPermissions(getActivity(), 4);
            }
        });

        return view;
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        AppHelper.cancelHandlerCallbacks(handler);
        BitmapUtils.recycle(thumbBitmap);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and missing data are ignored, so any previously recorded video stays
        // selected.
        if (resultCode != Activity.RESULT_OK || null == data) {
            return;
        }
        switch (requestCode) {
            case 104:
                handleVideoResult(data);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void handleVideoResult(final Intent data) {
        // Query, copy and thumbnail creation run off the main thread; each view or toast update is
        // posted back with runOnUiThread.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {

                // The content Uri is read from an extra of the result Intent, not from its data
                // field.
                final Uri videoUri = data.getParcelableExtra("lorraro.media.videorecord_Extra_uri");

                Cursor cursor = null;
                try {
                    // The DATA column supplies the file path that is copied below.
                    cursor = getActivity().getContentResolver().query(
                            videoUri, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                            null, null, null);


                    if (null != cursor && cursor.moveToFirst()) {

                        String srcVideo = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                        // An empty path only shows a toast and leaves video.path as it was.
                        if (TextUtils.isEmpty(srcVideo)) {
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    ToastUtils.showToast(context, R.string.get_video_fail);
                                }
                            });

                            return;
                        }

                        // A millisecond timestamp names the cache file, so each recording gets its
                        // own file.
                        final String destVideo = fileCache.getFilePath(System.currentTimeMillis() + "", MimeType.VIDEO);
                        FileUtils.copyFile(srcVideo, destVideo);

                        // The source is deleted after copying, leaving the cache copy as the one
                        // the rest of the screen uses.
                        FileUtils.deleteRecursively(new File(srcVideo));
                        // The path is set before the thumbnail is made, so submit works even if
                        // thumbnail creation returns null.
                        video.path = destVideo;
                        thumbBitmap = FileUtils.createVideoThumbnail(destVideo, 180, 240, MediaStore.Images.Thumbnails.MINI_KIND);
                        if (null != thumbBitmap) {
                            // The thumbnail is saved as a JPEG named after the video; thumbPath is
                            // set only when the saved file exists.
                            File thumbFile = FileUtils.saveBitmap(thumbBitmap, fileCache.getFilePath(FileUtils.getJpgName(destVideo), MimeType.IMAGE), "image/jpeg");
                            if (null != thumbFile && thumbFile.exists()) {
                                video.thumbPath = thumbFile.getAbsolutePath();
                            }
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    thumbView.setImageBitmap(thumbBitmap);
                                }
                            });
                        }
                    }
                } finally {
                    IoUtils.closeCursorQuietly(cursor);
                }
            }
        });
    }

    /**
     * True from a submit tap until the handler processes a result message.
     */
    private volatile boolean submitting;
    private Bitmap thumbBitmap;

    /**
     * State 1 means success, 2 failure and 3 timeout. Loading is dismissed for every result, but
     * only indices 4 and 5 change anything else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UploadResult result) {
        dismissLoading();
        switch (result.state) {
            case 1:
                if (result.index == 4) {
                    // The index-4 path goes on to the socket request; loading was already
                    // dismissed above, so no loading text shows during it.
                    submitVideo(result.video);
                } else if (result.index == 5) {

                    ToastUtils.showToast(context, R.string.Upload_video_success);
                    Analytics.onEvent(context, "find_back_password_by_manual");
                    // The upload's download path becomes the entity's url before the manual-verify
                    // screen opens, and this screen then finishes.
                    verifyEntity.url = result.video.downloadPath;
                    CommitManualVerifyActivity.start(context, verifyEntity);
                    getActivity().finish();
                }
                break;
            case 2:
                if (result.index == 4 || result.index == 5) {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
                break;
            case 3:
                if (result.index == 4 || result.index == 5) {
                    handler.sendEmptyMessage(MSG_TIMEOUT);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Reply reply) {
        // Progress is matched to this upload by comparing the reply body with the local path;
        // reply.code is shown as a percentage, e.g. 42 shows the Uploading string followed by 42%.
        if ((reply != null) && !TextUtils.isEmpty(reply.body) && reply.body.equals(video.path)) {
            updateLoadingText(ResourceUtils.getString(context, R.string.Uploading) + " " + Integer.toString(reply.code) + "%", false);
        }
    }

    private void submitVideo(final SimpleVideo videoFile) {
        // A missing upload result or empty download path is reported as a failure without any
        // socket request.
        if (null == videoFile || TextUtils.isEmpty(videoFile.downloadPath)) {

            handler.sendEmptyMessage(MSG_FAILED);
            return;
        }
        LatLng location = AMapHelper.getCurrentLatLng();
        // Longitude is passed before latitude, together with the uploaded download path.
        final GdpPack pack = RequestFactory.uploadVideoLocation(SessionManager.currentUserId(), location.longitude, location.latitude, videoFile.downloadPath);
        addPendingKey(pack.getSeq());

        // Each callback only sends a handler message, so all UI work happens in handleMessage on
        // the handler's thread.
        SocketManager.getInstance().send(pack, new TimeoutListener() {

            @Override
            public void onTimeout() {
                handler.sendEmptyMessage(MSG_TIMEOUT);
            }

            @Override
            public void onFailure(int i) {
                handler.sendEmptyMessage(MSG_FAILED);
            }

            @Override
            public void onResponse(final GdpPack pack) {
                // The response content is not inspected; any response stores verify state 1 and
                // the video URL before the success message.
                loginSession.setVerifyState(1);
                loginSession.setVideoUrl(videoFile.downloadPath);
                handler.sendEmptyMessage(MSG_SUCCESS);
            }
        });
    }

    @SuppressLint({"HandlerLeak"})
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            submitting = false;
            switch (msg.what) {
                case MSG_SUCCESS:
                    ToastUtils.showToast(context, R.string.Information_submitted_Staff_will_finish_review_in_3_business_days_Please_wait);

                    Analytics.onEvent(getActivity(), "video_verify");
                    // On success the flag is stored and CODE_11 is posted before the activity
                    // finishes.
                    preferences.putBoolean("isJustRetrievePwd", true);
                    AppHelper.postEvent(ResultCode.CODE_11);
                    getActivity().finish();
                    break;
                case MSG_FAILED:
                    ToastUtils.showToast(context, R.string.Failure);
                    break;
                case MSG_TIMEOUT:
                    ToastUtils.showToast(context, R.string.Time_out);
                    break;
            }
        }
    };
}
