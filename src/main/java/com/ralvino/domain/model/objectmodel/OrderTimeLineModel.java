package com.ralvino.domain.model.objectmodel;

/**
 * One step of an order timeline: its name and the date it was reached (empty if not yet).
 */
public class OrderTimeLineModel {

    private String name;
    /**
     * Kept as text and not parsed here.
     */
    private String date;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
