// Stand-in for the Umeng social SDK's QZoneSsoHandler (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QZone sign-in handler for the app registered with QQ as appId/appKey.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Context context, String appId, String appKey) {
        // appId and appKey are ignored here; the Umeng SDK signs in through QQ with them.
        super(SHARE_MEDIA.QZONE, 5652);
    }
}
