package com.ralvino.domain.model;

/**
 * One drawer entry: the shown name, the tab name it stands for and whether it is selected.
 */
public class DrawerItemModel {

    private String name;
    /**
     * strName, not name, says which tab the entry stands for; name is only the label.
     */
    private String strName;
    /**
     * Starts false for each new entry.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
