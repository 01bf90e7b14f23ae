/*
 * Holds one pledge's values, most kept as strings and a few as ints and a boolean, behind plain
 * getters and setters. Beside the raw data it keeps expand, postion and finish, which no member
 * here derives, so whoever uses the object must set them. Three members read values. Remaining
 * quantity falls back to "-1" when blank, hasRemaing reports whether it was set at all, and
 * orderIsLimit compares the limit with "0".
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

public class PledgesModel {
    private String id;
    private String amount;
    private String pledge_photos;
    private String remaining_quantity;
    private String content;
    private String quantity;
    private String shipping_fee;
    private String shipping_days;
    private String deduction;
    private int expand;  //展开的状态
    private int orders;  //订单数量
    private String quantity_limit;  //限制的数量
    /**
     * Nothing here derives this value; it stays 0 until setPostion is called.
     */
    private int postion;  //表示在list的哪个位置
    private boolean finish;

    private String shipping_content;
    private String image_size;

    public String getImage_size() {
        return image_size;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    public String getShipping_content() {
        return shipping_content;
    }

    public void setShipping_content(String shipping_content) {
        this.shipping_content = shipping_content;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }



    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getQuantity_limit() {
        return quantity_limit;
    }

    public void setQuantity_limit(String quantity_limit) {
        this.quantity_limit = quantity_limit;
    }
    /**
     * True only when quantity_limit is exactly "0". equals is called on the field itself, so a
     * null limit throws NullPointerException, and setQuantity_limit must run before this.
     */
    public boolean orderIsLimit(){
        return  quantity_limit.equals("0");
    }


    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    /**
     * Blank means null or empty per TextUtils.isEmpty, and either gives "-1". A stored "5" comes
     * back as "5", so "-1" can stand for a value that was never given.
     */
    public String getRemaining_quantity() {
        return TextUtils.isEmpty(remaining_quantity) ? "-1" :remaining_quantity;
    }

    public void setRemaining_quantity(String remaining_quantity) {
        this.remaining_quantity = remaining_quantity;
    }

    /**
     * Tests the raw field, not the getter. It is false exactly when getRemaining_quantity falls
     * back to "-1", unless "-1" itself was stored.
     */
    public boolean hasRemaing(){
        return !TextUtils.isEmpty(remaining_quantity);
    }

    public String getPledge_photos() {
        return pledge_photos;
    }

    public void setPledge_photos(String pledge_photos) {
        this.pledge_photos = pledge_photos;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getShipping_days() {
        return shipping_days;
    }

    public void setShipping_days(String shipping_days) {
        this.shipping_days = shipping_days;
    }


    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }
}
