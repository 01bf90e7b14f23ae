/*
 * Holds one ticket: its status, content, comment, project id, poster, photos, author name and
 * type, and creation and update times in both string and timestamp form. The ticket_op list holds
 * OPModel items that this class stores and returns without reading. All members are plain getters
 * and setters except getUpdated_at. It builds its text from the update timestamp through TimeUtils
 * instead of returning the stored string.
 */
package com.ralvino.domain.model.objectmodel;

import com.ralvino.utils.TimeUtils;

import java.util.List;

public class TicketsModel {

    private String status_name;
    private List<OPModel> ticket_op;
    private String updated_at;
    private String user_name;
    private String content;
    private String comment;
    private int project_id;
    private int id;
    private String poster;
    private long updated_at_timestamp;
    private String created_at;
    private long created_at_timestamp;
    private List<String> ticket_photos;
    private String user_typee;

    /**
     * Field and accessors keep the "typee" spelling, and callers must use it as written.
     */
    public String getUser_typee() {
        return user_typee;
    }

    public void setUser_typee(String user_typee) {
        this.user_typee = user_typee;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    /**
     * Ignores the updated_at string and formats updated_at_timestamp with TimeUtils.getStringTime,
     * so setUpdated_at_timestamp decides what this returns. Until that setter runs, the timestamp
     * is 0, and 0 is what gets formatted.
     */
    public String getUpdated_at() {
        return TimeUtils.getStringTime(updated_at_timestamp);
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public long getUpdated_at_timestamp() {
        return updated_at_timestamp;
    }

    public void setUpdated_at_timestamp(long updated_at_timestamp) {
        this.updated_at_timestamp = updated_at_timestamp;
    }

    /**
     * Unlike getUpdated_at, returns the string exactly as set, with no formatting from
     * created_at_timestamp.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public List<String> getTicket_photos() {
        return ticket_photos;
    }

    public void setTicket_photos(List<String> ticket_photos) {
        this.ticket_photos = ticket_photos;
    }

    public List<OPModel> getTicket_op() {
        return ticket_op;
    }

    public void setTicket_op(List<OPModel> ticket_op) {
        this.ticket_op = ticket_op;
    }


}
