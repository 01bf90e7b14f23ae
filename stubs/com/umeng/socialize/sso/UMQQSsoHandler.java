// Stand-in for the Umeng social SDK's UMQQSsoHandler (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ sign-in handler for the app registered with QQ as appId/appKey.
 */
public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Context context, String appId, String appKey) {
        // appId and appKey are ignored here; the Umeng SDK signs in through QQ with them.
        super(SHARE_MEDIA.QQ, 5651);
    }
}
