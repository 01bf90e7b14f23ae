/*
 * Pairs a ProductTopicModel with a list of TopicModel posts, both stored and returned by
 * reference.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ProductTopicModel;
import com.ralvino.domain.model.objectmodel.TopicModel;

import java.util.List;

public class TopicListModel extends BaseModel {

    private ProductTopicModel project;
    /**
     * The element type TopicModel differs from the TopicHeaderModel that TopicDetailsListModel
     * uses for its single post.
     */
    private List<TopicModel> posts;

    public ProductTopicModel getProject() {
        return project;
    }

    public void setProject(ProductTopicModel project) {
        this.project = project;
    }

    public List<TopicModel> getPosts() {
        return posts;
    }

    public void setPosts(List<TopicModel> posts) {
        this.posts = posts;
    }

}
