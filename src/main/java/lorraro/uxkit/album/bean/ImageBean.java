package lorraro.uxkit.album.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */

public final class ImageBean implements Serializable {
    public String imageId;
    /**
     * Null when the media store has no thumbnail for the image.
     */
    public String thumbnailPath;
    public String imagePath;
    /**
     * Set while the image is picked in the grid.
     */
    public boolean isSelected;

    @Override
    public String toString() {
        return "ImageBean{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
