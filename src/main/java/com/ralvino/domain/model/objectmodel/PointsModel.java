/*
 * Holds one point record for reading: what it was for, the score change as text and the creation
 * time as text.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * One point record.
 */
public class PointsModel {

    private String summary;
    private String score;
    private String created_at;

    public String getSummary() {
        return summary;
    }

    public String getScore() {
        return score;
    }

    public String getCreated_at() {
        return created_at;
    }
}
