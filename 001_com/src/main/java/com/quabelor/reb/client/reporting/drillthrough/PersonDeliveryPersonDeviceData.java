/*
 * Serializable holder that pairs one device, by id and name, with the person it belongs to, for
 * the person delivery drill-through. Only the four-argument constructor sets the fields, and there
 * are no setters. An instance made with the no-argument constructor therefore keeps all four
 * fields null.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;

/**
 * A device of a person in the person delivery report: the device, its name and its owner.
 */
public class PersonDeliveryPersonDeviceData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long deviceId;
    private String deviceName;
    private Long personId;
    private String personTargetName;

    public PersonDeliveryPersonDeviceData() {
    }

    public PersonDeliveryPersonDeviceData(Long deviceId, String deviceName, Long personId, String personTargetName) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.personId = personId;
        this.personTargetName = personTargetName;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Long getPersonId() {
        return personId;
    }

    public String getPersonTargetName() {
        return personTargetName;
    }
}
