/*
 * Lists the four delivery states of a person's notification; getStatus returns the constant's name
 * unchanged, e.g. "FAILED".
 */
package com.quabelor.reb.client.reporting.drillthrough;

/**
 * The delivery status of the notification of a person.
 */
public enum PersonDeliveryStatus {
    PENDING, DELIVERED, RESPONDED, FAILED;

    /** @return the status as reported to status callbacks */
    public String getStatus() {
        return name();
    }
}
