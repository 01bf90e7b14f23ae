/*
 * Wraps one CommentsModel under the name comment. It is returned exactly as stored and is null
 * until setComment is called.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.CommentsModel;

public class SendCommentsResponse extends BaseModel {
    private CommentsModel comment;

    public CommentsModel getComment() {
        return comment;
    }

    public void setComment(CommentsModel comment) {
        this.comment = comment;
    }
}
