/*
 * Wraps a single MessageValidModel under comment_mask. It is returned exactly as stored and is
 * null until setComment_mask runs.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.MessageValidModel;

public class ValidModel extends BaseModel{

    private MessageValidModel comment_mask;

    public MessageValidModel getComment_mask() {
        return comment_mask;
    }

    public void setComment_mask(MessageValidModel comment_mask) {
        this.comment_mask = comment_mask;
    }
}
