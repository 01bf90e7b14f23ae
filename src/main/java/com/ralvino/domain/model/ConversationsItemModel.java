package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.ContactsModel;

/**
 * Reply to a sent message: the stored message.
 */
public class ConversationsItemModel extends BaseModel {

    /**
     * A conversation entry, so it is read through ContactsModel's sender_* fields.
     */
    private ContactsModel message;

    public ContactsModel getMessage() {
        return message;
    }
}
