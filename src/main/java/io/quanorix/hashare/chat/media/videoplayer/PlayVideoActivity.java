/*
 * Plays a chat VideoMessage full screen, either from a temporary copy of a local file or from a
 * download. onCreate reads the message, and initView sets up the location text, the controller and
 * looping, then asks for storage permission. Once permission is granted, through request code 6 or
 * activity result 157, loadVideo picks the source. Download progress (Reply) and completion
 * (CacheReadyEvent) arrive on the main thread over EventBus and are matched by download url.
 * Playback reveals a save button; onStop stops or backgrounds playback, and onDestroy deletes the
 * downloaded file and the temporary copy.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.MediaController;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.file.CacheReadyEvent;
import io.quanorix.hashare.cache.file.DownloadPool;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.map.helper.MapQueryHelper;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionNames;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.net.http.Reply;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.progressBar.TasksCompletedProgressBar;

public class PlayVideoActivity extends BaseActivity implements TrackHolder {

  public static final String EXTRA_VIDEO_MESSAGE = "io.quanorix.hashare.EXTRA_video_message";

  private static final String TAG2 = "PlayVideoActivity";

  @BindView(R.id.video_view) IjkVideoView mVideoView;
  @BindView(R.id.location_name) TextView mLocationNameView;
  @BindView(R.id.tasks_view) TasksCompletedProgressBar mTaskCompletedView;

  /**
   * Set only by copyAndPlay; deleteTempFile removes it in onDestroy.
   */
  private String cachedVideoPath;
  /**
   * Either the local original (copy path) or the downloaded file (event path); the save button
   * copies whichever is set.
   */
  private File videoFile;
  /**
   * Set in onBackPressed before the activity stops, so pausePlayback can choose a full stop.
   */
  private boolean backPressed;
  /**
   * Becomes true only after a matching CacheReadyEvent, so deleteDownloadedFile never deletes the
   * local original used by copyAndPlay.
   */
  private boolean downloadCompleted;
  private DownloadPool downloadManager = DownloadPool.getInstance();
  private VideoMessage videoMessage;

  @Override protected void onCreate(Bundle savedInstanceState) {
    ScreenUtils.setFullScreen(this);
    super.onCreate(savedInstanceState);
    // Registered before any download starts so no event is missed; onDestroy unregisters, even
    // after the early finish below.
    AppHelper.registerEventBus(this);
    videoMessage = (VideoMessage) getIntent().getSerializableExtra(EXTRA_VIDEO_MESSAGE);
    if (videoMessage == null) {
      ToastUtils.showToast(appContext, R.string.play_error);
      finish();
      // The return keeps initView from dereferencing the null message.
      return;
    }
    initView();
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_play_video;
  }

  /**
   * Request code 6 matches the one passed to requestStorage in initView.
   */
  @PermissionRequest(requestCode = 6)
  public void onPermissionGranted() {
    loadVideo();
  }

  private void initView() {
    MapQueryHelper.bindLocationText(mLocationNameView, videoMessage.getAddress(),
        videoMessage.isAddressLegal(), videoMessage.isShowLocationName());

    MediaController androidMediaController = new MediaController(this, false);
    mVideoView.setMediaController(androidMediaController);
    mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(IMediaPlayer iMediaPlayer) {
        mVideoView.start();
      }
    });

    // Nothing loads until storage permission is granted, through onPermissionGranted or the 157
    // result in onActivityResult.
    PermissionRequester.requestStorage(this, 6);
  }

  private void loadVideo() {
    // A local file that has not been sent yet is played from a temporary copy
    if (TextUtils.isEmpty(videoMessage.getPath()) || !FileUtils.exists(videoMessage.getPath())
        || videoMessage.isSendSuccess()) {
      // A sent message is downloaded by url even if its local file still exists.
      downloadVideo(videoMessage.getDownloadUrl());
    } else {
      copyAndPlay();
    }
  }

  private void copyAndPlay() {
    videoFile = new File(videoMessage.getPath());
    // The temporary name is the thread CPU time plus ".mp4" in the TMP folder, and it is deleted
    // in onDestroy.
    cachedVideoPath =
        MimeType.TMP.getFolder() + File.separator + DateUtils.getThreadCpuTime() + ".mp4";
    showLoading();
    // The copy runs off the main thread while a loading view is shown; playback starts on the UI
    // thread only after copyFile returns.
    AsyncUtils.executeBackground(new Runnable() {
      @Override public void run() {
        FileUtils.copyFile(videoMessage.getPath(), cachedVideoPath);
        ActivityUtils.runOnUiThread(new Runnable() {
          @Override public void run() {
            dismissLoading();
            playVideo(cachedVideoPath);
          }
        });
      }
    });
  }

  private void downloadVideo(String url) {
    mTaskCompletedView.setVisibility(View.VISIBLE);
    // The bar is then updated by Reply events and hidden by the CacheReadyEvent.
    downloadManager.downloadFile(url, MimeType.VIDEO);
  }

  @Override protected void onResume() {
    super.onResume();
    Analytics.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }

  @Override protected void onStop() {
    super.onStop();
    // Runs on every stop, so leaving with back or with background play off releases the player
    // here and not only in onDestroy.
    pausePlayback();
    IjkMediaPlayer.native_profileEnd();
  }

  @Override protected void onDestroy() {
    mVideoView.destroy();
    AppHelper.unregisterEventBus(this);
    super.onDestroy();
    // Files are deleted after the view is destroyed, so the player no longer reads them.
    deleteDownloadedFile();
    deleteTempFile();
  }

  private void pausePlayback() {
    // Keeps playing in the background unless the user left with back
    if (backPressed || !mVideoView.isBackgroundPlayEnabled()) {
      // The full stop releases the player; enterBackground instead keeps the session alive.
      mVideoView.stopPlayback();
      mVideoView.release(true);
      mVideoView.stopBackgroundPlay();
    } else {
      mVideoView.enterBackground();
    }
  }

  private void deleteTempFile() {
    if (!TextUtils.isEmpty(cachedVideoPath) && FileUtils.exists(cachedVideoPath)) {
      File file = new File(cachedVideoPath);
      FileUtils.deleteRecursively(file);
    }
  }

  private void deleteDownloadedFile() {
    if (downloadCompleted && videoFile != null && videoFile.exists()) {
      FileUtils.deleteRecursively(videoFile);
    }
  }

  @Override public void onBackPressed() {
    backPressed = true;
    // The flag is set before super finishes the activity, so the onStop that follows already sees
    // it.
    super.onBackPressed();
  }

  /**
   * Delivered on the main thread. The progress bar is hidden before the MIME and url check, so
   * events of other types or urls also hide it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(CacheReadyEvent event) {
    mTaskCompletedView.setVisibility(View.GONE);
    // A null event closes the screen, because no playable file can follow.
    if (event == null) {
      LogUtils.logError(TAG2, "event is null");
      ToastUtils.showToast(appContext, R.string.play_error);
      finish();
      return;
    }
    // Events for other files or for other mime types return here.
    if (event.mimeType != MimeType.VIDEO || !TextUtils.equals(event.url, videoMessage.getDownloadUrl())) return;
    // Marked before playing, so onDestroy deletes this downloaded file even if playback fails.
    downloadCompleted = true;
    videoFile = event.file;
    if (videoFile != null && videoFile.exists()) {
      playVideo(videoFile.getAbsolutePath());
    } else {
      ToastUtils.showToast(appContext, R.string.play_error);
    }
  }

  private void playVideo(String path) {
    // The save button appears only once a non-empty path is about to play.
    if (!TextUtils.isEmpty(path)) {
      View saveButton = findViewById(R.id.save_btn);
      saveButton.setVisibility(View.VISIBLE);
      saveButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          saveVideoToDownloads();
        }
      });

      mVideoView.setVideoPath(path);
      mVideoView.start();
    } else {
      LogUtils.logError(TAG2, "play error");
      ToastUtils.showToast(appContext, R.string.play_error);
    }
  }

  /**
   * reply.message holds the url and reply.code the progress; for example, a Reply for another url
   * is dropped, and so is any reply when the message has no download url.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(Reply reply) {
    if (reply == null || TextUtils.isEmpty(reply.message) || TextUtils.isEmpty(
        videoMessage.getDownloadUrl()) || !reply.message.equals(videoMessage.getDownloadUrl())) {
      return;
    }
    mTaskCompletedView.setProgress(reply.code);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * The target keeps the source file name, so /tmp/a.mp4 is saved as DOWNLOAD folder + "/a.mp4";
   * if that file exists, success is shown without copying again.
   */
  private void saveVideoToDownloads() {
    if (videoFile == null || !videoFile.exists()) {
      ToastUtils.showToast(appContext, R.string.save_fail);
      return;
    }
    String name = videoFile.getName();
    final String targetPath = MimeType.DOWNLOAD.getFolder() + File.separator + name;
    if (FileUtils.exists(targetPath)) {
      ToastUtils.showToast(appContext, R.string.Success);
      return;
    }

    showLoading();
    AsyncUtils.executeBackground(new Runnable() {
      @Override public void run() {
        FileUtils.copyFile(videoFile.getAbsolutePath(), targetPath);
        ActivityUtils.post(new Runnable() {
          @Override public void run() {
            dismissLoading();
            sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath)));
            ToastUtils.showToast(appContext,
                ResourceUtils.getString(appContext, R.string.Video_Successfully_Saves_to) + " "
                    + targetPath);
          }
        });
      }
    });
  }

  /**
   * The TrackHolder methods forward straight to the video view.
   */
  @Override public ITrackInfo[] getTrackInfo() {
    return mVideoView.getTrackInfo();
  }

  @Override public void selectTrack(int position) {
    mVideoView.selectTrack(position);
  }

  @Override public void deselectTrack(int streamIndex) {
    mVideoView.deselectTrack(streamIndex);
  }

  @Override public int getSelectedTrack(int type) {
    return mVideoView.getSelectedTrack(type);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads only if both storage names are held after returning from request 157.
    if (requestCode == 157) {
      if (PermissionChecker.hasAllPermissions(appContext, PermissionNames.STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        loadVideo();
      }
    }
  }

  public static void start(Context context, VideoMessage videoMessage) {
    // A null context or message starts nothing.
    if (context != null && videoMessage != null) {
      Intent intent = new Intent(context, PlayVideoActivity.class);
      intent.putExtra(EXTRA_VIDEO_MESSAGE, videoMessage);
      ActivityUtils.startActivity(context, intent);
    }
  }
}
