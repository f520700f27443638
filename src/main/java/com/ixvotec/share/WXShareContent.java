/*
 * Holds the parts of one share request: an icon bitmap, title, description, target and image URLs,
 * an image path, a scene code, an app key and secret, and a share type. It is a plain mutable
 * holder with a getter for each field and setters for most of them. It does no validation, so any
 * field may be null or zero until it is set.
 */
package com.ixvotec.share;

import android.graphics.Bitmap;

public class WXShareContent {
    /**
     * Stored by reference, so the getter returns the same Bitmap object that was passed to the
     * setter.
     */
    private Bitmap btIcon;
    private String title;
    private String desc;
    private String targetUrl;
    private String imageUrl;
    private String imgPath;
    /**
     * A plain int with no range check here, so it reads 0 until it is assigned.
     */
    private int scene;

    /**
     * The credentials are kept as plain strings beside the content fields and are returned as-is
     * by their getters.
     */
    private String appKey;
    private String appSecrect;

    private int shareType;

    public Bitmap getBtIcon() {
        return btIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getScene() {
        return scene;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecrect() {
        return appSecrect;
    }

    public int getShareType() {
        return shareType;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setBtIcon(Bitmap btIcon) {
        this.btIcon = btIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecrect(String appSecrect) {
        this.appSecrect = appSecrect;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
