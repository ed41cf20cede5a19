/*
 * Serializable holder for the device status that a client sends as text; subclasses add per-device
 * fields. The status stays a raw string here, and nothing checks that it names a real status.
 */
package com.mitebex.apex.model.devices.dto;

import java.io.Serializable;

/**
 * Device data sent by a client that registers or updates one of its user's devices.
 */
public class DeviceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceStatus;

    public DeviceDTO() {
    }

    /**
     * @return the status name of the device, as {@link com.mitebex.apex.model.DeviceStatus} spells it
     */
    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
