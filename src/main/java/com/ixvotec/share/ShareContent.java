package com.ixvotec.share;

import android.graphics.Bitmap;

import com.ixvotec.loginUtil.CMLog;

public class ShareContent {
    private String title;

    private String desc;

    private Bitmap btIcon;

    private int shareType;

    private String targetUrl;

    private String pkgName;

    private int scene;

    private String imageUrl;
    private String imgPath;

    public static final int SHARE_CONTENT_LINKS = 1;
    public static final int SHARE_CONTENT_PHOTO = 2;

    /**
     * These values differ from ShareCommons.SHARE_CONTENT_TYPE_*; for example, 1 means links here
     * but picture there, so the two sets must not be mixed.
     */
    private int shareContentType = SHARE_CONTENT_LINKS;

    private String idsToInvite;

    public ShareContent() {
    }

    /**
     * The image URL is set first, then targetUrl is computed once from ShareCommons state at this
     * moment. Later changes to sShareContentType or the share UUID do not update it, and it may be
     * null.
     */
    public void setShareTypeAndScene(int shareType, int scene) {
        this.shareType = shareType;
        this.scene = scene;
        buildImageUrlByScene(scene);
        targetUrl = ShareCommons.getShareUrl(shareType, scene);
    }

    /**
     * Every scene gets the same default preview image.
     */
    private void buildImageUrlByScene(int scene) {
        if (ShareCommons.SCENE_MAIN_PAGE == scene) {
            imageUrl = ShareCommons.PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT;
        } else {
            imageUrl = ShareCommons.PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT;
        }
        CMLog.debug("deep_link", "ShareContent.buildImageUrlBySence   imageUrl:" + imageUrl);
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * @param shareType the shareType to set
     */
    public void setShareType(int shareType) {
        // Changes only the stored type; targetUrl and imageUrl are not recomputed.
        this.shareType = shareType;
    }

    /**
     * @param targetUrl the targetUrl to set
     */
    public void setTargetUrl(String targetUrl) {
        // Overrides the URL computed by setShareTypeAndScene. A later setShareTypeAndScene call
        // overwrites it again.
        this.targetUrl = targetUrl;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * @param remoteImageUrl the remoteImageUrl to set
     */
    public void setImageUrl(String remoteImageUrl) {
        // Any later setShareTypeAndScene call replaces this value with the scene default.
        this.imageUrl = remoteImageUrl;
    }

    /**
     * @param icon the icon to set
     */
    public void setBtIcon(Bitmap icon) {
        this.btIcon = icon;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the pkgName
     */
    public String getPkgName() {
        return pkgName;
    }

    /**
     * @return the shareType
     */
    public int getShareType() {
        return shareType;
    }

    /**
     * @return the url
     */
    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @return the remoteImageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the icon
     */
    public Bitmap getBtIcon() {
        return btIcon;
    }

    /**
     * @return the imgPath
     */
    public String getImgPath() {
        return imgPath;
    }

    /**
     * @param imgPath the imgPath for sharing picture to social
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * @return the idsToInvite
     */
    public String getIdsToInvite() {
        return idsToInvite;
    }

    /**
     * @param idsToInvite the idsToInvite to set
     */
    public void setIdsToInvite(String idsToInvite) {
        this.idsToInvite = idsToInvite;
    }

    public int getScene() {
        return scene;
    }

    /**
     * Changes only the stored scene; targetUrl and imageUrl keep the values from the last
     * setShareTypeAndScene call.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

}
