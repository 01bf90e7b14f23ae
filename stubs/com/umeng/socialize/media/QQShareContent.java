// Stand-in for the Umeng social SDK's QQShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

/**
 * A share to a QQ friend; the image is given as its media.
 */
public class QQShareContent extends BaseShareContent {

    public void setShareMedia(UMImage image) {
        setShareImage(image);
    }
}
