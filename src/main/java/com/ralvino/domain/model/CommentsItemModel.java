package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ReviewsReplyModel;

/**
 * Reply to a new comment: the created comment. position and uuid are set locally to tell the
 * receiving list which row the comment belongs to when the model is posted on the EventBus.
 */
public class CommentsItemModel extends BaseModel {

    /**
     * comment is the only field read from the reply.
     */
    private ReviewsReplyModel comment;
    /**
     * position and uuid are not in the reply. They stay 0 and null until set, and 0 is also the
     * first row.
     */
    private int position;
    private String uuid;

    public ReviewsReplyModel getComment() {
        return comment;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
