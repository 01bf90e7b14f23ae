// Stand-in for the Umeng social SDK's SimpleShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

/**
 * Text and image of one share.
 */
public class SimpleShareContent {

    private String shareContent;
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public UMImage getShareImage() {
        return shareImage;
    }
}
