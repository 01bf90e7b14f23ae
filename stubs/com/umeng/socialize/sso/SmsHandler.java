// Stand-in for the Umeng social SDK's SmsHandler (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Handler for sharing by text message.
 */
public class SmsHandler extends UMSsoHandler {

    public SmsHandler() {
        super(SHARE_MEDIA.SMS, 5653);
    }
}
