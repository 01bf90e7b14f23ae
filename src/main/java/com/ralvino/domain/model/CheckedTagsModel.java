package com.ralvino.domain.model;

/**
 * An identity tag offered for selection, with its checked state.
 */
public class CheckedTagsModel {

    private String name;
    /**
     * Starts false, so a new tag stays unchecked until setIsChecked(true).
     */
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
