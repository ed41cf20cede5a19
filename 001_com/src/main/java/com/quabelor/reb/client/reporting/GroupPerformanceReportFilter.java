/*
 * Extends the groups filter with the drill-down path of parent groups and the report period.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.group.GroupsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of the group performance report: the groups filter, the chain of
 * parent groups drilled into (outermost first) and the report period.
 */
public class GroupPerformanceReportFilter extends GroupsFilter {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, meaning no parent group has been drilled into.
     */
    private List<Id> parentGroupIds = new ArrayList<Id>();

    /**
     * Starts with both ends open, so a fresh filter covers every date and the getter gives no null
     * until a null is set.
     */
    private ReportDateRange reportDateRange = new ReportDateRange(null, null);

    public List<Id> getParentGroupIds() {
        return parentGroupIds;
    }

    public void setParentGroupIds(List<Id> parentGroupIds) {
        this.parentGroupIds = parentGroupIds;
    }

    public ReportDateRange getReportDateRange() {
        return reportDateRange;
    }

    public void setReportDateRange(ReportDateRange reportDateRange) {
        this.reportDateRange = reportDateRange;
    }
}
