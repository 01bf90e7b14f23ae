/*
 * Read-only project fields filled by parsing a reply. With no setters, a parsed instance keeps
 * exactly the values the reply carried.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * The fields every project model shares.
 */
public class BaseProductModel {

    private String id;
    private String name;
    private String poster;
    private String owner;
    private String summary;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getOwner() {
        return owner;
    }

    public String getSummary() {
        return summary;
    }
}
