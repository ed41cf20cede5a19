/*
 * Declares a paged search of security audits with sort and paging arguments, saving of one audit,
 * and purging of authentications by a Date, which returns an int.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.SecurityAudit;
import com.mitebex.apex.model.reports.SecurityAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;

import java.util.Date;
import java.util.List;

/**
 * Data access for security audit records.
 */
public interface SecurityAuditDAO {

    /**
     * eventId is a boxed Long and may be passed as null; the other paging arguments are
     * primitives.
     */
    SecurityAuditReportPage getPageOfSecurityAudits(List<SearchCriterion> queryableSearchCriteria, String sortName, boolean sortAscending, int startRowInc, int pageSize, Long eventId);

    void saveOrUpdateSecurityAudit(SecurityAudit securityAudit);

    int purgeAuthentications(Date ageToPurge);
}
