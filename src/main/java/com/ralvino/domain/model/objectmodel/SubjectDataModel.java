package com.ralvino.domain.model.objectmodel;

import java.util.List;

/**
 * One titled group of projects in a topic.
 */
public class SubjectDataModel {

    private String title;
    /**
     * Null when absent; there is no empty default.
     */
    private List<SubjectProjectsModel> projects;

    public String getTitle() {
        return title;
    }

    public List<SubjectProjectsModel> getProjects() {
        return projects;
    }
}
