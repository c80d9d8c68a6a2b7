/*
 * Shows a picture through ImageLoader2 and falls back to a wallet drawable rather than a portrait.
 * A local resource id set with setImageId outranks any URL, and an empty URL shows the fallback.
 * Every load runs through the same corner and fallback options. The last request is stored so
 * attaching to a window runs it again, and detaching cancels the pending display.
 */
package io.quanorix.hashare.chat.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.quanorix.hashare.R;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.uxkit.widget.imageView.AvoidRecycleDrawImageView;

/**
 * 加载图片的view，异步加载图片， 加载之前先用默认图片先显示， 在加载后替换（二次绘制）
 */
public class BaseWorkImageView extends AvoidRecycleDrawImageView {

    protected int defaultImageRes = R.drawable.ic_btc_wallet;
    /**
     * Used when options are built for each load; changing it does not redraw until the next load.
     */
    protected int corner = 150;//150 圆角 0 直角
    protected String imageUrl;
    /**
     * Zero means none; a nonzero value wins over imageUrl every time loadImage runs.
     */
    protected int imageId;
    protected ImageLoadingListener loadingListener;
    protected ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Tracks window attachment and is updated only by the two attach callbacks below.
     */
    protected boolean attached = false;

    public interface ImageLoadCallback {
        void onImageLoaded(String imgUri, View view, Bitmap bitmap);
    }

    /**
     * Passes only the completion event to the callback; the other listener events do nothing.
     */
    private static class CallbackAdapter extends SimpleImageLoadingListener {
        private ImageLoadCallback callback;

        CallbackAdapter(ImageLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            callback.onImageLoaded(imageUri, view, loadedImage);
        }
    }


    public BaseWorkImageView(Context context) {
        super(context);
    }

    public BaseWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWorkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String imageUrl) {
        loadImage(imageUrl, null);
    }

    public void loadImage(String imageUrl, ImageLoadingListener loadingListener) {
        // Saved first so onAttachedToWindow can replay this same URL and listener later.
        this.imageUrl = imageUrl;
        this.loadingListener = loadingListener;

        if(imageId != 0){
            imageLoader.displayImage(this,"drawable://" + imageId,
                    imageLoader.buildOptions(corner,defaultImageRes),loadingListener);
            return;
        }

        // Null and "" both go to the fallback resource, keeping the same corner options as a
        // normal load.
        if (TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(this, "drawable://" + defaultImageRes,
                    imageLoader.buildOptions(corner, defaultImageRes), loadingListener);
        } else {
            imageLoader.displayImage(this, this.imageUrl, imageLoader.buildOptions(corner, defaultImageRes),loadingListener);
        }

    }

    /**
     * 设置本地图片
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
        // Also wipes the stored URL and listener; setting 0 then shows the fallback image.
        setImageUrl(null);
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setCorner(int corner){
        this.corner = corner;
    }

    @Deprecated
    public void loadImageWithCallback(String imageUrl, ImageSize imageSize, ImageLoadCallback callback) {
        // Loads independently of this view's display; the result reaches only the callback and is
        // not stored for reattach.
        imageLoader.loadImage(imageUrl, imageSize, new CallbackAdapter(callback));
    }

    public int getCorner() {
        return corner;
    }

    public int getDefaultImageRes() {
        return defaultImageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Reruns the saved request so a recycled or reattached view is populated again.
        if (loadingListener != null) {
            loadImage(imageUrl, loadingListener);
        } else {
            setImageUrl(imageUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Stops a pending display so a late result is not drawn into a view no longer in a window.
        imageLoader.cancelDisplayTask(this);
        clearAnimation();
    }
}
