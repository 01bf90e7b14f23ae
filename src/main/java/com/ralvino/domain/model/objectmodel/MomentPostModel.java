/*
 * Holds the post nested in a moment feed entry whose target_type is post: its id, title, feed
 * label and the project it refers to. convertToReviewsModel reads every field here, putting the id
 * into post_id and the title into content.
 */
package com.ralvino.domain.model.objectmodel;

public class MomentPostModel {
    /**
     * Copied onto the ReviewsModel's feed_label when a post entry is converted.
     */
    private String feed_label;

    public String getFeed_label() {
        return feed_label;
    }

    public void setFeed_label(String feed_label) {
        this.feed_label = feed_label;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * These three project fields map one-to-one onto the ReviewsModel review_project fields during
     * conversion.
     */
    private String review_project_id;

    public String getReview_project_id() {
        return review_project_id;
    }

    public void setReview_project_id(String review_project_id) {
        this.review_project_id = review_project_id;
    }

    private String review_project_name;

    public String getReview_project_name() {
        return review_project_name;
    }

    public void setReview_project_name(String review_project_name) {
        this.review_project_name = review_project_name;
    }

    private String review_project_poster;

    public String getReview_project_poster() {
        return review_project_poster;
    }

    public void setReview_project_poster(String review_project_poster) {
        this.review_project_poster = review_project_poster;
    }


}
