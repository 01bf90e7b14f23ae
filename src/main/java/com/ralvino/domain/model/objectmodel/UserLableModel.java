package com.ralvino.domain.model.objectmodel;

/**
 * A user who liked a review: id and name.
 */
public class UserLableModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    /**
     * These setters let entries be built and changed in code, not only filled from data.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
