/*
 * Serializable record of one bridge call: an id, the bridge number dialed, and its start and end
 * times.
 */
package com.mitebex.apex.model.messaging;

import java.util.Date;

/**
 * A conference bridge call of an event.
 */
public class Conference implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String bridgeNumber;
    /**
     * Dates are held by reference, so changing a Date object after setting it also changes this
     * record.
     */
    private Date startTime;
    private Date endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBridgeNumber() {
        return bridgeNumber;
    }

    public void setBridgeNumber(String bridgeNumber) {
        this.bridgeNumber = bridgeNumber;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
}
