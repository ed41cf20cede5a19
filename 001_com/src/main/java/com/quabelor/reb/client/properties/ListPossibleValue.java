/*
 * Holds one entry of a list property's choices: its text, whether it is preselected and whether it
 * is shown, plus an id that stays 0 until set.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;

/**
 * One possible value of a list property, with whether it is the default and whether it is shown.
 */
public class ListPossibleValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String value;
    private boolean isDefault;
    /**
     * Starts true in both constructors, so a new entry is shown until setVisible(false) is called.
     */
    private boolean visible = true;

    protected ListPossibleValue() {
    }

    /**
     * Leaves id at 0 and visible at true.
     */
    public ListPossibleValue(String value, boolean isDefault) {
        this.value = value;
        this.isDefault = isDefault;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
