/*
 * Holds a list of BaseUserModel entries and three int totals for posts, users and projects. None
 * of the totals is computed from the list, and each reads 0 until its setter runs.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.BaseUserModel;

import java.util.List;

public class SearchTabUserModel extends BaseModel {

    /**
     * These totals match the string totals of SearchCategoriesListModel but are ints, so a value
     * never set reads as 0, not null.
     */
    private int posts_total_results;
    private int users_total_results;
    private int projects_total_results;
    private List<BaseUserModel> users;

    public int getPosts_total_results() {
        return posts_total_results;
    }

    public void setPosts_total_results(int posts_total_results) {
        this.posts_total_results = posts_total_results;
    }

    public List<BaseUserModel> getUsers() {
        return users;
    }

    public void setUsers(List<BaseUserModel> users) {
        this.users = users;
    }

    public int getUsers_total_results() {
        return users_total_results;
    }

    public void setUsers_total_results(int users_total_results) {
        this.users_total_results = users_total_results;
    }

    public int getProjects_total_results() {
        return projects_total_results;
    }

    public void setProjects_total_results(int projects_total_results) {
        this.projects_total_results = projects_total_results;
    }

}
