/*
 * Holds a moment feed response on top of the BaseModel envelope: pinned top items, a followed-user
 * count and the feed entries. Two static convertToReviewsModel overloads flatten MomentFeedsModel
 * entries into ReviewsModel objects, so one model type can carry all entry kinds. Each entry
 * copies shared user and time fields first. It then takes per-entry fields from a nested object
 * chosen by its target_type: review, feed, post or project_favorite. The list overload repeats the
 * single-entry mapping inline rather than calling it, so a field added to one must be added to the
 * other.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MomentFeedsListModel extends BaseModel {
    private List<TopDataModel> top;

    public List<TopDataModel> getTop() {
        return top;
    }

    public void setTop(List<TopDataModel> top) {
        this.top = top;
    }

    private FollowedCountModel user;

    public FollowedCountModel getUser() {
        return user;
    }

    public void setUser(FollowedCountModel user) {
        this.user = user;
    }

    private List<MomentFeedsModel> feeds;

    public List<MomentFeedsModel> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<MomentFeedsModel> feeds) {
        this.feeds = feeds;
    }

    /**
     * Builds a new list with one ReviewsModel per input entry, in the same order; a null input
     * gives an empty list, never null. Entries whose target_type matches none of the four cases
     * still appear, carrying only the shared fields.
     */
    public static List<ReviewsModel> convertToReviewsModel(List<MomentFeedsModel> datalist) {
        List<ReviewsModel> arry = new ArrayList<>();
        if (datalist != null) {
            for (int i = 0; i < datalist.size(); i++) {
                MomentFeedsModel old = datalist.get(i);
                ReviewsModel newmodel = new ReviewsModel();
                // Fields common to every target type are copied before the branch, straight from
                // the outer feed entry.
                newmodel.setId(old.getId());
                newmodel.setUser_id(old.getUser_id());
                newmodel.setUser_avatar(old.getUser_avatar());
                newmodel.setUser_name(old.getUser_name());
                newmodel.setUser_vip(old.getUser_vip());
                newmodel.setCreated_at_timestamp(old.getCreated_at_timestamp());
                newmodel.setUpdated_at_timestamp(old.getUpdated_at_timestamp());
                // The entry's recommended value is stored under the review_recommended name.
                newmodel.setReview_recommended(old.getRecommended());
                newmodel.setFavorites_collection(old.getFavorites_collection());
                newmodel.setComments(old.getComments());
                newmodel.setTarget_type(old.getTarget_type());
                // Review entries take counts, content, scores, photos, label and project data from
                // the nested review object, which must be non-null here or getReview() fails. For
                // example, an entry with target_type "review" whose nested review has a likes
                // count of 12 yields a ReviewsModel with likes count 12, whatever the outer
                // entry's own count is.
                if (TextUtils.equals(old.getTarget_type(), "review")) {
                    newmodel.setScore(old.getReview().getScore());
                    newmodel.setScore_1(old.getReview().getScore_1());
                    newmodel.setScore_2(old.getReview().getScore_2());
                    newmodel.setScore_3(old.getReview().getScore_3());
                    newmodel.setLikes_count(old.getReview().getLikes_count());
                    newmodel.setComments_count(old.getReview().getComments_count());
                    newmodel.setContent(old.getReview().getContent());
                    newmodel.setReview_project_id(old.getReview().getReview_project_id());
                    newmodel.setReview_project_name(old.getReview().getReview_project_name());
                    newmodel.setReview_project_poster(old.getReview().getReview_project_poster());
                    newmodel.setPhotos(old.getReview().getPhotos());
                    newmodel.setFeed_label(old.getReview().getFeed_label());
                } else if (TextUtils.equals(old.getTarget_type(), "feed")) {
                    newmodel.setLikes_count(old.getLikes_count());
                    newmodel.setComments_count(old.getComments_count());
                    newmodel.setContent(old.getContent());
                    newmodel.setPhotos(old.getPhotos());
                } else if (TextUtils.equals(old.getTarget_type(), "post")) {
                    MomentPostModel postModel = old.getPost();
                    newmodel.setPost_id(postModel.getId());
                    newmodel.setLikes_count(old.getLikes_count());
                    newmodel.setComments_count(old.getComments_count());
                    newmodel.setContent(postModel.getTitle());
                    newmodel.setReview_project_id(postModel.getReview_project_id());
                    newmodel.setReview_project_name(postModel.getReview_project_name());
                    newmodel.setReview_project_poster(postModel.getReview_project_poster());
                    newmodel.setFeed_label(postModel.getFeed_label());
                } else if (TextUtils.equals(old.getTarget_type(), "project_favorite")) {
                    MomentFavoriteModel postModel = old.getProject_favorite();
                    newmodel.setLikes_count(old.getLikes_count());
                    newmodel.setComments_count(old.getComments_count());
                    newmodel.setContent(postModel.getContent());
                    newmodel.setReview_project_id(postModel.getProject_id());
                    newmodel.setReview_project_name(postModel.getProject_name());
                    newmodel.setReview_project_poster(postModel.getProject_poster());
                    newmodel.setFeed_label(postModel.getFeed_label());
                }
                arry.add(newmodel);
            }
        }
        return arry;
    }


    /**
     * Maps a single entry the same way as the list overload; a null input still returns a new,
     * empty ReviewsModel rather than null.
     */
    public static ReviewsModel convertToReviewsModel(MomentFeedsModel old) {

        ReviewsModel newmodel = new ReviewsModel();
        if (old != null) {
            newmodel.setId(old.getId());
            newmodel.setUser_id(old.getUser_id());
            newmodel.setUser_avatar(old.getUser_avatar());
            newmodel.setUser_name(old.getUser_name());
            newmodel.setUser_vip(old.getUser_vip());
            newmodel.setCreated_at_timestamp(old.getCreated_at_timestamp());
            newmodel.setUpdated_at_timestamp(old.getUpdated_at_timestamp());
            newmodel.setReview_recommended(old.getRecommended());
            newmodel.setFavorites_collection(old.getFavorites_collection());
            newmodel.setComments(old.getComments());
            newmodel.setTarget_type(old.getTarget_type());
            // Same branch order and preconditions as the list overload: the nested object named by
            // target_type must be present.
            if (TextUtils.equals(old.getTarget_type(), "review")) {
                newmodel.setScore(old.getReview().getScore());
                newmodel.setScore_1(old.getReview().getScore_1());
                newmodel.setScore_2(old.getReview().getScore_2());
                newmodel.setScore_3(old.getReview().getScore_3());
                newmodel.setLikes_count(old.getReview().getLikes_count());
                newmodel.setComments_count(old.getReview().getComments_count());
                newmodel.setContent(old.getReview().getContent());
                newmodel.setReview_project_id(old.getReview().getReview_project_id());
                newmodel.setReview_project_name(old.getReview().getReview_project_name());
                newmodel.setReview_project_poster(old.getReview().getReview_project_poster());
                newmodel.setPhotos(old.getReview().getPhotos());
                newmodel.setFeed_label(old.getReview().getFeed_label());
            } else if (TextUtils.equals(old.getTarget_type(), "feed")) {
                newmodel.setLikes_count(old.getLikes_count());
                newmodel.setComments_count(old.getComments_count());
                newmodel.setContent(old.getContent());
                newmodel.setPhotos(old.getPhotos());
            } else if (TextUtils.equals(old.getTarget_type(), "post")) {
                MomentPostModel postModel = old.getPost();
                newmodel.setPost_id(postModel.getId());
                newmodel.setLikes_count(old.getLikes_count());
                newmodel.setComments_count(old.getComments_count());
                newmodel.setContent(postModel.getTitle());
                newmodel.setReview_project_id(postModel.getReview_project_id());
                newmodel.setReview_project_name(postModel.getReview_project_name());
                newmodel.setReview_project_poster(postModel.getReview_project_poster());
                newmodel.setFeed_label(postModel.getFeed_label());
            } else if (TextUtils.equals(old.getTarget_type(), "project_favorite")) {
                MomentFavoriteModel postModel = old.getProject_favorite();
                newmodel.setLikes_count(old.getLikes_count());
                newmodel.setComments_count(old.getComments_count());
                newmodel.setContent(postModel.getContent());
                newmodel.setReview_project_id(postModel.getProject_id());
                newmodel.setReview_project_name(postModel.getProject_name());
                newmodel.setReview_project_poster(postModel.getProject_poster());
                newmodel.setFeed_label(postModel.getFeed_label());
            }
        }

        return newmodel;
    }

}
