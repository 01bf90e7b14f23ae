// Stand-in for the Umeng social SDK's SinaSsoHandler (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sina Weibo sign-in handler.
 */
public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA, 5650);
    }
}
