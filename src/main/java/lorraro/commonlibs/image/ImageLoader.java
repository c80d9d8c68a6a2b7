package lorraro.commonlibs.image;

/**
 * ImageLoader2 under the name some screens use; both share one Universal Image Loader.
 */
public final class ImageLoader extends ImageLoader2 {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
