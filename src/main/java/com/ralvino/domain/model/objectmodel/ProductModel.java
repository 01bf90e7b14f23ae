/*
 * Holds one product or project as shown in a list, with owner, price, score, like and timing
 * fields plus a few derived values. The backer count gets fixed labels, progress is capped at 100,
 * and the vip resource id comes through IdsUtils. A status code comes from status_name, and the
 * remaining-time text checks that code first. It also adds a stage code from stage_name and an
 * is_like flag. Both call equals on their field, so those strings must be set before use.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.IdsUtils;
import com.ralvino.utils.TimeUtils;

public class ProductModel {

    private int id;
    private String name;
    private String poster;
    private int reviews_count;
    private int project_likes_count;
    private int no_price;
    private String price;

    private String discount_price;
    private float score;
    private String status_name;
    private String stage_name;
    private int likes_count;
    private String is_like;
    private long project_completed_at_timestamp;

    public long getProject_completed_at_timestamp() {
        return project_completed_at_timestamp;
    }

    public void setProject_completed_at_timestamp(long project_completed_at_timestamp) {
        this.project_completed_at_timestamp = project_completed_at_timestamp;
    }

    /**
     * Named with "timestampe", but it reads target_time_timestamp, the field declared below.
     */
    public long getTarget_time_timestampe() {
        return target_time_timestamp;
    }

    /**
     * Checks getStatusInt before the timestamp. A closed status (3) gives a fixed Chinese label.
     * Anything else goes to TimeUtils.getDayChaTime with target_time_timestamp, which is 0 until
     * setTarget_time_timestampe runs.
     */
    public String getTarget_time_day(){
        if(getStatusInt()==3)
            return  "已结束";
        return TimeUtils.getDayChaTime(target_time_timestamp);
    }
    public void setTarget_time_timestampe(long target_time_timestampe) {
        this.target_time_timestamp = target_time_timestampe;
    }

    private long target_time_timestamp;
    private String project_backers_count;
    /**
     * Exactly "0" gives a fixed Chinese label. Other values, null included, become the value plus
     * a fixed suffix: "7" gives "7" plus the suffix, and null gives "null" plus it.
     */
    public String getProject_backers_count() {
        return TextUtils.equals(project_backers_count,"0")?"待支持":project_backers_count+"支持";
    }

    public void setProject_backers_count(String project_backers_count) {
        this.project_backers_count = project_backers_count;
    }

    private String project_owner;

    private String project_owner_id;
    private String project_owner_avatar;
    private String project_owner_location;
    private String project_owner_vip;

    public String getProject_owner() {
        return project_owner;
    }

    public void setProject_owner(String project_owner) {
        this.project_owner = project_owner;
    }

    public String getProject_owner_id() {
        return project_owner_id;
    }
    /**
     * Sends project_owner_vip to IdsUtils.getVipResId on every call and returns that int.
     */
    public int getVipResId(){
        return IdsUtils.getVipResId(this.project_owner_vip);
    }
    public void setProject_owner_id(String project_owner_id) {
        this.project_owner_id = project_owner_id;
    }

    public String getProject_owner_avatar() {
        return project_owner_avatar;
    }

    public void setProject_owner_avatar(String project_owner_avatar) {
        this.project_owner_avatar = project_owner_avatar;
    }

    public String getProject_owner_location() {
        return project_owner_location;
    }

    public void setProject_owner_location(String project_owner_location) {
        this.project_owner_location = project_owner_location;
    }

    public String getProject_owner_vip() {
        return project_owner_vip;
    }

    public void setProject_owner_vip(String project_owner_vip) {
        this.project_owner_vip = project_owner_vip;
    }

    private int project_progress;

    public int getProject_progress() {
        return project_progress;
    }
    /**
     * Caps at 100 for display, so 250 gives 100 and 60 gives 60; the stored progress is left
     * unchanged.
     */
    public int getProject_progress_value() {
        return  project_progress<100?project_progress:100;
    }

    public void setProject_progress(int project_progress) {
        this.project_progress = project_progress;
    }

    private String project_amount;

    public String getProject_amount() {
        return project_amount;
    }

    public void setProject_amount(String project_amount) {
        this.project_amount = project_amount;
    }

    private int price_difference;

    public int getPrice_difference() {
        return price_difference;
    }

    public void setPrice_difference(int price_difference) {
        this.price_difference = price_difference;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    private String username;
    /**
     * deduction and coupon are ints in this class, so reading them involves no string comparison.
     */
    private int deduction;
    private int coupon;

    public int getDeduction() {
        return deduction;
    }

    public void setDeduction(int deduction) {
        this.deduction = deduction;
    }

    public int getCoupon() {
        return coupon;
    }

    public void setCoupon(int coupon) {
        this.coupon = coupon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    /**
     * Exact matches set the code: "preview" 1, "running" 2, "closed" 3, "submitted" 4, "editing"
     * 5. Null or any other value keeps the starting 2.
     */
    public int getStatusInt(){
        int int_Status = 2;
        if(TextUtils.equals(status_name,"preview")){
            int_Status = 1;
        }else if(TextUtils.equals(status_name,"running")){
            int_Status = 2;
        }else if(TextUtils.equals(status_name,"closed")){
            int_Status =3;
        }else if(TextUtils.equals(status_name,"submitted")){
            int_Status = 4;
        }else if(TextUtils.equals(status_name,"editing")){
            int_Status = 5;
        }
        return int_Status;
    }

    /**
     * Starts at 3 and changes it on a match: "online" gives 1, "preparing" 2 and "closed" 4, while
     * "running" and any unknown value stay 3. stage_name.equals is called directly, so a null
     * stage throws NullPointerException.
     */
    public int getStageInt(){
       int int_Stage = 3;
        if(stage_name.equals("online")){
            int_Stage = 1;
        }else if(stage_name.equals("preparing")){
            int_Stage = 2;
        }else if(stage_name.equals("running")){
            // running keeps the default 3
        } else if (stage_name.equals("closed")) {
                int_Stage = 4;
        }

        return  int_Stage;
    }
    public String getStage_name() {
        return stage_name;
    }

    public void setStage_name(String stage_name) {
        this.stage_name = stage_name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

    public int getProject_likes_count() {
        return project_likes_count;
    }

    public void setProject_likes_count(int project_likes_count) {
        this.project_likes_count = project_likes_count;
    }

    public int getNo_price() {
        return no_price;
    }

    public void setNo_price(int no_price) {
        this.no_price = no_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Kept as a String apart from target_time_timestamp; getTarget_time_day reads only the
     * timestamp.
     */
    private String target_time;

    public String getTarget_time() {
        return target_time;
    }

    public void setTarget_time(String target_time) {
        this.target_time = target_time;
    }

    private long start_time_timestamp;

    public long getStart_time_timestamp() {
        return start_time_timestamp;
    }

    public void setStart_time_timestamp(long start_time_timestamp) {
        this.start_time_timestamp = start_time_timestamp;
    }

    /**
     * Turns the stored string into a boolean that is true when is_like equals "0". A null is_like
     * throws NullPointerException, so setIs_like must run first.
     */
    public boolean getIs_like() {
        return is_like.equals("0");
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

}
