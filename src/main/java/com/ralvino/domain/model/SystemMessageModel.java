/*
 * Wraps a single NotifyModel under the name notify. It is returned as stored and is null until
 * setNotify runs.
 */
package com.ralvino.domain.model;

import com.ralvino.domain.model.objectmodel.BaseModel;
import com.ralvino.domain.model.objectmodel.NotifyModel;

public class SystemMessageModel extends BaseModel{

    private NotifyModel notify;

    public NotifyModel getNotify() {
        return notify;
    }

    public void setNotify(NotifyModel notify) {
        this.notify = notify;
    }
}
