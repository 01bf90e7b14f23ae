/*
 * Holds a review as shown in review lists, and is also the common shape feed items are converted
 * into. It carries the author, text, photos, an overall and three sub scores, comments with their
 * count, likes with the liking users and a like state, the reviewed project, the item kind with
 * its post id and label, two times and two recommended marks. Almost every field has a getter and
 * setter so a converter can fill it; user_vip and review_recommended have only setters and are
 * read through getVipResId and isRecommendedNew, while recommended has neither and is read only by
 * isRecommended.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.IdsUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * A review, or a feed item converted to one (see MomentFeedsListModel). is_like 0 means liked.
 */
public class ReviewsModel {

    /**
     * The review id is an int here, while user, project and post ids are strings.
     */
    private int id;
    private String user_id;
    private String user_name;
    private String user_avatar;
    private String user_vip;
    private String content;
    private List<PhotoModel> photos;
    /**
     * score is the overall mark and score_1 to score_3 are three separate ones, all floats, so
     * fractional marks are kept.
     */
    private float score;
    private float score_1;
    private float score_2;
    private float score_3;
    private List<ReviewsReplyModel> comments;
    /**
     * Stored apart from comments, so the count does not have to equal comments.size() and must be
     * updated on its own.
     */
    private int comments_count;
    private int likes_count;
    private LinkedList<UserLableModel> favorites_collection;
    private int is_like;
    private String review_project_id;
    private String review_project_name;
    private String review_project_poster;
    /**
     * Kept as text; getTarget_type_int turns it into a number for branching.
     */
    private String target_type;
    private String post_id;
    private String feed_label;
    /**
     * Both times are longs kept as received; this class does not format or compare them.
     */
    private long created_at_timestamp;
    private long updated_at_timestamp;
    /**
     * recommended belongs to the item itself; review_recommended is only filled through
     * setReview_recommended, and both use "0" for recommended.
     */
    private String recommended;
    private String review_recommended;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public void setUser_vip(String user_vip) {
        this.user_vip = user_vip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoModel> photos) {
        this.photos = photos;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore_1() {
        return score_1;
    }

    public void setScore_1(float score_1) {
        this.score_1 = score_1;
    }

    public float getScore_2() {
        return score_2;
    }

    public void setScore_2(float score_2) {
        this.score_2 = score_2;
    }

    public float getScore_3() {
        return score_3;
    }

    public void setScore_3(float score_3) {
        this.score_3 = score_3;
    }

    public List<ReviewsReplyModel> getComments() {
        return comments;
    }

    public void setComments(List<ReviewsReplyModel> comments) {
        this.comments = comments;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public LinkedList<UserLableModel> getFavorites_collection() {
        return favorites_collection;
    }

    /**
     * Stores the list passed in, not a copy, so later changes the caller makes to it show up here.
     */
    public void setFavorites_collection(LinkedList<UserLableModel> favorites_collection) {
        this.favorites_collection = favorites_collection;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getReview_project_id() {
        return review_project_id;
    }

    public void setReview_project_id(String review_project_id) {
        this.review_project_id = review_project_id;
    }

    public String getReview_project_name() {
        return review_project_name;
    }

    public void setReview_project_name(String review_project_name) {
        this.review_project_name = review_project_name;
    }

    public String getReview_project_poster() {
        return review_project_poster;
    }

    public void setReview_project_poster(String review_project_poster) {
        this.review_project_poster = review_project_poster;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getFeed_label() {
        return feed_label;
    }

    public void setFeed_label(String feed_label) {
        this.feed_label = feed_label;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public long getUpdated_at_timestamp() {
        return updated_at_timestamp;
    }

    public void setUpdated_at_timestamp(long updated_at_timestamp) {
        this.updated_at_timestamp = updated_at_timestamp;
    }

    public void setReview_recommended(String review_recommended) {
        this.review_recommended = review_recommended;
    }

    /**
     * Passes user_vip to IdsUtils.getVipResId; the raw code has no getter.
     */
    public int getVipResId() {
        return IdsUtils.getVipResId(user_vip);
    }

    /**
     * Maps target_type to a code: "review" gives 1, "feed" 2, "post" 3 and "project_favorite" 4.
     * Null or any other text gives 0.
     */
    public int getTarget_type_int() {
        // TextUtils.equals handles null, so a null target_type fails every test and reaches return
        // 0 instead of throwing.
        if (TextUtils.equals(target_type, "review")) {
            return 1;
        } else if (TextUtils.equals(target_type, "feed")) {
            return 2;
        } else if (TextUtils.equals(target_type, "post")) {
            return 3;
        } else if (TextUtils.equals(target_type, "project_favorite")) {
            // Example: "post" fails the first two tests and returns 3; "Review" differs in case,
            // matches nothing and returns 0.
            return 4;
        }
        return 0;
    }

    /**
     * True when the review itself is marked recommended ("0").
     */
    public boolean isRecommended() {
        // Example: recommended "0" gives true; "1", "" or null give false.
        return TextUtils.equals(recommended, "0");
    }

    /**
     * Also counts the recommended mark a feed item carries (review_recommended, set on conversion),
     * so it holds for a plain review and for a converted feed item.
     */
    public boolean isRecommendedNew() {
        // Example: recommended null and review_recommended "0" gives true; both "1" gives false.
        // isRecommended is tested first, so when it is true the second test is skipped.
        return isRecommended() || TextUtils.equals(review_recommended, "0");
    }
}
