/*
 * Holds one order for its detail screen: the project, the money fields as text, the status name
 * and description with the operations offered and the timeline steps, the delivery address both as
 * one line and in parts, the buyer's comment and the courier data. Only getters exist, and
 * discount is the one field read through a formatting method instead of a plain getter.
 */
package com.ralvino.domain.model.objectmodel;

import android.text.TextUtils;

import java.util.List;

/**
 * One order in detail: project, money, state with its operations and timeline, address and
 * shipping.
 */
public class OrderModel {

    private String id;
    private String project_id;
    private String project_name;
    private String project_poster;
    private String pledge_content;
    /**
     * Amount, deduction and discount are strings, so they are shown as sent and no arithmetic is
     * done on them here.
     */
    private String amount;
    private String deduction;
    private String discount;
    private String status_name;
    private String status_desc;
    /**
     * Each OPModel gives the code, label and confirmation text of one operation offered for the
     * order in its present state.
     */
    private List<OPModel> status_op;
    private List<OrderTimeLineModel> timeline;
    /**
     * Besides full_address the address is also kept as separate parts (province, city, county,
     * street, postal code), so a screen can show either form.
     */
    private String full_address;
    private String address_name;
    private String address_phone;
    private String province;
    private String city;
    private String county;
    private String street;
    private String postalcode;
    private String comment;
    /**
     * Courier name, tracking number and a tracking url, read through their own getters.
     */
    private String express_name;
    private String express_no;
    private String express_url;

    public String getId() {
        return id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getProject_poster() {
        return project_poster;
    }

    public String getPledge_content() {
        return pledge_content;
    }

    public String getAmount() {
        return amount;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public List<OPModel> getStatus_op() {
        return status_op;
    }

    public List<OrderTimeLineModel> getTimeline() {
        return timeline;
    }

    public String getFull_address() {
        return full_address;
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_phone() {
        return address_phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getComment() {
        return comment;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public String getExpress_url() {
        return express_url;
    }

    /**
     * The discount for display: "" when there is none, so no "null" text is shown.
     */
    public String getFormatDiscount() {
        // Example: discount null or "" gives "", "10" gives "10"; TextUtils.isEmpty tests only
        // null and zero length, so " " is returned unchanged.
        return TextUtils.isEmpty(discount) ? "" : discount;
    }
}
