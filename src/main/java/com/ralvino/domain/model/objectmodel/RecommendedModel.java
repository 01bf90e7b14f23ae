/*
 * Holds a recommended user with id, name, avatar, remark, follower and review counts and a vip
 * code. Every field is read-only except the local unchecked flag, which only setUnchecked changes.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

/**
 * A recommended user to follow. unchecked is local: true when the user was deselected.
 */
public class RecommendedModel {

    private String id;
    private String name;
    private String avatar;
    private String remark;
    private String vip;
    private int followers_count;
    private int reviews_count;
    /**
     * Starts false, so every recommended user counts as selected until setUnchecked(true) is
     * called on it.
     */
    private boolean unchecked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public boolean isUnchecked() {
        return unchecked;
    }

    public void setUnchecked(boolean unchecked) {
        this.unchecked = unchecked;
    }

    /**
     * Uses the same "0" rule as UserModel.isVip.
     */
    public boolean isVip() {
        // Example: vip "0" gives true; "1", "" or null give false, since TextUtils.equals handles
        // null without throwing.
        return TextUtils.equals(vip, "0");
    }
}
