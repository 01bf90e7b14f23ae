/*
 * Holds, for reading, the values a WeChat Pay request needs: app id, partner id, prepay id,
 * package, nonce, timestamp and signature, all as strings so they can be passed on unchanged.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * The WeChat Pay request parameters of an order.
 */
public class PayWxModel {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Named package_value because package is a reserved word in Java and cannot be a field name.
     */
    private String package_value;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage_value() {
        return package_value;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
