/*
 * One profile shape for any platform, whatever platform model the data came from. It holds only
 * Strings with getters and setters, with no checks or conversions. Each field starts as null, so
 * callers decide what a missing value means.
 */
package com.ralvino.umenglib.wxapi.model;

/**
 * A third-party user profile in one shape for every platform, as sent to the bind and connect
 * calls.
 */
public class UMSnsAuthModel {

    /**
     * Platform account id as a String.
     */
    private String uid;
    private String screen_name;
    private String image_url;
    private String profile_url;
    /**
     * Token copied in as given; nothing here parses or validates it.
     */
    private String access_token;
    private String description;
    /**
     * City and province are separate fields, so a platform model that has a single location field
     * must be split or mapped by the caller.
     */
    private String city;
    private String province;
    /**
     * Null until setProvider is called; nothing here sets a default.
     */
    private String provider;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
