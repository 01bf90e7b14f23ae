package com.ralvino.domain.model;

import android.text.TextUtils;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.BaseUserModel;

/**
 * Reply to a sign in, sign up or account bind: the user and the tokens to store.
 * is_bind "1" means a social account still has to be bound to a mobile number; account_id
 * names that account.
 */
public class LoginUserModel extends BaseModel {

    private BaseUserModel user;
    private String provider;
    private String access_token;
    private String refresh_token;
    private String scopes;
    /**
     * Kept as the raw string; only "1" carries the meaning given above.
     */
    private String is_bind;
    private String account_id;
    private String user_exist;

    public BaseUserModel getUser() {
        return user;
    }

    public String getProvider() {
        return provider;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScopes() {
        return scopes;
    }

    public String getIs_bind() {
        return is_bind;
    }

    public String getAccount_id() {
        return account_id;
    }

    /**
     * "0" means an account already exists for the mobile number, as in OAuthMdel.
     */
    public boolean isExist() {
        // TextUtils.equals accepts null, so a missing user_exist gives false, as does any value
        // other than "0".
        return TextUtils.equals(user_exist, "0");
    }
}
