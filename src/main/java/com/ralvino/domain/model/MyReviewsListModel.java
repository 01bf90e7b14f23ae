/*
 * Reply model for a page of ReviewsModel entries. reviews has no setter, so only parsing the reply
 * fills it.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ReviewsModel;

import java.util.List;

/**
 * Response holding one page of reviews.
 */
public class MyReviewsListModel extends BaseModel {

    private List<ReviewsModel> reviews;

    public List<ReviewsModel> getReviews() {
        return reviews;
    }
}
