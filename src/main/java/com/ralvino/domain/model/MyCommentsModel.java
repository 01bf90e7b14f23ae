package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;

import java.util.List;

/**
 * Response holding one page of comments received or sent.
 */
public class MyCommentsModel extends BaseModel {

    /**
     * Holds a single page; nothing here merges it with earlier pages.
     */
    private List<CommentsModel> comments;

    public List<CommentsModel> getComments() {
        return comments;
    }
}
