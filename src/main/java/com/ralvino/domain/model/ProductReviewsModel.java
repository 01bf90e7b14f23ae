/*
 * Groups a review page: a ReviewsHeaderModel, a FollowedCountModel and a list of ReviewsModel.
 * Each is stored and returned by reference through getters and setters.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.FollowedCountModel;
import com.ralvino.domain.model.objectmodel.ReviewsHeaderModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;

import java.util.List;

public class ProductReviewsModel extends BaseModel {

    private ReviewsHeaderModel project;
    private FollowedCountModel user;
    /**
     * This field is package-private, unlike the other two. Classes in this package can read or
     * replace the list without going through getReviews or setReviews.
     */
    List<ReviewsModel> reviews;

    public ReviewsHeaderModel getProject() {
        return project;
    }

    public void setProject(ReviewsHeaderModel project) {
        this.project = project;
    }

    public FollowedCountModel getUser() {
        return user;
    }

    public void setUser(FollowedCountModel user) {
        this.user = user;
    }

    public List<ReviewsModel> getReviews() {
        return reviews;
    }

    public void setReviews(List<ReviewsModel> reviews) {
        this.reviews = reviews;
    }


}
