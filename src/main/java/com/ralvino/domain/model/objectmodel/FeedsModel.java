/*
 * Holds one feed entry for reading: title, summary, poster url, creation time as text and comment
 * count, plus its body as a list of CommentsContentModel blocks.
 */
package com.ralvino.domain.model.objectmodel;

import java.util.List;

/**
 * One item of the post feed.
 */
public class FeedsModel {

    private String title;
    private String summary;
    private List<CommentsContentModel> content;
    private String poster_url;
    private String created_at;
    private int comments_count;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object too.
     */
    public List<CommentsContentModel> getContent() {
        return content;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getComments_count() {
        return comments_count;
    }
}
