/*
 * Serializable bean for one offered device. Id and name are fixed at construction, while the
 * selected and visible flags can change and are read by DeviceFilter.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;

/**
 * A device offered by a device filter, with whether it is selected and visible.
 */
public class DeviceName implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * Both flags are false after the no-argument constructor.
     */
    private boolean selected;
    private boolean visible;

    public DeviceName() {
    }

    public DeviceName(Long id, String name, boolean selected, boolean visible) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.visible = visible;
    }

    public Long getId() {
        return id;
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
