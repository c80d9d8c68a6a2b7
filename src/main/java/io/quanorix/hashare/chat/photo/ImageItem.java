/*
 * Holds one picture in the photo flow and can be serialized. It carries the local and thumbnail
 * paths, selection state, upload and download addresses, MD5 values, watermark text and
 * file-existence flags. The id and thumbnail path have package-private setters, and outside this
 * package they are filled by the ImageBean conversion methods. getDisplayUrl prefers the local
 * file and otherwise uses the download address.
 */
package io.quanorix.hashare.chat.photo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.uxkit.album.bean.ImageBean;

public final class ImageItem implements Serializable {

    private String imageId;
    private String thumbnailPath;
    private String imagePath;
    /**
     * Starts unselected; conversion from ImageBean does not copy any selection state.
     */
    private boolean isSelected = false;

    private String upload;
    private String download;
    private boolean isThumbnail;
    private String originalMd5;
    private String thumbnailMd5;
    /**
     * The two thumbnail addresses default to empty strings, while the other address and MD5 fields
     * start as null.
     */
    private String thumbnailDownload = "";
    private String thumbnailUpload = "";

    private String watermarkText;
    private boolean originalExist;
    private boolean thumbnailExist;

    public String getImageId() {
        return imageId;
    }

    /**
     * Package-private, so code outside this package can only set the id through the conversion
     * methods.
     */
    void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Package-private like setImageId; the converter copies this from the ImageBean.
     */
    void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setIsThumbnail(boolean isThumbnail) {
        this.isThumbnail = isThumbnail;
    }

    public boolean getIsThumbnail() {
        return isThumbnail;
    }

    public void setOriginalMd5(String originalMd5) {
        this.originalMd5 = originalMd5;
    }

    public String getOriginalMd5() {
        return originalMd5;
    }

    public void setThumbnailMd5(String thumbnailMd5) {
        this.thumbnailMd5 = thumbnailMd5;
    }

    public String getThumbnailMd5() {
        return thumbnailMd5;
    }

    public String getThumbnailDownload() {
        return thumbnailDownload;
    }

    public void setThumbnailDownload(String thumbnailDownload) {
        this.thumbnailDownload = thumbnailDownload;
    }

    public String getThumbnailUpload() {
        return thumbnailUpload;
    }

    public void setThumbnailUpload(String thumbnailUpload) {
        this.thumbnailUpload = thumbnailUpload;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public boolean isOriginalExist() {
        return originalExist;
    }

    public void setOriginalExist(boolean originalExist) {
        this.originalExist = originalExist;
    }

    public boolean isThumbnailExist() {
        return thumbnailExist;
    }

    public void setThumbnailExist(boolean thumbnailExist) {
        this.thumbnailExist = thumbnailExist;
    }

    String getDisplayUrl(){
        String d = "";
        if(!TextUtils.isEmpty(imagePath) && FileUtils.exists(imagePath)){
            d = "file://" + imagePath;
        }else{
            // If the local file is missing, the download address is returned as is, and it may be
            // null if it was never set.
            d = download;
        }
        return d;
    }

    public static List<ImageItem> convertImageBeanListToImageItemList(List<ImageBean> imageBeanList){
        // A null or empty input returns Collections.emptyList(), which is immutable; otherwise a
        // new, mutable ArrayList is built.
        if(!CollectionUtils.isEmpty(imageBeanList)){
            List<ImageItem> photoItems = new ArrayList<>();
            for(ImageBean imageBean : imageBeanList){
                ImageItem imageItem = convertImageBeanToImageItem(imageBean);
                // Null beans in the list are skipped, so the result can be shorter than the input.
                if(imageItem != null){
                    photoItems.add(imageItem);
                }
            }
            return photoItems;
        }else{
            return Collections.emptyList();
        }
    }

    public static ImageItem convertImageBeanToImageItem(ImageBean imageBean){
        if(imageBean != null){
            // Copies only the id, image path and thumbnail path; every other field keeps its
            // default.
            ImageItem item = new ImageItem();
            item.setImageId(imageBean.imageId);
            item.setImagePath(imageBean.imagePath);
            item.setThumbnailPath(imageBean.thumbnailPath);
            return item;
        }else{
            return null;
        }
    }

    @Override
    public String toString() {
        // watermarkText is not included in this text.
        return "ImageItem{" +
                "imageId='" + imageId + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", isSelected=" + isSelected +
                ", upload='" + upload + '\'' +
                ", download='" + download + '\'' +
                ", isThumbnail=" + isThumbnail +
                ", originalMd5='" + originalMd5 + '\'' +
                ", thumbnailMd5='" + thumbnailMd5 + '\'' +
                ", thumbnailDownload='" + thumbnailDownload + '\'' +
                ", thumbnailUpload='" + thumbnailUpload + '\'' +
                ", originalExist=" + originalExist +
                ", thumbnailExist=" + thumbnailExist +
                '}';
    }
}
