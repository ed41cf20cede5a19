/*
 * Holds the start and end of a report period; both are stored as given, with no check that start
 * precedes end.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;
import java.util.Date;

/**
 * The period a report covers; either end may be open (null).
 */
public class ReportDateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date startDate;

    private Date endDate;

    /**
     * Leaves both ends null, an entirely open period.
     */
    public ReportDateRange() {
    }

    public ReportDateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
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
