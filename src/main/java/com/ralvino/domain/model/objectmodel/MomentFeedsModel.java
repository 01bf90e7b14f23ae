/*
 * Holds, for reading, one moments-feed entry: author id, name, avatar and vip code, creation and
 * update times, a recommended mark, like and comment counts with the liking users and the
 * comments, photos and text, and one nested object per kind of entry. Only getters exist, so the
 * conversion reads it and builds a separate ReviewsModel.
 */
package com.ralvino.domain.model.objectmodel;

import java.util.LinkedList;
import java.util.List;

/**
 * One feed item; target_type ("review", "feed", "post" or "project_favorite") says which nested
 * object holds its data. MomentFeedsListModel converts it to a ReviewsModel.
 */
public class MomentFeedsModel {

    private int id;
    private String user_id;
    private String user_name;
    private String user_avatar;
    private String user_vip;
    private long created_at_timestamp;
    private long updated_at_timestamp;
    private String recommended;
    /**
     * Typed as a LinkedList, the same type ReviewsModel.setFavorites_collection takes, so the list
     * can be handed across unchanged.
     */
    private LinkedList<UserLableModel> favorites_collection;
    /**
     * Comments use ReviewsReplyModel and photos PhotoModel, the types ReviewsModel.setComments and
     * setPhotos take, so a converted entry can keep the same objects.
     */
    private List<ReviewsReplyModel> comments;
    private String target_type;
    private String content;
    private List<PhotoModel> photos;
    private int likes_count;
    private int comments_count;
    /**
     * Only review already has the ReviewsModel type; post and project_favorite have their own
     * types, so their fields have to be mapped onto a ReviewsModel one by one.
     */
    private ReviewsModel review;
    private MomentPostModel post;
    private MomentFavoriteModel project_favorite;

    public int getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    /**
     * Unlike ReviewsModel, this class exposes the raw vip string, which ReviewsModel.setUser_vip
     * accepts as is.
     */
    public String getUser_vip() {
        return user_vip;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public long getUpdated_at_timestamp() {
        return updated_at_timestamp;
    }

    public String getRecommended() {
        return recommended;
    }

    public LinkedList<UserLableModel> getFavorites_collection() {
        return favorites_collection;
    }

    public List<ReviewsReplyModel> getComments() {
        return comments;
    }

    public String getTarget_type() {
        return target_type;
    }

    public String getContent() {
        return content;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public ReviewsModel getReview() {
        return review;
    }

    public MomentPostModel getPost() {
        return post;
    }

    public MomentFavoriteModel getProject_favorite() {
        return project_favorite;
    }
}
