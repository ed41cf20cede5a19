/*
 * Carries the counts of responded, failed, delivered and pending notifications for a period, with
 * their total.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;
import java.util.Date;

/**
 * Number of notifications in each state over a period.
 */
public class NotificationsCountReportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All counts start at 0 until set.
     */
    private int responded;
    private int failed;
    private int delivered;
    private int pending;
    /**
     * Set on its own, not computed from the four counts above, so a caller filling this object
     * must set it too.
     */
    private int total;
    /**
     * Dates are stored as passed, not copied, so changing one later changes this object.
     */
    private Date startDate;
    private Date endDate;

    public NotificationsCountReportDTO() {
    }

    public int getResponded() {
        return responded;
    }

    public void setResponded(int responded) {
        this.responded = responded;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public int getDelivered() {
        return delivered;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
