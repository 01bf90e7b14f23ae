/*
 * Groups a ProductTopicModel, a TopicHeaderModel and a list of CommentsModel entries. Each is
 * stored and returned by reference without checks.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;
import com.ralvino.domain.model.objectmodel.ProductTopicModel;
import com.ralvino.domain.model.objectmodel.TopicHeaderModel;

import java.util.List;

public class TopicDetailsListModel extends BaseModel {

    private ProductTopicModel project;
    private TopicHeaderModel post;
    /**
     * The element type is the same CommentsModel that SendCommentsResponse carries as a single
     * comment.
     */
    private List<CommentsModel> comments;

    public List<CommentsModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentsModel> comments) {
        this.comments = comments;
    }

    public ProductTopicModel getProject() {
        return project;
    }

    public void setProject(ProductTopicModel project) {
        this.project = project;
    }

    public TopicHeaderModel getPost() {
        return post;
    }

    public void setPost(TopicHeaderModel post) {
        this.post = post;
    }

}
