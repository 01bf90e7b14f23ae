/*
 * Describes a user profile on top of BaseUserModel, including sign-in state, points, VIP code,
 * gender, region, follow status, balance and many activity counters. Most members store and return
 * raw server values, but several accessors turn codes into display values. isCheckin, isVip and
 * isSeller compare strings with fixed codes. getIntro and getGender_value substitute defaults for
 * empty input, getGenderString maps gender_value to a label, and getLocation overrides the base
 * class to join province and city. These accessors read the fields at call time, so setting a
 * field updates their results at once.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.IdsUtils;

/**
 * 用户信息----包含自己
 */

public class UserModel  extends BaseUserModel {

    /**
     * The sign-in state is stored as a string code; isCheckin turns it into a boolean.
     */
    private String checkin;//是否签到

    private String score;//积分

    private String remark;//个人说明

    private int liked_projects_count;//个人喜欢的项目统计

    private int backed_projects_count;//个人支持的项目统计

    /**
     * This one code drives isVip ("0"), isSeller ("2") and getVipResId.
     */
    private String vip;//个人认证

    private int reviews_count;//评论数


    private String intro;//简介
    private String gender;
    private String gender_value;//用户 性别
    private String province;//省份

    private String city;//城市

    private int followers_count;//被关注数
    private int followed_users_count;//关注数
    private int backed_count;//支持
    private int liked_count;//喜欢
    private int initiated_count;//发起
    private int posts_count;//社区
    private int operated_projects_count;//运营

    private int initiated_projects_count;//发起

     private int feeds_count;//个人发布的项目统计


    /**
     * The balance is kept as a string and returned unparsed, so no numeric rounding happens here.
     */
    private String balance_amount;
    private int follow_status;

    private String detail_status;//编辑资料

    public String getDetail_status() {
        return detail_status;
    }

    public void setDetail_status(String detail_status) {
        this.detail_status = detail_status;
    }

    public int getFeeds_count() {
        return feeds_count;
    }

    public void setFeeds_count(int feeds_count) {
        this.feeds_count = feeds_count;
    }

    public int getInitiated_projects_count() {
        return initiated_projects_count;
    }

    public void setInitiated_projects_count(int initiated_projects_count) {
        this.initiated_projects_count = initiated_projects_count;
    }

    public int getOperated_projects_count() {
        return operated_projects_count;
    }

    public void setOperated_projects_count(int operated_projects_count) {
        this.operated_projects_count = operated_projects_count;
    }

    public int getPosts_count() {
        return posts_count;
    }

    public void setPosts_count(int posts_count) {
        this.posts_count = posts_count;
    }

    //是否签到
    public boolean isCheckin() {
        // TextUtils.equals is null-safe, so a null checkin yields false; only the exact string "0"
        // yields true.
        return TextUtils.equals(checkin, "0") ? true : false;
    }

    public String getCheckin() {
        return checkin;
    }

    public void setCheckin(String checkin) {
        this.checkin = checkin;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getLiked_projects_count() {
        return liked_projects_count;
    }

    public void setLiked_projects_count(int liked_projects_count) {
        this.liked_projects_count = liked_projects_count;
    }

    public int getBacked_projects_count() {
        return backed_projects_count;
    }

    public void setBacked_projects_count(int backed_projects_count) {
        this.backed_projects_count = backed_projects_count;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return TextUtils.equals(vip, "0") ? true : false;
    }

    /**
     * Forwards the raw vip code to IdsUtils for the resource lookup.
     */
    public int getVipResId() {
        return IdsUtils.getVipResId(vip);
    }

    //是否是认证商家
    public boolean isSeller() {
        // Returns true only for the code "2". A vip of "0" makes isVip true but isSeller false, so
        // the two are never true together.
        return TextUtils.equals(vip, "2") ? true : false;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(String balance_amount) {
        this.balance_amount = balance_amount;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }


    public int getInitiated_count() {
        return initiated_count;
    }

    public void setInitiated_count(int initiated_count) {
        this.initiated_count = initiated_count;
    }

    public int getBacked_count() {
        return backed_count;
    }

    public void setBacked_count(int backed_count) {
        this.backed_count = backed_count;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public String getIntro() {

        // TextUtils.isEmpty treats null and "" alike, so either returns a fixed placeholder text
        // instead of the stored value; a blank string such as " " is not empty and is returned as
        // is.
        return TextUtils.isEmpty(intro) ? "TA很懒，还没有写简介。" : intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderString() {
        // Starts from the "unknown" label, so any code other than "1", "0" or "2", including null,
        // falls through to it. It reads the field directly rather than getGender_value, so the
        // "-1" default plays no part here.
        String genderStr = "未知";
        // Calling equals on the constant avoids a NullPointerException when gender_value is null;
        // "1" maps to male, "0" to female and "2" to undisclosed.
        if ("1".equals(gender_value)) {
            genderStr = "男";
        } else if ("0".equals(gender_value)) {
            genderStr = "女";
        } else if ("2".equals(gender_value)) {
            genderStr = "保密";
        }
        return genderStr;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender_value() {
        // Null or empty becomes "-1", so callers always get a non-empty code; for example, after
        // setGender_value(null) this returns "-1".
        return TextUtils.isEmpty(gender_value) ? "-1" : gender_value;
    }

    public void setGender_value(String gender_value) {
        this.gender_value = gender_value;
    }

    public String getProvince() {
        return province;
    }

    //地址
    @Override
    public String getLocation() {
        // An empty or null province gives a fixed fallback text; otherwise province and city are
        // joined with one space, so province "A" and city "B" give "A B". The check goes through
        // getProvince, so a subclass that overrides it changes this result.
        return TextUtils.isEmpty(getProvince()) ? "其他区域" : getProvince() + " " + getCity();
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getFollowed_users_count() {
        return followed_users_count;
    }

    public void setFollowed_users_count(int followed_users_count) {
        this.followed_users_count = followed_users_count;
    }
}
