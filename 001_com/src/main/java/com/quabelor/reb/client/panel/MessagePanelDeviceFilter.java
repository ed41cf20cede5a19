/*
 * Holds the device and device-group choices of one message panel as two hash sets. Membership
 * relies on the equals of MessagePanelDevice and MessagePanelDeviceGroup, so a matching entry
 * already in a set is not added twice.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The devices and device groups a message panel sends to.
 */
public class MessagePanelDeviceFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Fixed by the public constructor, with no setter.
     */
    private long messagePanelId;
    /**
     * Both sets start empty and non-null. The setters replace them wholesale, and the getters
     * return them as they are, so callers change them in place.
     */
    private Set<MessagePanelDevice> devices = new HashSet<MessagePanelDevice>();
    private Set<MessagePanelDeviceGroup> deviceGroups = new HashSet<MessagePanelDeviceGroup>();

    /**
     * Protected, leaving messagePanelId at 0 for an empty filter.
     */
    protected MessagePanelDeviceFilter() {
    }

    public MessagePanelDeviceFilter(long messagePanelId) {
        this.messagePanelId = messagePanelId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public Set<MessagePanelDevice> getDevices() {
        return devices;
    }

    public void setDevices(Set<MessagePanelDevice> devices) {
        this.devices = devices;
    }

    public Set<MessagePanelDeviceGroup> getDeviceGroups() {
        return deviceGroups;
    }

    public void setDeviceGroups(Set<MessagePanelDeviceGroup> deviceGroups) {
        this.deviceGroups = deviceGroups;
    }
}
