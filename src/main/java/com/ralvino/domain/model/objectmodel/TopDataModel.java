package com.ralvino.domain.model.objectmodel;

/**
 * A banner slide. slide_type says what it opens and which of the id fields or link it uses.
 */
public class TopDataModel {

    /**
     * Only the fields this slide type uses carry values; the rest stay null when not filled.
     */
    private String slide_type;
    private String pid;
    private String user_id;
    private String post_id;
    private String topic_id;
    private String subject_id;
    private String link;
    private String poster;

    public String getSlide_type() {
        return slide_type;
    }

    public String getPid() {
        return pid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getLink() {
        return link;
    }

    public String getPoster() {
        return poster;
    }

    /**
     * The only field with a setter, so the only one that can change after filling.
     */
    public void setPoster(String poster) {
        this.poster = poster;
    }
}
