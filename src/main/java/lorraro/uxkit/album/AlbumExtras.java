/*
 * Holds the intent extra keys shared by the album screens, each built from one fixed prefix, and
 * its constructor throws so the class cannot be instantiated.
 */
package lorraro.uxkit.album;

/**
 * 相册 Extras 参数键名定义。
 *
 * @hide
 */
public final class AlbumExtras {
    private static final String extraPrefix = "lorraro.uxkit_album_EXTRA_";
    /**
     * 设置最大选择数量
     */
    public static final String maxSelectNum = extraPrefix + "max_select_num";
    /**
     * 相片列表
     */
    public static final String imageList = extraPrefix + "image_list";
    /**
     * 相片文件夹的名字
     */
    public static final String albumName = extraPrefix + "album_name";
    public static final String waterText = extraPrefix + "water_text";

    public AlbumExtras() {
        throw new RuntimeException("AlbumExtras Stub!");
    }
}
