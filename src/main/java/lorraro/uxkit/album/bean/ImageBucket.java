/*
 * Holds one album folder's name, its image count and its images, with toString formatting the
 * image list through CollectionUtils.
 */
package lorraro.uxkit.album.bean;

import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

/**
 * 图片集合
 */

public final class ImageBucket {
    public int count;
    public String bucketName;
    public List<ImageBean> imageList;

    @Override
    public String toString() {
        return "ImageBucket{" +
                "count=" + count +
                ", bucketName='" + bucketName + '\'' +
                ", imageList=" + CollectionUtils.format(imageList) +
                '}';
    }
}
