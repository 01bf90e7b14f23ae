/*
 * Reply model wrapping a single UserModel profile, filled only by parsing since user has no
 * setter.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.UserModel;

/**
 * Response holding one user profile.
 */
public class MyUserModel extends BaseModel {

    private UserModel user;

    public UserModel getUser() {
        return user;
    }
}
