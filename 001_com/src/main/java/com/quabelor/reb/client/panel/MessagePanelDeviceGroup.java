/*
 * Represents one device group of a message panel device filter, with selected and visible flags.
 * Equality covers only the group type and the two flags, and ignores the row id, so the filter's
 * set keeps at most one entry per combination. The id can be changed through its setter. The other
 * values are fixed at construction.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * A device group of a message panel device filter, with whether it is selected and visible.
 */
public class MessagePanelDeviceGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private DeviceGroupType deviceGroupType;
    private boolean selected;
    private boolean visible;

    protected MessagePanelDeviceGroup() {
    }

    public MessagePanelDeviceGroup(DeviceGroupType deviceGroupType, boolean selected, boolean visible) {
        this.deviceGroupType = deviceGroupType;
        this.selected = selected;
        this.visible = visible;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DeviceGroupType getDeviceGroupType() {
        return deviceGroupType;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MessagePanelDeviceGroup)) {
            return false;
        }
        MessagePanelDeviceGroup other = (MessagePanelDeviceGroup) obj;
        // Enum constants are singletons, so == compares the types. Two null types are equal.
        return deviceGroupType == other.deviceGroupType && selected == other.selected && visible == other.visible;
    }

    @Override
    public int hashCode() {
        // Uses the same layout as MessagePanelDevice: the type hash times 4, plus 2 if selected
        // and plus 1 if visible. The enum hash can differ between runs, but equal groups still
        // hash alike within a run.
        return (deviceGroupType == null ? 0 : deviceGroupType.hashCode()) * 4 + (selected ? 2 : 0) + (visible ? 1 : 0);
    }
}
