/*
 * Shows one zoomable image for an ImageItem inside a pager page, loading it through the shared
 * ImageLoader2 with a transparent placeholder and a percentage progress bar. The item must be
 * handed in with setImageItem before the content view is built. createContentView inflates the
 * layout, wires the views and starts the one-time load through onVisible. Load success and failure
 * both end in onLoadFinished, which hides the progress bar only while the host activity is alive
 * and the fragment is attached. A confirmed single tap finishes the host activity, and destroying
 * the view cancels any display still pending on the PhotoView.
 */
package io.quanorix.hashare.chat.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity2;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.photoView.PhotoView;
import lorraro.uxkit.widget.photoView.listener.PhotoTapListener;
import lorraro.uxkit.widget.progressBar.TasksCompletedProgressBar;

/**
 * 图片子项页面
 */
public final class ImageItemFragment extends BaseActivity2 {
    /**
     * 图片视图
     */
    protected PhotoView photoView;
    /**
     * 图片项信息
     */
    private ImageItem imageItem;
    /**
     * Made visible when loading starts or when the first progress update arrives, and set to GONE
     * once the load ends.
     */
    private TasksCompletedProgressBar progressBar;
    /**
     * 图片加载帮助类
     */
    private final ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * This no-argument constructor lets the framework recreate the fragment. setImageItem must be
     * called before the view is created; without it, as after such a recreation, nothing is loaded.
     */
    public ImageItemFragment() {
    }

    /**
     * 设置图片项
     *
     * @param imageItem 图片项
     */
    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    /**
     * The root is inflated with a null parent, so the layout's own root layout params are not
     * resolved against the container. isFirstLoad is set before onVisible so the load can start at
     * once, as long as the inherited lazyLoad flag is still true.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image, null);
        initViews(v);
        isFirstLoad = true;
        onVisible();
        return v;
    }

    /**
     * Loads only when both inherited flags allow it. Clearing lazyLoad afterwards means later
     * calls, such as when the page becomes visible again, do not restart the download.
     */
    @Override
    public void onVisible() {
        if (lazyLoad && isFirstLoad) {
            loadImage();
            lazyLoad = false;
        }
    }

    /**
     * Cancelling the display task once the view is torn down keeps the loader from delivering a
     * bitmap into a PhotoView that is no longer part of a live layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageLoader.cancelDisplayTask(photoView);
    }

    /**
     * 初始化视图
     *
     * @param view 根视图
     */
    private void initViews(final View view) {
        photoView = view.findViewById(R.id.image);
        progressBar = view.findViewById(R.id.tasks_view);
        // The isFinishing check keeps repeated taps from finishing the activity twice. The stay
        // and fade_out pair sets the closing transition.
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
    }

    /**
     * 加载并显示图片
     */
    private void loadImage() {
        // A fragment recreated through the empty constructor has no item, so it shows nothing
        // instead of failing.
        if (imageItem == null) {
            return;
        }
        final String url = imageItem.getDisplayUrl();
        //显示图片
        imageLoader.displayImage(photoView, url, R.drawable.transparent,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        onLoadFinished(true);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        onLoadFinished(true);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // do nothing
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Progress can arrive before onLoadingStarted has run, so the bar is made
                        // visible here as well.
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        // Progress is scaled to a percentage in float before rounding: 512 of 2048
                        // bytes gives 25. With a total of 0 the division yields infinity, or NaN
                        // when current is also 0, which Math.round turns into Integer.MAX_VALUE or
                        // 0.
                        progressBar.setProgress(Math.round(100.0F * current / total));
                    }
                });
    }

    /**
     * 图片加载完毕
     *
     * @param result 结果
     */
    private void onLoadFinished(final boolean result) {
        // Success and failure both pass true, so the bar is hidden in either case. The alive and
        // isAdded checks skip UI work once the fragment has left its activity.
        if (ActivityUtils.isActivityAlive(getActivity()) && isAdded() && result) {
            dismissLoading();
            progressBar.setVisibility(View.GONE);
        }
    }


}
