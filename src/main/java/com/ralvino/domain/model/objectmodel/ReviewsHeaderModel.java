/*
 * Holds the summary shown above a list of reviews: name, poster, status, the overall score with
 * three sub-scores, the review count and a like flag. Every member is a plain getter or setter
 * except isLike, which turns the is_like string into a boolean.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

public class ReviewsHeaderModel {


    private String status_name;
    private String name;
    private String poster;
    /**
     * Declared in the order 1, 3, 2, and each is reached only through its own getter and setter.
     */
    private float score_1;
    private float score_3;
    private float score_2;

    private float score;  //评论总分数
    private int reviews_count;  //评论总条数
    private String is_like;

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    /**
     * TextUtils.equals tolerates null, so an unset is_like gives false instead of throwing. Only
     * exactly "0" gives true.
     */
    public boolean isLike(){
        return TextUtils.equals(is_like,"0");
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public float getScore_1() {
        return score_1;
    }

    public void setScore_1(float score_1) {
        this.score_1 = score_1;
    }

    public float getScore_3() {
        return score_3;
    }

    public void setScore_3(float score_3) {
        this.score_3 = score_3;
    }

    public float getScore_2() {
        return score_2;
    }

    public void setScore_2(float score_2) {
        this.score_2 = score_2;
    }


    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

}
