/*
 * Mutable page of web service audit rows plus the total page count; the caller sets the count and
 * the rows independently.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.WebServiceAudit;

import java.util.List;

/**
 * One page of web service audit report rows.
 */
public interface WebServiceAuditReportPage {

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    List<WebServiceAudit> getWebServiceAuditReportRows();

    void setWebServiceAuditReportRows(List<WebServiceAudit> webServiceAuditReportRows);
}
