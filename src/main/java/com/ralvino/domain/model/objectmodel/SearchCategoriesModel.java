/*
 * Holds one filter entry with id, name, attribute and rank; name and attribute can be overwritten
 * after parsing, and the checked flag marks the entry the user picked.
 */
package com.ralvino.domain.model.objectmodel;

/**
 * A project category or sort filter. checked is local: the currently selected entry.
 */
public class SearchCategoriesModel {

    private String id;
    private String name;
    private String attribute;
    private int rank;
    /**
     * Defaults to false; keeping just one entry true is up to the code that calls setChecked,
     * since nothing here clears the other entries.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public int getRank() {
        return rank;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
