/*
 * Holds a payment order response on top of the BaseModel envelope: the pay_type, a message, a
 * nested PayWxModel, an mdunionpay_tn value and a sign_string. It adds only plain accessors, so
 * success and error checks come from BaseModel.
 */
package com.ralvino.domain.model.objectmodel;

public class PayResponseModel extends BaseModel{
    private PayWxModel wxpay;

    public PayWxModel getWxpay() {
        return wxpay;
    }

    public void setWxpay(PayWxModel wxpay) {
        this.wxpay = wxpay;
    }

    private String mdunionpay_tn;

    public String getMdunionpay_tn() {
        return mdunionpay_tn;
    }

    public void setMdunionpay_tn(String mdunionpay_tn) {
        this.mdunionpay_tn = mdunionpay_tn;
    }

    private String sign_string;

    public String getSign_string() {
        return sign_string;
    }

    public void setSign_string(String sign_string) {
        this.sign_string = sign_string;
    }

    private String pay_type;

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Separate from the error message that the inherited getErrorMsg reads.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
