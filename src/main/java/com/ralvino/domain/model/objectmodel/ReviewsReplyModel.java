package com.ralvino.domain.model.objectmodel;

/**
 * A comment on a review or feed item; comment_user_* name the user it replies to, if any.
 */
public class ReviewsReplyModel {

    /**
     * With no setters, each field stays null unless filled from outside the class.
     */
    private String id;
    private String user_id;
    private String user_name;
    /**
     * comment_user_id and comment_user_name are separate fields; nothing here keeps both set or
     * both null.
     */
    private String comment_user_id;
    private String comment_user_name;
    private String content;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public String getComment_user_name() {
        return comment_user_name;
    }

    public String getContent() {
        return content;
    }
}
