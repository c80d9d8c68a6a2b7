/*
 * Shows one image message full screen in a pager page. It prefers a local file on disk and
 * otherwise downloads the message URL through ImageLoader2 while showing a progress bar.
 * newInstance stores the message directly in a field, and createContentView wires the PhotoView
 * and runs the one-time load via onVisible. A local file is decoded on a background thread into
 * the bitmap field, handed back to the UI thread, and recycled in onDestroy. After a successful
 * download, the message is given load status 3 and saved through DBInterface on a background
 * thread.
 */
package io.quanorix.hashare.chat.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.chat.message.ImageMessage;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.photoView.PhotoView;
import lorraro.uxkit.widget.photoView.listener.PhotoTapListener;
import lorraro.uxkit.widget.progressBar.TasksCompletedProgressBar;

/**
 * 图片消息子页面
 */
public final class ImageMessageFragment extends BaseActivity2 {
    /**
     * 图片消息
     */
    private ImageMessage imageMessage;
    private PhotoView photoView;
    private TasksCompletedProgressBar progressBar;
    /**
     * 位图
     */
    private Bitmap bitmap;
    /**
     * 图片加载帮助类
     */
    private final ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Used when the framework recreates the fragment. A fragment built this way has no message,
     * and loadImage returns without loading.
     */
    public ImageMessageFragment() {
    }

    /**
     * The message is not put into an arguments bundle, so it lives only as long as this instance.
     */
    public static ImageMessageFragment newInstance(final ImageMessage imageMessage) {
        final ImageMessageFragment fragment = new ImageMessageFragment();
        fragment.imageMessage = imageMessage;
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image, null);
        photoView = v.findViewById(R.id.image);
        progressBar = v.findViewById(R.id.tasks_view);
        photoView.setOnSingleTapConfirmedListener(new PhotoTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                final Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.stay, R.anim.fade_out);
                }
            }
        });
        // Resetting isFirstLoad before onVisible lets the load start as soon as the view exists,
        // provided the inherited lazyLoad flag is still set.
        isFirstLoad = true;
        onVisible();
        return v;
    }

    @Override
    public void onVisible() {
        // Clearing lazyLoad after the first load stops later visibility changes from loading the
        // image again.
        if (lazyLoad && isFirstLoad) {
            loadImage();
            lazyLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageLoader.cancelDisplayTask(photoView);
    }

    /**
     * The bitmap decoded from a local file is held by this fragment, so it is recycled when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycle(bitmap);
    }

    /**
     * 加载并显示图片，本地文件存在时直接解码
     */
    private void loadImage() {
        // photoView stays null until createContentView has run, and imageMessage is null after
        // recreation; both cases skip loading.
        if (imageMessage == null || photoView == null) {
            return;
        }
        final String url = imageMessage.getUrl();
        // A local copy that exists wins over the URL. In this branch the progress bar and loading
        // state are never touched.
        if(!TextUtils.isEmpty(imageMessage.getPath()) && FileUtils.exists(imageMessage.getPath())) {
            AsyncUtils.executeBackground(new Runnable() {
                @Override
                public void run() {
                    // The decode is bounded to a square of the design dimension on each side, so a
                    // large photo is scaled down rather than decoded at full size.
                    final float screenSize = ScreenUtils.getDesignDimension();
                    bitmap = BitmapUtils.decodeBitmap(imageMessage.getPath(), screenSize, screenSize, true);
                    // setImageBitmap has to run on the UI thread, so the decoded result is posted
                    // back there.
                    ActivityUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            photoView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
            return;
        }
        imageLoader.displayImage(photoView, url, 0,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // The alive check keeps the bar from being touched after the host activity
                        // has gone.
                        if (ActivityUtils.isActivityAlive(getActivity())) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);

                        onLoadFinished(true);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        // The UI is settled first. Recording load status 3 and saving the message
                        // run off the UI thread.
                        onLoadFinished(true);
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                imageMessage.setLoadStatus(3);
                                DBInterface.saveMessage(imageMessage);
                            }
                        });
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (ActivityUtils.isActivityAlive(getActivity())) {
                            if (progressBar.getVisibility() != View.VISIBLE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // For example, current 300 of total 1200 gives Math.round(25.0F),
                            // which is 25. The alive check skips updates once the activity is
                            // gone.
                            progressBar.setProgress(Math.round(100.0F * current / total));
                        }
                    }
                });
    }

    /**
     * 图片加载完毕
     *
     * @param result 结果
     */
    private void onLoadFinished(final boolean result) {
        // Called with true on both success and failure, so the bar is hidden in both cases. The
        // checks skip this once the fragment is detached.
        if (ActivityUtils.isActivityAlive(getActivity()) && isAdded() && result) {
            dismissLoading();
            progressBar.setVisibility(View.GONE);
        }
    }

}
