/*
 * Groups a ReviewsModel, a MomentFeedsModel and a list of ReviewsReplyModel comments. Getters
 * return exactly what the setters stored, with no checks, so any of the three can be null.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.MomentFeedsModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;

import java.util.List;

public class ReviewCommentsListModel extends BaseModel{

    private ReviewsModel review;
    private MomentFeedsModel feed;
    /**
     * Replies are kept as ReviewsReplyModel, a different type from the ReviewsModel held in
     * review.
     */
    private List<ReviewsReplyModel> comments;

    public MomentFeedsModel getFeed() {
        return feed;
    }

    public void setFeed(MomentFeedsModel feed) {
        this.feed = feed;
    }

    public ReviewsModel getReview() {
        return review;
    }

    public void setReview(ReviewsModel review) {
        this.review = review;
    }

    public List<ReviewsReplyModel> getComments() {
        return comments;
    }

    public void setComments(List<ReviewsReplyModel> comments) {
        this.comments = comments;
    }


}
