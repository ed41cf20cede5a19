/*
 * Serializable bean for one offered device group: a name fixed at construction, plus selected and
 * visible flags that can change later.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;

/**
 * A device group offered by a device filter, with whether it is selected and visible.
 */
public class DeviceNameGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Both flags are false after the no-argument constructor, and the name stays null.
     */
    private boolean selected;
    private boolean visible;

    public DeviceNameGroup() {
    }

    public DeviceNameGroup(String name, boolean selected, boolean visible) {
        this.name = name;
        this.selected = selected;
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
