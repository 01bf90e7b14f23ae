/*
 * Holds a list of SearchCategoriesModel entries plus three result totals kept as strings. All
 * values are stored and returned unchanged, with no parsing.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.SearchCategoriesModel;

import java.util.List;

public class SearchCategoriesListModel extends BaseModel {

    /**
     * This field is read and written only through getProject_cagtegories and
     * setProject_cagtegories. Their spelling differs from the field name, so there is no
     * getProject_categories accessor.
     */
    private List<SearchCategoriesModel> project_categories;
    /**
     * The totals here are strings, not ints, so a value never set reads as null rather than 0, and
     * callers get text to parse.
     */
    private String posts_total_results;
    private String projects_total_results;
    private String users_total_results;

    public List<SearchCategoriesModel> getProject_cagtegories() {
        return project_categories;
    }

    public void setProject_cagtegories(List<SearchCategoriesModel> project_cagtegories) {
        this.project_categories = project_cagtegories;
    }

    public String getPosts_total_results() {
        return posts_total_results;
    }

    public void setPosts_total_results(String posts_total_results) {
        this.posts_total_results = posts_total_results;
    }

    public String getProjects_total_results() {
        return projects_total_results;
    }

    public void setProjects_total_results(String projects_total_results) {
        this.projects_total_results = projects_total_results;
    }

    public String getUsers_total_results() {
        return users_total_results;
    }

    public void setUsers_total_results(String users_total_results) {
        this.users_total_results = users_total_results;
    }


}
