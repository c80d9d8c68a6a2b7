/*
 * Shows a grid of the video files found on external storage and hands the chosen path back to the
 * caller as an activity result. initView sets up the top bar and a hidden grid, then scans for
 * videos on a background thread. The result reaches the main thread through the handler's
 * MSG_LOAD_VIDEOS message, which fades the grid in and gives the paths to the adapter. The handler
 * is also given to the adapter, so MSG_REFRESH_ADAPTER can trigger a redraw. A tap is accepted
 * only if a cached JPG image for that video exists and the file is at most 100 MB.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.io.File;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class LocalVideoListActivity extends BaseActivity {

  /**
   * Result key under which selectVideo returns the chosen path to the caller of start.
   */
  public static final String EXTRA_VIDEO_PATH = "io.quanorix.hashare.EXTRA_video_path";
  /**
   * Public so that classes holding the handler, such as the adapter it is passed to, can ask for a
   * redraw.
   */
  public static final int MSG_REFRESH_ADAPTER = 2;
  private static final int MSG_LOAD_VIDEOS = 1;

  @BindView(R.id.top_content_view) TopContentView mTopContentView;
  @BindView(R.id.video_grid) GridView mGridView;

  private final CacheManager fileCache = CacheManager.getInstance();
  private LocalVideoAdapter videoAdapter;
  /**
   * Written on the background thread in initView and read on the main thread only after
   * MSG_LOAD_VIDEOS arrives, so the list is complete before the adapter sees it.
   */
  private List<String> videoPaths;
  /**
   * Created on the main thread, so every message, including the load result from the background
   * scan, is handled on the main thread.
   */
  @SuppressLint("HandlerLeak") private final Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case MSG_LOAD_VIDEOS:
          // A null or empty scan result leaves the grid hidden, since initView set it to GONE.
          if (!CollectionUtils.isEmpty(videoPaths)) {
            ViewUtils.fadeIn(mGridView, 300L);
            videoAdapter.setData(videoPaths);
          }
          break;
        case MSG_REFRESH_ADAPTER:
          videoAdapter.notifyDataSetChanged();
          break;
        default:
          break;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!FileUtils.isExternalStorageMounted()) {
      ToastUtils.showToast(appContext, R.string.SD_card_does_not_exist);
      finish();
    }
    initView();
  }

  private void initView() {
    mTopContentView.setTitle(R.string.local_video);
    mTopContentView.setLeftButton(R.drawable.ic_nav_back);
    mTopContentView.setLeftText(R.string.Back);
    mTopContentView.setLeftClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    videoAdapter = new LocalVideoAdapter(appContext);
    videoAdapter.setHandler(handler);
    mGridView.setAdapter(videoAdapter);
    // Stays hidden until MSG_LOAD_VIDEOS fades it in, so no empty grid is shown while scanning.
    mGridView.setVisibility(View.GONE);
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        selectVideo(index);
      }
    });
    // The scan runs off the main thread, and videoPaths is assigned before the message is sent, so
    // the handler never reads a stale list.
    AsyncUtils.executeBackground(new Runnable() {
      @Override public void run() {
        videoPaths = io.quanorix.hashare.cache.file.FileUtils.listVideoPaths();
        handler.sendEmptyMessage(MSG_LOAD_VIDEOS);
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    Analytics.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }

  /**
   * Pending handler work is cancelled before the adapter is released, so a late load message does
   * not feed a released adapter.
   */
  @Override protected void onDestroy() {
    mGridView.clearAnimation();
    ActivityLifecycleUtils.release(this);
    super.onDestroy();
    AppHelper.cancelHandlerCallbacks(handler);
    videoAdapter.release();
  }

  /**
   * index is the grid position, which matches videoPaths because that same list was given to the
   * adapter.
   */
  private void selectVideo(int index) {
    String path = videoPaths.get(index);
    if (!TextUtils.isEmpty(path)) {
      String name = FileUtils.getJpgName(path);
      // The video is accepted only if an image cache entry named after its JPG name already
      // exists; otherwise it is reported as invalid.
      String localCachePath = fileCache.getFilePath(name, MimeType.IMAGE);
      if (new File(localCachePath).exists()) {
        long length = FileUtils.getFileSize(new File(path));
        // 1024 * 1024 * 100 = 104,857,600 bytes, so a file of exactly that size passes and one
        // byte more shows the size toast.
        long maxSize = 1024 * 1024 * 100;
        if (length > maxSize) {
          ToastUtils.showToast(appContext,
              ResourceUtils.getString(appContext, R.string.The_maximum_video_size) + " 100M");
        } else {
          Intent intent = new Intent();
          intent.putExtra(EXTRA_VIDEO_PATH, path);
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      } else {
        ToastUtils.showToast(appContext, R.string.video_file_no_valid);
      }
    } else {
      ToastUtils.showToast(appContext, R.string.video_file_no_valid);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_local_video_list;
  }

  /**
   * The caller receives RESULT_OK with EXTRA_VIDEO_PATH in onActivityResult under the given
   * requestCode; a back press closes the screen without that result.
   */
  public static void start(Activity activity, int requestCode) {
    ActivityUtils.startActivityForResult(activity, new Intent(activity, LocalVideoListActivity.class), requestCode);
  }
}
