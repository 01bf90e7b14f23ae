/*
 * Holds, for reading, the data for confirming an order before payment: order id, project name,
 * amount and pledge content, the user's addresses with the id of the default one, and the coupon
 * and point deduction on offer with a text describing it.
 */
package com.ralvino.domain.model.objectmodel;

import java.util.List;

/**
 * An order being confirmed: project, price, pledge content, the addresses to choose from and the
 * coupon and point deduction on offer.
 */
public class PayOrderModel {

    private String id;
    private String project_name;
    private String amount;
    private String content;
    /**
     * An id rather than an address object, so the default entry has to be looked up in addresses.
     */
    private String default_address_id;
    private List<AddressModel> addresses;
    private String coupon_id;
    private String coupon_amount;
    private String deduction;
    private String deduction_desc;

    public String getId() {
        return id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public String getDefault_address_id() {
        return default_address_id;
    }

    public List<AddressModel> getAddresses() {
        return addresses;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getDeduction_desc() {
        return deduction_desc;
    }
}
