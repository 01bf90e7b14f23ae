// Stand-in for the Umeng social SDK's SocializeListeners (com.umeng.socialize, not served by any registry).
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Callbacks of UMSocialService; all of them run on the main thread.
 */
public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode is 200 when the share went out. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        /** The bundle holds the platform's "uid". */
        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);
    }

    public interface UMDataListener {
        void onStart();

        /** status is 200 with the platform's profile fields, otherwise info is null. */
        void onComplete(int status, Map<String, Object> info);
    }
}
