/*
 * Holds one SubjectModel and a list of ProductModel entries. Both are stored and returned by
 * reference and stay null until set.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ProductModel;
import com.ralvino.domain.model.objectmodel.SubjectModel;

import java.util.List;

public class SubjectPaginateModel extends BaseModel {

    /**
     * The element type is the same ProductModel that ProductListModel and SearchProductMode use
     * for their projects lists.
     */
    private List<ProductModel> projects;
    private SubjectModel topic;

    public SubjectModel getTopic() {
        return topic;
    }

    public void setTopic(SubjectModel topic) {
        this.topic = topic;
    }

    public List<ProductModel> getProjects() {
        return projects;
    }

    public void setProjects(List<ProductModel> projects) {
        this.projects = projects;
    }

}
