package lorraro.commonlibs.image;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * An image loading listener whose methods do nothing until overridden.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {
}
