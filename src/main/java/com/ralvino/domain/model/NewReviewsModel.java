package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

/**
 * The user's existing review of a project, used to prefill the review form.
 */
public class NewReviewsModel extends BaseModel {

    /**
     * Primitive floats, so any score missing from the reply reads 0. A missing score and a zero
     * score look the same.
     */
    private float score;
    private float score_1;
    private float score_2;
    private float score_3;
    private String content;

    public float getScore() {
        return score;
    }

    public float getScore_1() {
        return score_1;
    }

    public float getScore_2() {
        return score_2;
    }

    public float getScore_3() {
        return score_3;
    }

    public String getContent() {
        return content;
    }
}
