package com.ralvino.domain;

import android.content.Context;
import android.widget.Toast;

import com.ralvino.utils.OAuthUtils;

/**
 * Base of the *Logic singletons: the callback interfaces their callers implement, the refresh
 * direction of paged lists and the helpers the request callbacks share.
 */
public class BaseLogic {

    /**
     * Answer of a single request. success gets the parsed model; loadFinish runs after every
     * request, whatever its outcome.
     */
    public static interface DHLogicHandle {
        /**
         * model is the reply as parsed by the request; the caller casts it to that class.
         */
        void success(int statusCode, Object model);

        void loadFinish();
    }

    /**
     * Answer of a paged list request: pullDownRefresh gets the first page, pullUpRefresh a further
     * page.
     */
    public static interface DHPullRefreshHandle {
        void pullDownRefresh(Object model);

        void pullUpRefresh(Object model);

        void loadFinish();
    }

    /**
     * Answer of an image upload.
     */
    public static interface DHUploadLogicHandle {
        void uploadSuccess(int statusCode, Object model);

        /**
         * Plays the part of loadFinish for uploads and is called whatever the outcome.
         */
        void uploadFinish();
    }

    /**
     * Which end of a list is being loaded: PULL_DOWN reloads the first page, PULL_UP loads the next
     * one.
     */
    public enum RefreshType {
        PULL_UP, PULL_DOWN
    }

    /**
     * Shows msg (usually the error message of a failed reply) as a short toast.
     */
    public void showToast(String msg, Context ctx) {
        // Called from reply callbacks with the Context the request was given.
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Encrypts a password with the app's public key before it is sent.
     */
    protected String rsaDigest(String s) {
        // Every password AccountLogic sends, old or new, goes through this one method.
        return OAuthUtils.RSA(s);
    }
}
