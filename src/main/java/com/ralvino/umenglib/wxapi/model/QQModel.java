/*
 * Plain holder for four QQ account strings: id, display name, avatar URL and access token. It has
 * no logic or checks, and each field stays null until it is set.
 */
package com.ralvino.umenglib.wxapi.model;

/**
 * QQ (Qzone) user info, filled by UMBaseModel.setDatas from the platform info keys.
 */
public class QQModel extends UMBaseModel {

    /**
     * Account id as a String.
     */
    private String uid;
    private String screen_name;
    private String profile_image_url;
    /**
     * Token held as given, with no parsing or expiry check here.
     */
    private String access_token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
