/*
 * Represents one device inside a message panel device filter, with selected and visible flags.
 * Equality and hash code use only the device id and the two flags, and ignore the row id. Two
 * entries for the same device with the same flags therefore collapse into one in a HashSet.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * A device of a message panel device filter, with whether it is selected and visible.
 */
public class MessagePanelDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not part of equals or hashCode, so setting it does not change an entry's identity in a set.
     */
    private long id;
    private Long deviceId;
    private boolean selected;
    private boolean visible;

    /**
     * Protected, so only subclasses and package code can create an empty device.
     */
    protected MessagePanelDevice() {
    }

    public MessagePanelDevice(Long deviceId, boolean selected, boolean visible) {
        this.deviceId = deviceId;
        this.selected = selected;
        this.visible = visible;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MessagePanelDevice)) {
            return false;
        }
        MessagePanelDevice other = (MessagePanelDevice) obj;
        // The device ids are compared by value, and two null ids count as equal.
        return (deviceId == null ? other.deviceId == null : deviceId.equals(other.deviceId))
                && selected == other.selected && visible == other.visible;
    }

    @Override
    public int hashCode() {
        // Packs the two flags into the low two bits after the device hash is multiplied by 4. For
        // example, device id 7 with selected and visible gives 7*4+2+1 = 31. Equal objects always
        // get equal hashes.
        return (deviceId == null ? 0 : deviceId.hashCode()) * 4 + (selected ? 2 : 0) + (visible ? 1 : 0);
    }
}
