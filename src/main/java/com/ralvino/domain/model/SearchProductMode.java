/*
 * Holds a list of ProductModel entries with int totals for posts and projects. The totals default
 * to 0 when never set, while the list defaults to null.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ProductModel;

import java.util.List;

public class SearchProductMode extends BaseModel{

    /**
     * These totals are kept as int, unlike the string totals in SearchCategoriesListModel, so a
     * missing value reads as 0 rather than null.
     */
    private int posts_total_results;
    private int projects_total_results;
    private List<ProductModel> projects;

    public List<ProductModel> getProjects() {
        return projects;
    }

    public void setProjects(List<ProductModel> projects) {
        this.projects = projects;
    }

    public int getPosts_total_results() {
        return posts_total_results;
    }

    public void setPosts_total_results(int posts_total_results) {
        this.posts_total_results = posts_total_results;
    }

    public int getProjects_total_results() {
        return projects_total_results;
    }

    public void setProjects_total_results(int projects_total_results) {
        this.projects_total_results = projects_total_results;
    }


}
