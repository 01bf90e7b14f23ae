package com.ralvino.domain.model.objectmodel;

/**
 * One post in the search results; target_id is the project the post belongs to.
 */
public class BasePostsModel {

    private String id;
    private String title;
    private String summary;
    /**
     * Kept as the reply's text and not formatted here.
     */
    private String created_at;
    /**
     * target_id, not id, names the project to open; id is the post itself.
     */
    private String target_id;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getTarget_id() {
        return target_id;
    }
}
