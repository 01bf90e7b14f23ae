package com.ralvino.domain.model.objectmodel;

import java.util.List;

/**
 * The rich description of a project.
 */
public class ProductWebModel {

    /**
     * Null when absent; there is no empty default.
     */
    private List<CommentsContentModel> info;

    public List<CommentsContentModel> getInfo() {
        return info;
    }
}
