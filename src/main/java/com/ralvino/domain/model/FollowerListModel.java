package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.UserModel;

import java.util.List;

/**
 * Response holding one page of users (followed users, followers or vip users).
 */
public class FollowerListModel extends BaseModel {

    /**
     * Holds a single page; joining pages is left to the caller.
     */
    private List<UserModel> users;

    public List<UserModel> getUsers() {
        return users;
    }
}
