/*
 * Keeps two strings, a verification status and an invite point value. Both are returned as stored,
 * except that the status gets a default.
 */
package com.ralvino.domain.model;

import android.text.TextUtils;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class RedeemPointsModel extends BaseModel {

    private String user_verified;
    private String invite_point;

    /**
     * Returns "-1" when the stored value is null or empty, so callers always get a non-empty
     * string. Any other value passes through unchanged.
     */
    public String getUser_verified() {
        return TextUtils.isEmpty(user_verified)?"-1":user_verified;
    }

    public void setUser_verified(String user_verified) {
        this.user_verified = user_verified;
    }

    public String getInvite_point() {
        return invite_point;
    }

    public void setInvite_point(String invite_point) {
        this.invite_point = invite_point;
    }

}
