/*
 * Holds one coupon's data: the project it applies to, the amount, the expiry and a status code.
 * Two getters derive display text instead of returning raw fields: getExpired_at formats
 * expired_at_timestamp, and getStatusName turns the status code into a label.
 */
package com.ralvino.domain.model.objectmodel;

import com.ralvino.utils.TimeUtils;

public class CouponsModel {

    private String expired_at;

    /**
     * Ignores the stored expired_at string and formats the timestamp with a year-month-day
     * pattern, so a timestamp never set formats 0.
     */
    public String getExpired_at() {
        return TimeUtils.getFormatTime(expired_at_timestamp,"yyyy年MM月dd日");
    }

    public void setExpired_at(String expired_at) {
        this.expired_at = expired_at;
    }

    private long expired_at_timestamp;

    public long getExpired_at_timestamp() {
        return expired_at_timestamp;
    }

    public void setExpired_at_timestamp(long expired_at_timestamp) {
        this.expired_at_timestamp = expired_at_timestamp;
    }

    private String project_id;

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    private String project_name;

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    private String project_poster;

    public String getProject_poster() {
        return project_poster;
    }

    public void setProject_poster(String project_poster) {
        this.project_poster = project_poster;
    }

    private String status_name;//	available 未使用、expired 已过期、connected 已使用

    public String getStatus_name() {
        return status_name;
    }
    /**
     * Precondition: status_name must be non-null, since a switch on a null String throws
     * NullPointerException. Any value other than the three listed codes returns an empty string.
     */
    public String getStatusName(){
        String statusName = "";
        switch (status_name){
            case "available":
                statusName = "未使用";
                break;
            case "expired":
                statusName = "已过期";
                break;
            case "connected":
                statusName = "已使用";
                break;
        }
        return statusName;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
