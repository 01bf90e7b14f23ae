/*
 * One row of the order list, read from a reply: ids, project name and poster, amount, status texts
 * and an expected ship date. There are no setters, and only getFormatShipDate does more than
 * return a field.
 */
package com.ralvino.domain.model.objectmodel;

import com.ralvino.utils.TimeUtils;

/**
 * One order in the order list.
 */
public class BaseOrderModel {

    private String id;
    private String project_id;
    private String project_name;
    private String poster;
    private String amount;
    private String status_name;
    private String status_desc;
    /**
     * A raw numeric time kept as the reply gives it. getFormatShipDate turns it into date text.
     */
    private long ship_date_timestamp;

    public String getId() {
        return id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getPoster() {
        return poster;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    /**
     * The expected ship date, formatted from ship_date_timestamp like the coupon expiry date.
     */
    public String getFormatShipDate() {
        // The pattern writes a four-digit year, a two-digit month and a two-digit day, each
        // followed by its Chinese unit character.
        return TimeUtils.getFormatTime(ship_date_timestamp, "yyyy年MM月dd日");
    }
}
