/*
 * Pairs a list of BaseProductModel entries with int totals for posts and projects, all set and
 * read through plain accessors.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.BaseProductModel;

import java.util.List;

/**
 * 搜索项目TAB数据模型
 */

public class SearchTabProductModel extends BaseModel {

    /**
     * Both totals are plain ints that start at 0. Neither is derived from the projects list.
     */
    private int posts_total_results;
    private int projects_total_results;
    /**
     * The element type is BaseProductModel rather than the ProductModel held by SearchProductMode,
     * so a List<ProductModel> cannot be assigned here under Java generics.
     */
    private List<BaseProductModel>

            projects;

    public int getPosts_total_results() {
        return posts_total_results;
    }

    public void setPosts_total_results(int posts_total_results) {
        this.posts_total_results = posts_total_results;
    }

    public List<BaseProductModel> getProjects() {
        return projects;
    }

    public void setProjects(List<BaseProductModel> projects) {
        this.projects = projects;
    }

    public int getProjects_total_results() {
        return projects_total_results;
    }

    public void setProjects_total_results(int projects_total_results) {
        this.projects_total_results = projects_total_results;
    }

}
