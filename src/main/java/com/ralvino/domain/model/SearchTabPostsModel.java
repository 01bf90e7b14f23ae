/*
 * Holds a list of BasePostsModel entries and an int post total. The total reads 0 until it is set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.BasePostsModel;

import java.util.List;

public class SearchTabPostsModel extends BaseModel {

    /**
     * Nothing here ties this total to posts.size(). It is set separately and can differ from the
     * number of entries in the list.
     */
    private int posts_total_results;

    private List<BasePostsModel> posts;

    public int getPosts_total_results() {
        return posts_total_results;
    }

    public void setPosts_total_results(int posts_total_results) {
        this.posts_total_results = posts_total_results;
    }

    public List<BasePostsModel> getPosts() {
        return posts;
    }

    public void setPosts(List<BasePostsModel> posts) {
        this.posts = posts;
    }


}
