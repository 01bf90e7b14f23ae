/*
 * Pairs a SubjectModel with a list of SubjectDataModel entries. ProductListModel holds an instance
 * of this class as its default_topic, and both fields are stored and returned by reference.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.SubjectDataModel;
import com.ralvino.domain.model.objectmodel.SubjectModel;

import java.util.List;

public class SubjectGroupModel extends BaseModel{
    private SubjectModel topic;
    private List<SubjectDataModel> data;

    public SubjectModel getTopic() {
        return topic;
    }

    public void setTopic(SubjectModel topic) {
        this.topic = topic;
    }

    public List<SubjectDataModel> getData() {
        return data;
    }

    public void setData(List<SubjectDataModel> data) {
        this.data = data;
    }
}
