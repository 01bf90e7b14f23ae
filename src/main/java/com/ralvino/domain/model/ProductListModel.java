/*
 * Bundles one page of product data: the current user, top entries, products, two separate subject
 * lists and one default subject group. All six fields are stored and returned by reference through
 * matching getters and setters, with no checks. Each field stays null until its setter runs.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.CurrentUserModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.domain.model.objectmodel.SubjectModel;
import com.ralvino.domain.model.objectmodel.TopDataModel;

import java.util.List;

public class ProductListModel extends BaseModel{

    private CurrentUserModel current_user;
    private List<TopDataModel> top;
    private List<ProductModel> projects;
    private List<SubjectModel> topics;
    /**
     * Has the same element type as topics but sits in its own field, so the two lists are set and
     * read independently.
     */
    private List<SubjectModel> topics_main;
    /**
     * SubjectGroupModel is in this package, so it needs no import, unlike the other field types.
     */
    private SubjectGroupModel default_topic;

    public SubjectGroupModel getDefault_topic() {
        return default_topic;
    }

    public void setDefault_topic(SubjectGroupModel default_topic) {
        this.default_topic = default_topic;
    }

    public List<SubjectModel> getTopics_main() {
        return topics_main;
    }

    public void setTopics_main(List<SubjectModel> topics_main) {
        this.topics_main = topics_main;
    }

    public List<SubjectModel> getTopics() {
        return topics;
    }

    public void setTopics(List<SubjectModel> topics) {
        this.topics = topics;
    }

    public CurrentUserModel getCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(CurrentUserModel current_user) {
        this.current_user = current_user;
    }

    public List<TopDataModel> getTop() {
        return top;
    }

    public void setTop(List<TopDataModel> top) {
        this.top = top;
    }

    public List<ProductModel> getProjects() {
        return projects;
    }

    public void setProjects(List<ProductModel> projects) {
        this.projects = projects;
    }

}
