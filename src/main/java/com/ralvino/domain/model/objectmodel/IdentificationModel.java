/*
 * Holds what a user entered for real-name certification: name, gender, id number, mobile, qq, the
 * chosen tags and three photo urls. Only getters exist, so a screen can show the submission but
 * cannot edit it through this class.
 */
package com.ralvino.domain.model.objectmodel;

import java.util.List;

/**
 * The real-name certification data the user submitted; id_card_1..3 are the photo urls.
 */
public class IdentificationModel {

    private String name;
    private String gender;
    private String id_card;
    private String mobile;
    private String qq;
    /**
     * The tags are a list of strings; getTags_collection returns this same list, or null if it was
     * never assigned.
     */
    private List<String> tags_collection;
    private String id_card_1;
    private String id_card_2;
    private String id_card_3;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getId_card() {
        return id_card;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQq() {
        return qq;
    }

    public List<String> getTags_collection() {
        return tags_collection;
    }

    public String getId_card_1() {
        return id_card_1;
    }

    public String getId_card_2() {
        return id_card_2;
    }

    public String getId_card_3() {
        return id_card_3;
    }
}
