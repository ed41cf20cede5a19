/*
 * Carries the two Apple push identifiers on top of the device status inherited from DeviceDTO.
 * Both are plain strings with no checks and stay null until a client sets them.
 */
package com.mitebex.apex.model.devices.dto;

/**
 * Data of an Apple push device: the push token that the notification service issued and the device's own id.
 */
public class ApplePushDeviceDTO extends DeviceDTO {

    private static final long serialVersionUID = 1L;

    private String apnDeviceToken;
    private String appleDeviceId;

    public ApplePushDeviceDTO() {
    }

    public String getApnDeviceToken() {
        return apnDeviceToken;
    }

    public void setApnDeviceToken(String apnDeviceToken) {
        this.apnDeviceToken = apnDeviceToken;
    }

    public String getAppleDeviceId() {
        return appleDeviceId;
    }

    public void setAppleDeviceId(String appleDeviceId) {
        this.appleDeviceId = appleDeviceId;
    }
}
