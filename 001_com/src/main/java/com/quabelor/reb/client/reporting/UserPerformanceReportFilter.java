/*
 * Extends the user filter with a report date range whose start and end are both null unless
 * replaced.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.user.UsersFilter;

public class UserPerformanceReportFilter extends UsersFilter {
	/**
	 * Starts non-null, so getReportDateRange returns null only after setReportDateRange(null).
	 */
	private ReportDateRange reportDateRange = new ReportDateRange(null, null);

	public ReportDateRange getReportDateRange() {
		return this.reportDateRange;
	}

	public void setReportDateRange(ReportDateRange reportDateRange) {
		this.reportDateRange = reportDateRange;
	}
}
