/*
 * Mutable page of security audit rows plus the total page count, which the caller sets separately
 * from the rows.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.SecurityAudit;

import java.util.List;

/**
 * One page of security audit report rows.
 */
public interface SecurityAuditReportPage {

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    List<SecurityAudit> getSecurityAuditReportRows();

    void setSecurityAuditReportRows(List<SecurityAudit> securityAuditReportRows);
}
