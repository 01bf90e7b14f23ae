package com.ralvino.domain.model.objectmodel;

import java.util.List;

/**
 * Account settings of the signed-in user: email, mobile and the linked third-party accounts.
 */
public class AccountUserModel {

    private String email;
    private String mobile;
    /**
     * The linked accounts listed here are the ones disconnectOAuth can unlink by provider.
     */
    private List<TPAccountModel> accounts;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public List<TPAccountModel> getAccounts() {
        return accounts;
    }
}
