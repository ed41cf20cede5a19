/*
 * Carries one person's row of the person delivery report. The person's id, name, status and
 * response text are set once at construction. Alongside them is a list of per-device deliveries
 * that callers fill through getDevices or replace through setDevices.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One person of the person delivery report, with the delivery of each of the person's devices.
 */
public class PersonDeliveryReportRowDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long personId;
    private String personName;
    private PersonDeliveryStatus deliveryStatus;
    private String response;
    /**
     * Starts as an empty list so getDevices and toString work before any device is added; toString
     * reads its size, so it must not be set to null.
     */
    private List<PersonDeliveryDeviceDTO> devices = new ArrayList<PersonDeliveryDeviceDTO>();

    public PersonDeliveryReportRowDTO() {
    }

    public PersonDeliveryReportRowDTO(Long personId, String personName, PersonDeliveryStatus deliveryStatus,
            String response) {
        this.personId = personId;
        this.personName = personName;
        this.deliveryStatus = deliveryStatus;
        this.response = response;
    }

    public Long getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public PersonDeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public String getResponse() {
        return response;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this row.
     */
    public List<PersonDeliveryDeviceDTO> getDevices() {
        return devices;
    }

    public void setDevices(List<PersonDeliveryDeviceDTO> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        // Example: person 7 "Ann", DELIVERED, response "OK" with two devices gives "7 Ann
        // DELIVERED OK 2" followed by a newline; null fields print as "null".
        return personId + " " + personName + " " + deliveryStatus + " " + response + " " + devices.size() + "\n";
    }
}
