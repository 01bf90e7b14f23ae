package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

/**
 * Reply to a coupon request: the coupon amount, its validity time and the project it applies to.
 */
public class CouponsDialogModel extends BaseModel {

    /**
     * All three values stay as the reply's text; none is parsed into a number or date here.
     */
    private String amount;
    private String time;
    private String project_id;

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getProject_id() {
        return project_id;
    }
}
