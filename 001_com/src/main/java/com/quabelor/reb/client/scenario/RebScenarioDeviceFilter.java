/*
 * Holds the sets of message panel devices and device groups targeted by the scenario whose UUID it
 * stores, together with its own numeric id. The public constructor fixes the scenario id, which
 * has no setter. The numeric id stays 0 until set. Both sets start empty and are returned as
 * stored, not copied.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.client.panel.MessagePanelDevice;
import com.quabelor.reb.client.panel.MessagePanelDeviceGroup;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The devices and device groups a scenario sends to.
 */
public class RebScenarioDeviceFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private GwtFriendlyUuid scenarioId;
    private Set<MessagePanelDevice> devices = new HashSet<MessagePanelDevice>();
    private Set<MessagePanelDeviceGroup> deviceGroups = new HashSet<MessagePanelDeviceGroup>();

    /**
     * Leaves the scenario id null; only subclasses and this package can call it.
     */
    protected RebScenarioDeviceFilter() {
    }

    public RebScenarioDeviceFilter(GwtFriendlyUuid scenarioId) {
        this.scenarioId = scenarioId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GwtFriendlyUuid getScenarioId() {
        return scenarioId;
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
