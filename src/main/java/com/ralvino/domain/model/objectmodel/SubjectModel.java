/*
 * Holds one topic for reading: id, title text (subject) and description, poster and banner urls,
 * the channel, the layout type and a background and a foreground color. Only getters exist, so a
 * topic screen reads these values but cannot change them.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * A topic (专题): texts, images, colors, the channel it belongs to and its layout type
 * ("group" or "paginate").
 */
public class SubjectModel {

    private String id;
    private String subject;
    private String description;
    private String poster_url;
    private String banner_url;
    private String channel;
    private String topic_type;
    /**
     * Both colors are hex text; they must be parsed before use, and this class does not check
     * their format.
     */
    private String bg_hexcode;
    private String fg_hexcode;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getChannel() {
        return channel;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public String getBg_hexcode() {
        return bg_hexcode;
    }

    public String getFg_hexcode() {
        return fg_hexcode;
    }
}
