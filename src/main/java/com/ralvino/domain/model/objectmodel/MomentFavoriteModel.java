/*
 * Holds, for reading, the details of the project a liked-project feed item points at: its id, name
 * and poster, plus the item's own text and label; MomentFeedsModel keeps one as project_favorite.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * The project a "project_favorite" feed item is about.
 */
public class MomentFavoriteModel {

    private String content;
    private String feed_label;
    private String project_id;
    private String project_name;
    private String project_poster;

    public String getContent() {
        return content;
    }

    public String getFeed_label() {
        return feed_label;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getProject_poster() {
        return project_poster;
    }
}
