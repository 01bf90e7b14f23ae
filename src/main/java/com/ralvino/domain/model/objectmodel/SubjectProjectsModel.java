package com.ralvino.domain.model.objectmodel;

/**
 * A project in a topic group, with the topic's own description of it.
 */
public class SubjectProjectsModel {

    /**
     * Supplied by the topic, separate from the project's own data.
     */
    private String desc;
    private ProductModel project;

    public String getDesc() {
        return desc;
    }

    public ProductModel getProject() {
        return project;
    }
}
