/*
 * Holds one topic post: the same id, title, content, flag, author, counter, permission and
 * timestamp fields as the topic header, plus the id, name, poster and float score of a project the
 * post is tied to. Values go in and out through plain setters and getters with no other shared
 * state and no required call order. Derived values are computed on each call: getCreated_at and
 * getCommented_at pass their long timestamps to TimeUtils.getStringTime, and isVip tests the VIP
 * string against "0".
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.TimeUtils;

import java.util.List;

/**
 * 话题
 */

public class TopicModel {
    private int id;
    private String post_url;
    private String title;
    private List<CommentsContentModel> content;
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
    private int able_to_del;
    private int able_to_edit;
    private String post_user_vip;
    private long commented_at_timestamp;
    /**
     * The project id is kept as a string, unlike the int id and post_user_id of the topic itself,
     * so callers must compare it as text.
     */
    private String post_project_id;
    private String post_project_name;
    private String post_project_poster;
    /**
     * The score is a float and stays 0.0f until the setter is called.
     */
    private float post_project_score;

    public float getPost_project_score() {
        return post_project_score;
    }

    public void setPost_project_score(float post_project_score) {
        this.post_project_score = post_project_score;
    }

    public String getPost_project_poster() {
        return post_project_poster;
    }

    public void setPost_project_poster(String post_project_poster) {
        this.post_project_poster = post_project_poster;
    }

    public String getPost_project_name() {
        return post_project_name;
    }

    public void setPost_project_name(String post_project_name) {
        this.post_project_name = post_project_name;
    }

    public String getPost_project_id() {
        return post_project_id;
    }

    public void setPost_project_id(String post_project_id) {
        this.post_project_id = post_project_id;
    }

    public long getCommented_at_timestamp() {
        return commented_at_timestamp;
    }

    public void setCommented_at_timestamp(long commented_at_timestamp) {
        this.commented_at_timestamp = commented_at_timestamp;
    }

    /**
     * This value has no backing string field; the text comes only from commented_at_timestamp, so
     * setting that timestamp is the only way to change it.
     */
    public String getCommented_at() {
        return TimeUtils.getStringTime(commented_at_timestamp);
    }

    public String getPost_user_vip() {
        return post_user_vip;
    }

    public void setPost_user_vip(String post_user_vip) {
        this.post_user_vip = post_user_vip;
    }

    /**
     * Null-safe comparison: null gives false, "0" gives true, and any other value gives false;
     * unlike TopicHeaderModel, this class has no resource-id helper for the VIP string.
     */
    public boolean isVip() {
        return TextUtils.equals(post_user_vip, "0") ? true : false;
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

    /**
     * Returns the stored list itself, so edits made by the caller show up in this model.
     */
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
     * Formats created_at_timestamp through TimeUtils.getStringTime; the string passed to
     * setCreated_at is not what this method returns.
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
     * Changing this timestamp changes the next getCreated_at result, because that getter formats
     * it on every call.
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
