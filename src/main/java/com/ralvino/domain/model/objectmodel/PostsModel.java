/*
 * Carries one post entry that can point at a project, a review or a feed. It keeps separate id,
 * title and user-name fields for each kind, plus the shared target_type and target_id. All members
 * except getTargetIntType are direct getters and setters. That method turns the target_type string
 * into a small int code so callers can branch on the kind of target.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

public class PostsModel {
    public String getPost_owner() {
        return post_owner;
    }

    public void setPost_owner(String post_owner) {
        this.post_owner = post_owner;
    }

    private   String target_type;
    private String post_title;
    private String review_id;
    private String post_id;
    private String project_id;
    private String feed_id;
    private String feed_title;
    /**
     * Held as an int, while the per-kind ids above are strings.
     */
    private int target_id;
    private String review_title;
    private String post_owner;
    private String review_user_name;

    private String post_user_name;
    private String feed_user_name;  //发表文章的人
    private String feed_user_vip;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_title() {
        return feed_title;
    }

    public void setFeed_title(String feed_title) {
        this.feed_title = feed_title;
    }

    public String getFeed_user_name() {
        return feed_user_name;
    }

    public void setFeed_user_name(String feed_user_name) {
        this.feed_user_name = feed_user_name;
    }

    public String getFeed_user_vip() {
        return feed_user_vip;
    }

    public void setFeed_user_vip(String feed_user_vip) {
        this.feed_user_vip = feed_user_vip;
    }


    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }


    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }


    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getReview_title() {
        return review_title;
    }

    public void setReview_title(String review_title) {
        this.review_title = review_title;
    }




    public String getReview_user_name() {
        return review_user_name;
    }

    public void setReview_user_name(String review_user_name) {
        this.review_user_name = review_user_name;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }


    /**
     * Maps target_type by exact, case-sensitive match: "project" gives 1, "review" 2 and "feed" 3.
     * TextUtils.equals accepts null, so a null or unknown type such as "Project" or "user" falls
     * through to 0 without throwing.
     */
    public int getTargetIntType(){

        if(TextUtils.equals(target_type,"project")){
            return 1;
        } else if (TextUtils.equals(target_type , "review")) {
            return 2;
        }else if(TextUtils.equals(target_type , "feed")){
            return 3;
        }
        // 0 is the shared code for every value not listed above, so callers can't tell a null type
        // from an unknown string by this result.
        return 0;
    }
}
