/*
 * Carries the link, title, summary, image URL and target platform that DoShare.postShare turns
 * into platform share content.
 */
package com.ralvino.umenglib.wxapi.model;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareContentModel {
    public String contentUrl;
    public String name;
    public String sammary;
    public String imageUrl;
    public SHARE_MEDIA media;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSammary() {
        return sammary;
    }

    public void setSammary(String sammary) {
        this.sammary = sammary;
    }

    /**
     * Cuts everything from the first '?', so "pic.jpg?w=200" becomes "pic.jpg"; a null or empty
     * value gives "".
     */
    public String getImageUrl() {
        return TextUtils.isEmpty(imageUrl) ? "" : imageUrl.split("\\?")[0];
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public SHARE_MEDIA getMedia() {
        return media;
    }

    public void setMedia(SHARE_MEDIA media) {
        this.media = media;
    }
}
