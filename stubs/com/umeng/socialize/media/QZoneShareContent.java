// Stand-in for the Umeng social SDK's QZoneShareContent (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.media;

/**
 * A share to QZone; the image is given as its media.
 */
public class QZoneShareContent extends BaseShareContent {

    public void setShareMedia(UMImage image) {
        setShareImage(image);
    }
}
