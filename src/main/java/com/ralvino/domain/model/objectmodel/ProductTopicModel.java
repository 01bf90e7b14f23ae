/*
 * Holds, for reading, the header data above a project's posts: the project's id, name, poster and
 * a float score.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * The project shown above its posts.
 */
public class ProductTopicModel {

    private String id;
    private String name;
    private String poster;
    private float score;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public float getScore() {
        return score;
    }
}
