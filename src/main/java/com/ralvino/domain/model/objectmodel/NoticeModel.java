package com.ralvino.domain.model.objectmodel;

/**
 * One notification.
 */
public class NoticeModel {

    /**
     * With no setters, each field stays null or 0 unless filled from outside the class.
     */
    private String id;
    private String todo;
    private long updated_at_timestamp;

    public String getId() {
        return id;
    }

    public String getTodo() {
        return todo;
    }

    public long getUpdated_at_timestamp() {
        return updated_at_timestamp;
    }
}
