/*
 * Draws a group's portrait from up to four circular image views stacked in one FrameLayout. An
 * empty URL list shows only the single view at index 3 with its current image. One URL loads into
 * that single view. Two or three URLs resize the other views and show that many of them. Each
 * image is taken from an optional BitmapCache when present, otherwise it is loaded by
 * ImageLoader2, and the result is stored back into that cache.
 */
package io.quanorix.hashare.contact.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.session.BitmapCache;

import java.util.ArrayList;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.imageView.CircleImageView;

public final class GroupAvatar extends FrameLayout {

    private final ImageLoader2 imageLoader;

    /**
     * These sizes are computed once, when the class is first loaded, from the application context.
     */
    private static final int twoAvatarSize = ScreenUtils.dpToPx(Lorraro.getAppContext(), 32);

    private static final int threeAvatarSize = ScreenUtils.dpToPx(Lorraro.getAppContext(), 30);

    /**
     * The fourth view (avatar3) serves as the single full-size avatar. The multi-avatar layouts
     * skip it when resizing.
     */
    private static final int SINGLE_AVATAR_INDEX = 3;

    private CircleImageView[] avatarViews;

    /**
     * Set on each updateAvatars call and read again when a load completes.
     */
    private BitmapCache bitmapCache;

    public GroupAvatar(Context context) {
        this(context, null);
    }

    public GroupAvatar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GroupAvatar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        imageLoader = ImageLoader2.getInstance();
        initViews();
    }

    /**
     * Shows only the single view and gives it a drawable resource instead of a URL image.
     */
    public void setImageId(@DrawableRes int id) {
        resetAvatarVisibility();
        avatarViews[SINGLE_AVATAR_INDEX].setImageResource(id);
    }

    /**
     * Passes a null cache, so images from this call are neither read from nor stored in a
     * BitmapCache.
     */
    public void setAvatarUrls(ArrayList<String> urls) {
        updateAvatars(urls, null);
    }

    public void updateAvatars(ArrayList<String> urls, BitmapCache bitmapCache) {
        this.bitmapCache = bitmapCache;

        if (CollectionUtils.isEmpty(urls)) {
            resetAvatarVisibility();
            return;
        }

        final int length = urls.size();
        if (length == 1) {
            resetAvatarVisibility();
            loadAvatar(urls.get(0), avatarViews[SINGLE_AVATAR_INDEX]);
        } else {
            // Only the first four URLs are used, one per view. Views at indexes not below the URL
            // count are hidden.
            int avatarsLength = avatarViews.length;
            for (int i = 0; i < avatarsLength; i++) {
                if (i != SINGLE_AVATAR_INDEX) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarViews[i]
                            .getLayoutParams();
                    // Sizes are set only for two or three URLs. With four or more, the views keep
                    // whatever size they had before.
                    if (length == 2) {
                        layoutParams.width = layoutParams.height = twoAvatarSize;
                        if (i == 0) {
                            layoutParams.gravity = Gravity.START;
                        }
                    } else if (length == 3) {
                        layoutParams.width = layoutParams.height = threeAvatarSize;
                        if (i == 0) {
                            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                    }
                }
                // With two URLs, views 0 and 1 show and views 2 and 3 are hidden. With three URLs,
                // views 0 to 2 show and view 3 is hidden.
                if (i < length) {
                    if (avatarViews[i].getVisibility() != View.VISIBLE) {
                        avatarViews[i].setVisibility(View.VISIBLE);
                    }
                    loadAvatar(urls.get(i), avatarViews[i]);
                } else {
                    if (avatarViews[i].getVisibility() != View.INVISIBLE) {
                        avatarViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void loadAvatar(final String url, ImageView imageView) {
        // A cache hit is shown directly and skips the image loader.
        if (bitmapCache != null && bitmapCache.get(url) != null) {
            imageView.setImageBitmap(bitmapCache.get(url));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Each image is cached in memory and on disk, decoded as RGB_565 and stretched to the
        // view. It fades in over 200 ms. The default portrait is shown while loading and on
        // failure.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_default_session_portrait)
                .showImageOnFail(R.drawable.ic_default_session_portrait)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(options)
                .displayer(new FadeInBitmapDisplayer(200, true, true, false)).build();
        imageLoader.displayImage(imageView, url, displayImageOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Stores the loaded bitmap only when a cache is set at completion time.
                        if (bitmapCache != null) {
                            bitmapCache.put(url, loadedImage);
                        }
                    }
                });
    }

    /**
     * Leaves only the single view visible. Its visibility is changed only when it differs, to
     * avoid needless layout work.
     */
    private void resetAvatarVisibility() {
        int length = avatarViews.length;
        for (int i = 0; i < length; i++) {
            if (i == SINGLE_AVATAR_INDEX) {
                if (avatarViews[i].getVisibility() != View.VISIBLE) {
                    avatarViews[i].setVisibility(View.VISIBLE);
                }
            } else {
                if (avatarViews[i].getVisibility() != View.INVISIBLE) {
                    avatarViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.group_avatar_view, this);

        // The array order fixes the index mapping; avatar3 must stay last to match
        // SINGLE_AVATAR_INDEX.
        avatarViews = new CircleImageView[]{
                (CircleImageView) findViewById(R.id.avatar0),
                (CircleImageView) findViewById(R.id.avatar1),
                (CircleImageView) findViewById(R.id.avatar2),
                (CircleImageView) findViewById(R.id.avatar3)};
    }
}
