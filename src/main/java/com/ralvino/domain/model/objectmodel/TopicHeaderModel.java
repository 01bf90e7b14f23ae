/*
 * Holds the header data of one topic post: its ids, title, list of CommentsContentModel content
 * blocks, integer flags, author details, counters, permission values and timestamps. Fields are
 * filled and read through plain setters and getters, so there is no other shared state and no
 * required call order. Three accessors derive a value instead of returning a field: isVip compares
 * the VIP string with "0", getVipResId hands that string to IdsUtils, and getCreated_at formats
 * created_at_timestamp through TimeUtils.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.IdsUtils;
import com.ralvino.utils.TimeUtils;

import java.util.List;

public class TopicHeaderModel {
    private int id;
    private String post_url;
    private String title;
    /**
     * The getter returns this same list reference, so a caller that edits the list changes this
     * model.
     */
    private List<CommentsContentModel> content;
    /**
     * Stored as raw ints; the setters do no range check.
     */
    private int sticky;
    private int highlighted;
    private int picked;
    private int recommended;
    private String post_user;
    private int post_user_id;
    private String post_avatar;
    private int likes_count;
    private int comments_count;
    private String created_at;
    private long created_at_timestamp;
    /**
     * Permission values are kept as ints exactly as given, with no conversion to booleans.
     */
    private int able_to_del;
    private int able_to_edit;
    /**
     * isVip and getVipResId both derive from this one string, so a null here reaches both.
     */
    private String post_user_vip;
    private long commented_at_timestamp;

    public long getCommented_at_timestamp() {
        return commented_at_timestamp;
    }

    public void setCommented_at_timestamp(long commented_at_timestamp) {
        this.commented_at_timestamp = commented_at_timestamp;
    }

    public String getPost_user_vip() {
        return post_user_vip;
    }

    public void setPost_user_vip(String post_user_vip) {
        this.post_user_vip = post_user_vip;
    }

    /**
     * TextUtils.equals is null-safe: a null post_user_vip yields false, "0" yields true, and any
     * other string such as "1" yields false.
     */
    public boolean isVip() {
        return TextUtils.equals(post_user_vip, "0") ? true : false;
    }

    /**
     * Only forwards the raw VIP string; the mapping to a resource id is done inside IdsUtils.
     */
    public int getVipResId() {
        return IdsUtils.getVipResId(post_user_vip);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CommentsContentModel> getContent() {
        return content;
    }

    public void setContent(List<CommentsContentModel> content) {
        this.content = content;
    }

    public int getSticky() {
        return sticky;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public int getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(int highlighted) {
        this.highlighted = highlighted;
    }

    public int getPicked() {
        return picked;
    }

    public void setPicked(int picked) {
        this.picked = picked;
    }

    public int getRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public String getPost_user() {
        return post_user;
    }

    public void setPost_user(String post_user) {
        this.post_user = post_user;
    }

    public int getPost_user_id() {
        return post_user_id;
    }

    public void setPost_user_id(int post_user_id) {
        this.post_user_id = post_user_id;
    }

    public String getPost_avatar() {
        return post_avatar;
    }

    public void setPost_avatar(String post_avatar) {
        this.post_avatar = post_avatar;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    /**
     * Builds the text from created_at_timestamp on every call, so a string passed to setCreated_at
     * does not change this result; with no timestamp set, the formatter receives 0.
     */
    public String getCreated_at() {
        return TimeUtils.getStringTime(created_at_timestamp);
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    /**
     * Set this timestamp, not setCreated_at, to change what getCreated_at returns.
     */
    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public int getAble_to_del() {
        return able_to_del;
    }

    public void setAble_to_del(int able_to_del) {
        this.able_to_del = able_to_del;
    }

    public int getAble_to_edit() {
        return able_to_edit;
    }

    public void setAble_to_edit(int able_to_edit) {
        this.able_to_edit = able_to_edit;
    }
}
