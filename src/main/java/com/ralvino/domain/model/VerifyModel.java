/*
 * Carries a project id, a message and a verification status string. The status is turned into a
 * boolean when it is read.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;

public class VerifyModel extends BaseModel{

    private String project_id;
    private String user_verified;
    private String message;

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    /**
     * True only when the stored status is exactly "0"; any other value gives false. A null status
     * throws NullPointerException, unlike RedeemPointsModel, which substitutes "-1".
     */
    public boolean getUser_verified() {
        return user_verified.equals("0")?true:false;
    }

    public void setUser_verified(String user_verified) {
        this.user_verified = user_verified;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
