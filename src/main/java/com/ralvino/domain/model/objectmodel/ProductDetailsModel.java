/*
 * Holds the full detail of one product or project on top of what BaseProductModel supplies, adding
 * owner, funding, service, poster, score, discount and timing data. Most members are plain getters
 * and setters, but several turn raw values into display forms. Target amount and backer count gain
 * fixed Chinese labels, progress is capped at 100, and the owner's vip string goes to IdsUtils for
 * a resource id. status_name is mapped to int codes by two methods with different tables.
 * getTarget_time_day depends on getStatusInt, so the status must be set before the remaining-time
 * text is asked for.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import com.ralvino.utils.IdsUtils;
import com.ralvino.utils.TimeUtils;

import java.util.List;

public class ProductDetailsModel extends BaseProductModel {

    private String about_head;
    private String about_body;

    private String category_id;
    private String project_info;
    private String status_name;
    private long project_completed_at_timestamp;
    private String project_target_amount;
    private String project_backers_count;
    private String project_owner_vip;
    private int project_progress;
    private String project_amount;
    private List<String> services_collection;
    /**
     * A list of lists whose inner layout this class does not read; it is handed to callers as
     * stored.
     */
    private List<List<String>> posters_collection;
    private String service_title;
    private String services_img;
    private String services_img_size;

    private int likes_count;
    private int reviews_count;
    private List<String> tags;
    private String target_time;
    private long target_time_timestamp;
    private String discount_id;
    private String discount_price;
    private String deduction;
    private String coupon;
    private String discount_event;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public long getProject_completed_at_timestamp() {
        return project_completed_at_timestamp;
    }

    public void setProject_completed_at_timestamp(long project_completed_at_timestamp) {
        this.project_completed_at_timestamp = project_completed_at_timestamp;
    }

    /**
     * Null or empty gives "". Otherwise a fixed Chinese prefix goes before the stored value, so
     * "5000" comes back as that prefix followed by "5000". No getter here returns the raw value.
     */
    public String getProject_target_amount() {
        return TextUtils.isEmpty(project_target_amount) ? "" : "目标"+project_target_amount;
    }

    public void setProject_target_amount(String project_target_amount) {
        this.project_target_amount = project_target_amount;
    }

    public String getProject_backers_count() {
        // Exactly "0" gives a fixed Chinese label in place of the number. Any other value gets a
        // fixed suffix, so "12" becomes "12" plus the suffix. A null count is not equal to "0",
        // and string concatenation turns it into "null" plus the suffix.
        return TextUtils.equals(project_backers_count, "0") ? "待支持" : project_backers_count + "支持";
    }

    public void setProject_backers_count(String project_backers_count) {
        this.project_backers_count = project_backers_count;
    }

    public String getProject_owner_vip() {
        return project_owner_vip;
    }

    public void setProject_owner_vip(String project_owner_vip) {
        this.project_owner_vip = project_owner_vip;
    }


    /**
     * Passes the raw project_owner_vip string to IdsUtils.getVipResId and returns its int
     * unchanged. Nothing is cached, so each call asks again.
     */
    public int getVipResId(){
        return IdsUtils.getVipResId(project_owner_vip);
    }

    public int getProject_progress() {
        return project_progress;
    }

    public void setProject_progress(int project_progress) {
        this.project_progress = project_progress;
    }
    /**
     * Caps progress at 100 for display, while getProject_progress keeps the raw value: 135 gives
     * 100 and 40 gives 40. Values below zero are passed through as they are.
     */
    public int getProject_progress_value() {
       return  project_progress<100?project_progress:100;
    }
    public String getProject_amount() {
        return project_amount;
    }

    public void setProject_amount(String project_amount) {
        this.project_amount = project_amount;
    }

    public List<String> getServices_collection() {
        return services_collection;
    }

    public void setServices_collection(List<String> services_collection) {
        this.services_collection = services_collection;
    }

    public List<List<String>> getPosters_collection() {
        return posters_collection;
    }

    public void setPosters_collection(List<List<String>> posters_collection) {
        this.posters_collection = posters_collection;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getServices_img() {
        return services_img;
    }

    public void setServices_img(String services_img) {
        this.services_img = services_img;
    }

    public String getServices_img_size() {
        return services_img_size;
    }

    public void setServices_img_size(String services_img_size) {
        this.services_img_size = services_img_size;
    }

    /**
     * Three sub-scores kept beside the overall score declared further down; this class never
     * combines them.
     */
    private float score_1;
    private float score_2;
    private float score_3;

    public float getScore_1() {
        return score_1;
    }

    public void setScore_1(float score_1) {
        this.score_1 = score_1;
    }

    public float getScore_2() {
        return score_2;
    }

    public void setScore_2(float score_2) {
        this.score_2 = score_2;
    }

    public float getScore_3() {
        return score_3;
    }

    public void setScore_3(float score_3) {
        this.score_3 = score_3;
    }

    public String getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(String discount_id) {
        this.discount_id = discount_id;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    private long start_time_timestamp;

    public long getStart_time_timestamp() {
        return start_time_timestamp;
    }

    public void setStart_time_timestamp(long start_time_timestamp) {
        this.start_time_timestamp = start_time_timestamp;
    }
    private int topics;

    public int getTopics() {
        return topics;
    }

    public void setTopics(int topics) {
        this.topics = topics;
    }


    public String getStatus_name() {
        return status_name;
    }

    /**
     * Uses its own table, unlike getStatusInt: "order" gives 1, "preview" gives 2, and anything
     * else, null included, gives -1. So "preview" is 2 here but 1 in getStatusInt, and the two
     * codes must not be mixed.
     */
    public int getStatusNameInt(){
        return TextUtils.equals(status_name,"order")?1:
                TextUtils.equals(status_name , "preview")?2:-1;
    }
    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }


    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }



    private String no_price;
    private String price;
    private float score;

    private String project_owner;
    private String project_owner_id;
    private String project_owner_avatar;
    private String project_owner_location;
    private int orders;

    public String getNo_price() {
        return no_price;
    }

    public void setNo_price(String no_price) {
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

    public String getProject_owner() {
        return project_owner;
    }

    public void setProject_owner(String project_owner) {
        this.project_owner = project_owner;
    }

    public String getProject_owner_id() {
        return project_owner_id;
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

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public String getTarget_time() {
        return target_time;
    }

    public void setTarget_time(String target_time) {
        this.target_time = target_time;
    }

    /**
     * The getter and setter names end in "timestampe", but they read and write
     * target_time_timestamp.
     */
    public long getTarget_time_timestampe() {
        return target_time_timestamp;
    }

    public void setTarget_time_timestampe(long target_time_timestampe) {
        this.target_time_timestamp = target_time_timestampe;
    }

    /**
     * When getStatusInt reports closed (3), this returns a fixed Chinese label without touching
     * the timestamp. Otherwise the text comes from TimeUtils.getDayChaTime with
     * target_time_timestamp, which is 0 until set.
     */
    public String getTarget_time_day(){
        if(getStatusInt()==3)
            return  "已结束";
        return TimeUtils.getDayChaTime(target_time_timestamp);
    }

    public String getProject_info() {
        return project_info;
    }

    public void setProject_info(String project_info) {
        this.project_info = project_info;
    }

    /**
     * Starts from 2 and overwrites it on an exact match: "preview" 1, "running" 2, "closed" 3,
     * "submitted" 4, "editing" 5. Null or unknown values keep 2, so a result of 2 can't tell a
     * running project from a missing status.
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

    public String getAbout_head() {
        return about_head;
    }

    public void setAbout_head(String about_head) {
        this.about_head = about_head;
    }

    public String getAbout_body() {
        return about_body;
    }

    public void setAbout_body(String about_body) {
        this.about_body = about_body;
    }



    public String getDeduction() {
        return deduction;
    }

    /**
     * True when deduction is exactly "0". equals runs on the field, so a null deduction throws
     * NullPointerException.
     */
    public boolean hasDeduction(){
        return deduction.equals("0") ;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getCoupon() {
        return coupon;
    }

    /**
     * Same test as hasDeduction, applied to coupon: true for "0", and a null coupon throws.
     */
    public boolean hasCoupon(){
        return coupon.equals("0");
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    /**
     * Returns a boolean built from a String field. It is true when discount_event is "0" and
     * throws NullPointerException when the field was never set.
     */
    public boolean getDiscount_event() {
        return discount_event.equals("0");
    }

    public void setDiscount_event(String discount_event) {
        this.discount_event = discount_event;
    }
}
