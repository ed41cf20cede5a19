/*
 * Holds the devices and device groups available for a send, each in an insertion-ordered map keyed
 * by name. It answers whether any device is selected or visible and gives the selected names
 * joined by commas. These queries read only the device map; the group map is only carried.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The devices and device groups offered when a message is sent, keyed by name.
 */
public class DeviceFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Separator of the selected device names. */
    public static final String DEVICE_NAME_SEPARATOR = ",";

    /**
     * LinkedHashMap keeps insertion order, which fixes the order of names in
     * getSelectedDeviceNamesAsString.
     */
    private Map<String, DeviceName> availableDevices = new LinkedHashMap<String, DeviceName>();
    private Map<String, DeviceNameGroup> availableDeviceGroups = new LinkedHashMap<String, DeviceNameGroup>();

    public Map<String, DeviceName> getAvailableDevices() {
        return availableDevices;
    }

    public void setAvailableDevices(Map<String, DeviceName> availableDevices) {
        // The map is stored as given; if it is set to null, the query methods throw
        // NullPointerException.
        this.availableDevices = availableDevices;
    }

    public Map<String, DeviceNameGroup> getAvailableDeviceGroups() {
        return availableDeviceGroups;
    }

    public void setAvailableDeviceGroups(Map<String, DeviceNameGroup> availableDeviceGroups) {
        this.availableDeviceGroups = availableDeviceGroups;
    }

    /** @return true when at least one device is selected */
    public boolean hasSelectedDevices() {
        // The loop stops at the first selected device, and an empty map gives false.
        for (DeviceName device : availableDevices.values()) {
            if (device.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /** @return true when at least one device is visible */
    public boolean hasVisibleDevices() {
        for (DeviceName device : availableDevices.values()) {
            if (device.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** @return the names of the selected devices, separated by {@link #DEVICE_NAME_SEPARATOR} */
    public String getSelectedDeviceNamesAsString() {
        StringBuilder names = new StringBuilder();
        for (Map.Entry<String, DeviceName> entry : availableDevices.entrySet()) {
            if (entry.getValue().isSelected()) {
                if (names.length() > 0) {
                    names.append(DEVICE_NAME_SEPARATOR);
                }
                // The map key is written, not DeviceName.getName: with keys a, b and c where a and
                // c are selected, the result is "a,c". With nothing selected it is "".
                names.append(entry.getKey());
            }
        }
        return names.toString();
    }
}
