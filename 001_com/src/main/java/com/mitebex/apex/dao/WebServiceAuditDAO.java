/*
 * Declares storage for web service audit records: saving and loading single records, returning one
 * filtered, sorted page for a report, and purging records against a date, which returns an int.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.WebServiceAudit;
import com.mitebex.apex.model.reports.WebServiceAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;

import java.util.Date;
import java.util.List;

/**
 * Data access for web service audit records.
 */
public interface WebServiceAuditDAO {

    WebServiceAuditReportPage getPageOfWebServiceAudits(List<SearchCriterion> criteria, String sortColumn, boolean isAscendingSort, int pageNumber, int rowsPerPage, Long convoid);

    void saveOrUpdateWebServiceAudit(WebServiceAudit webServiceAudit);

    WebServiceAudit getWebServiceAudit(long webServiceAuditId);

    int purgeAudits(Date deleteDate);
}
