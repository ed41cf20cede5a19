/*
 * Stores, loads, pages through and purges web service audit records through Hibernate. The paging
 * method builds a HibernateQueryUtil over WebServiceAuditImpl on the current session, restricts it
 * by convoid and any caller criteria, and counts matches to decide whether the requested page
 * exists and how many pages there are. Only after the count does it add ordering, offset and limit
 * and fetch one page into the inner page class. Query text and parameter names come from decode at
 * class initialization, and purging is a bulk statement keyed by a date.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.WebServiceAuditDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointUserDoesNotExistException;
import com.mitebex.apex.model.WebServiceAudit;
import com.mitebex.apex.model.WebServiceAuditImpl;
import com.mitebex.apex.model.reports.WebServiceAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.foundation.log.LogProxy;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Order;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class WebServiceAuditDAOImpl extends HibernateDaoSupport implements
    WebServiceAuditDAO {

  private LogProxy logProxy = new LogProxy(getClass());

  private static final String PURGE_AUDIT_EVENTS_BY_RETENTION_TIME = decode("");

  /**
   * STRINGS[0] names the purge date parameter, STRINGS[1] is text concatenated with convoid to
   * form a restriction, and STRINGS[2] is the default sort property.
   */
  private static final String[] STRINGS = { decode(""), decode(""),
      decode("") };

  /**
   * Strings of this class are stored XOR-masked and unmasked at class load.
   */
  private static String decode(String masked) {
    // Characters are XORed with a key cycling through 90, 61, 95, 125, 70 by position mod 5, e.g.
    // position 3 uses 125; the XOR is its own inverse.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
      case 0:
        mask = 90;
        break;
      case 1:
        mask = 61;
        break;
      case 2:
        mask = 95;
        break;
      case 3:
        mask = 125;
        break;
      default:
        mask = 70;
        break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @SuppressWarnings({ "unchecked"})
  @Override
  public WebServiceAuditReportPage getPageOfWebServiceAudits(
      List<SearchCriterion> criteria, String sortColumn,
      boolean isAscendingSort, int pageNumber, int rowsPerPage, Long convoid) {

    // Non-positive rows per page fall back to 10 and page numbers below 1 to page 1, so page 3 at
    // 25 rows gives firstRow 50.
    int pageSize = (rowsPerPage <= 0) ? 10 : rowsPerPage;
    pageNumber = (pageNumber < 1) ? 1 : pageNumber;
    int firstRow = (pageNumber - 1) * pageSize;

    HibernateQueryUtil query = new HibernateQueryUtil();
    // getCurrentSession needs a session bound to the current context, such as one opened by an
    // enclosing transaction.
    Session session = getHibernateTemplate().getSessionFactory()
        .getCurrentSession();
    query.setEntityClass(WebServiceAuditImpl.class);
    query.setHibernateSession(session);

    // convoid is appended as text, so a null convoid becomes the characters "null" in the
    // restriction.
    query.and(STRINGS[1] + convoid);
    if (criteria != null) {
      for (SearchCriterion c : criteria)
        query.and(c);
    }

    // The count covers all pages because ordering, offset and limit are not yet applied.
    Long nAuditRows = (Long) query.getCountQuery().uniqueResult();
    Integer nAuditRowNumber = nAuditRows.intValue();
    // With 30 rows at 10 per page, page 4 starts at row 30 and is fetched, returning no rows,
    // while page 5 starts at 40 and gets the default empty page, whose rows are null and page
    // count -1.
    if (nAuditRowNumber == null || firstRow > nAuditRowNumber)
      return new WebServiceAuditReportPageImpl();
    else {
      // A null or empty sort column sorts descending by STRINGS[2]; otherwise the column is passed
      // unchanged to Order as a property name.
      if (sortColumn == null || "".equals(sortColumn)) {
        query.orderBy(Order.desc(STRINGS[2]));
      } else {
        Order order = null;
        if (isAscendingSort) {
          order = Order.asc(sortColumn);
        } else {
          order = Order.desc(sortColumn);
        }
        query.orderBy(order);
      }
      query.setMaxResults(pageSize);

      query.setFirstResult(firstRow);

      List audits = query.list();

      WebServiceAuditReportPage page = new WebServiceAuditReportPageImpl();

      page.setWebServiceAuditReportRows(audits);

      int numberOfPages = 0;
      // Ceiling division: 25 rows at 10 per page leaves remainder 5 and gives 3 pages, while 20
      // rows gives exactly 2.
      if (nAuditRowNumber % pageSize > 0) {
        numberOfPages = (nAuditRowNumber / pageSize) + 1;
      } else {
        numberOfPages = (nAuditRowNumber / pageSize);
      }

      page.setNumberOfPages(numberOfPages);

      return page;
    }
  }

  @Override
  public void saveOrUpdateWebServiceAudit(WebServiceAudit webServiceAudit) {
    if (null == webServiceAudit) {
      throw new AlarmPointCouldNotSaveOrUpdateException(
          getLogProxy().logString(LogMessages.INVALID_WEB_AUDIT));
    }

    // A null audit is rejected above; saveOrUpdate then inserts or updates depending on whether
    // the entity is already persistent.
    getHibernateTemplate().saveOrUpdate(webServiceAudit);
  }

  @Override
  public WebServiceAudit getWebServiceAudit(long webServiceAuditId) {
    WebServiceAudit webServiceAudit = (WebServiceAudit) getHibernateTemplate()
        .get(WebServiceAuditImpl.class, webServiceAuditId);

    // get returns null for an unknown id, which is turned into an
    // AlarmPointUserDoesNotExistException carrying the web-audit message.
    if (null == webServiceAudit) {
      throw new AlarmPointUserDoesNotExistException(
          getLogProxy().logString(LogMessages.INVALID_WEB_AUDIT));
    }

    return webServiceAudit;
  }

  @Override
  public int purgeAudits(Date deleteDate) {
    Query q = getSession().createQuery(PURGE_AUDIT_EVENTS_BY_RETENTION_TIME);
    q.setParameter(STRINGS[0], deleteDate);

    // Returns the affected-row count from the bulk statement, which does not update audit objects
    // already loaded in the session.
    return q.executeUpdate();
  }

  /**
   * @return the logProxy
   */
  private LogProxy getLogProxy() {
    return logProxy;
  }

  /**
   * Non-static inner holder, so each instance keeps a reference to its DAO; rows start null and
   * the page count starts at -1 until set.
   */
  class WebServiceAuditReportPageImpl implements WebServiceAuditReportPage {
    private List<WebServiceAudit> webServiceAuditReportRows;
    private int numberOfPages = -1;

    @Override
    public int getNumberOfPages() {
      return numberOfPages;
    }

    @Override
    public void setNumberOfPages(int numberOfPages) {
      this.numberOfPages = numberOfPages;
    }

    @Override
    public List<WebServiceAudit> getWebServiceAuditReportRows() {
      return webServiceAuditReportRows;
    }

    @Override
    public void setWebServiceAuditReportRows(List<WebServiceAudit> webServiceAuditReportRows) {
      this.webServiceAuditReportRows = webServiceAuditReportRows;
    }
  }
}
