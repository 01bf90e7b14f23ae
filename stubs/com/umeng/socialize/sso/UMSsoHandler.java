// Stand-in for the Umeng social SDK's UMSsoHandler (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Sign-in handler of one platform, registered in a SocializeConfig.
 */
public class UMSsoHandler {

    private SHARE_MEDIA platform;
    private final int requestCode;

    protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
        this.platform = platform;
        this.requestCode = requestCode;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    protected void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    /** The request code the platform's sign-in screen answers with. */
    public int getRequestCode() {
        return requestCode;
    }

    /** Registers this handler in the config shared by all services. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /**
     * The stand-in signs in without opening the platform's screen, so no result comes back for
     * this to handle.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
