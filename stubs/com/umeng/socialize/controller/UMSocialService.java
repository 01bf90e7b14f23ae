// Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize, not served by any registry).
// No platform is contacted: sign-in answers with the user a test set through setPlatformUser, and a
// share is recorded (getLastSharePlatform/getLastShareContent) and reported as sent.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SimpleShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with and shares to the platforms; every listener is called on the main thread.
 */
public class UMSocialService {

    private static final int STATUS_OK = 200;
    private static final int STATUS_NO_USER = -1;

    private static final Map<SHARE_MEDIA, String> USER_UIDS = new HashMap<SHARE_MEDIA, String>();
    private static final Map<SHARE_MEDIA, Map<String, Object>> USER_INFOS = new HashMap<SHARE_MEDIA, Map<String, Object>>();
    private static SHARE_MEDIA lastSharePlatform;
    private static SimpleShareContent lastShareContent;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private SimpleShareContent shareContent;

    UMSocialService() {
    }

    /**
     * For tests: the user who signs in on the platform, with the uid the sign-in reports and the
     * profile fields getPlatformInfo returns. A null info removes the user, so sign-in is
     * cancelled.
     */
    public static synchronized void setPlatformUser(SHARE_MEDIA platform, String uid, Map<String, Object> info) {
        if (info == null) {
            USER_UIDS.remove(platform);
            USER_INFOS.remove(platform);
        } else {
            USER_UIDS.put(platform, uid);
            USER_INFOS.put(platform, new HashMap<String, Object>(info));
        }
    }

    /** For tests: the platform of the last share posted, or null. */
    public static synchronized SHARE_MEDIA getLastSharePlatform() {
        return lastSharePlatform;
    }

    /** For tests: the content of the last share posted, or null. */
    public static synchronized SimpleShareContent getLastShareContent() {
        return lastShareContent;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** The content the next postShare sends. */
    public void setShareMedia(SimpleShareContent content) {
        shareContent = content;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        final SimpleShareContent content = shareContent;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                synchronized (UMSocialService.class) {
                    lastSharePlatform = platform;
                    lastShareContent = content;
                }
                // Always 200 in this stub, while the Umeng SDK reports another code when a share
                // fails.
                listener.onComplete(platform, STATUS_OK, entity);
            }
        });
    }

    /** Signs in: onComplete with the user's uid, or onCancel when no user is set for the platform. */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        final boolean hasUser;
        final String uid;
        synchronized (UMSocialService.class) {
            hasUser = USER_INFOS.containsKey(platform);
            uid = USER_UIDS.get(platform);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                // This stub never calls onError, which the Umeng SDK calls when sign-in fails.
                if (hasUser) {
                    Bundle value = new Bundle();
                    value.putString("uid", uid);
                    listener.onComplete(value, platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }

    /** The signed-in user's profile: status 200 and its fields, or -1 and null with no user. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        final Map<String, Object> info;
        synchronized (UMSocialService.class) {
            Map<String, Object> set = USER_INFOS.get(platform);
            info = set == null ? null : new HashMap<String, Object>(set);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                if (info != null) {
                    listener.onComplete(STATUS_OK, info);
                } else {
                    listener.onComplete(STATUS_NO_USER, null);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
