/*
 * Read-only user fields filled by parsing a reply, with no setters. login_at and pwd_changed_at
 * are numbers, so they default to 0 where no value is set, while the string fields default to
 * null.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * The fields every user model shares; login_at, pwd_changed_at and custom_service come with the
 * signed-in user of a login reply.
 */
public class BaseUserModel {

    private String id;
    private String name;
    private String avatar;
    private String mobile;
    /**
     * Held as a single string, not a list, so any splitting into tags happens elsewhere.
     */
    private String identity_tags;
    private String created_at;
    private String location;
    private long login_at;
    private long pwd_changed_at;
    private String custom_service;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getIdentity_tags() {
        return identity_tags;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getLocation() {
        return location;
    }

    public long getLogin_at() {
        return login_at;
    }

    public long getPwd_changed_at() {
        return pwd_changed_at;
    }

    public String getCustom_service() {
        return custom_service;
    }
}
