/*
 * Holds one liking user's id, name and avatar, each readable and writable, plus a vip code that
 * has no getter or setter and is only exposed as an int from IdsUtils.getVipResId.
 */
package com.ralvino.domain.model.objectmodel;

import com.ralvino.utils.IdsUtils;

/**
 * A user who likes a project.
 */
public class FavoritesUserModel {

    private String user_id;
    private String user_name;
    private String user_avatar;
    private String user_vip;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    /**
     * Passes the raw user_vip to IdsUtils.getVipResId; no method here sets user_vip, so its value
     * can only come from outside these methods.
     */
    public int getVipResId() {
        return IdsUtils.getVipResId(user_vip);
    }
}
