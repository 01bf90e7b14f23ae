// Stand-in for the Umeng social SDK's SocializeConfig (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-service settings: the sign-in handlers registered for each platform. Handlers added with
 * UMSsoHandler.addToSocialSDK() go to the shared config and are seen by every service.
 */
public class SocializeConfig {

    private static final SocializeConfig SDK_CONFIG = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

    /** The config shared by all services. */
    public static SocializeConfig getSocializeConfig() {
        return SDK_CONFIG;
    }

    /** Registers the handler for its platform, replacing an earlier one for the same platform. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    /** The handler whose sign-in screen answers with this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        UMSsoHandler handler = find(requestCode);
        if (handler == null && this != SDK_CONFIG) {
            handler = SDK_CONFIG.find(requestCode);
        }
        return handler;
    }

    private synchronized UMSsoHandler find(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    /** The stand-in shows no toasts, so there is nothing to turn off. */
    public void closeToast() {
    }
}
