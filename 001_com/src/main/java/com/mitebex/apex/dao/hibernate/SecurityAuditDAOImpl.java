/*
 * Reads, writes and purges security audit records through Spring's Hibernate support. The paging
 * method builds a filtered query on the current session and runs a count first. That total decides
 * whether a page exists and how many pages there are; one sorted slice is then fetched into the
 * nested page holder. Saves go through the Hibernate template, while the purge runs a bulk HQL
 * statement on the DAO's session. Query text, parameter names and sort properties come from static
 * strings restored once at class load by the private decode routine.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SecurityAuditDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.SecurityAudit;
import com.mitebex.apex.model.SecurityAuditImpl;
import com.mitebex.apex.model.reports.SecurityAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SecurityAuditDAOImpl extends HibernateDaoSupport implements SecurityAuditDAO {

	/**
	 * Index 0 names the date parameter of the purge, 1 the property matched against the event id,
	 * 2 the default sort property and 3 a fixed condition added to every page query.
	 */
	private static final String[] STRINGS=new String[]{decode(""),decode(""),decode(""),decode("")};
	
	/**
	 * The runtime name of SecurityAuditImpl is placed between two restored pieces, so the bulk
	 * delete targets that class by its fully qualified name.
	 */
	private static final String DELETE_AUDIT_ITEMS =
		decode("")
		+ SecurityAuditImpl.class.getName()
		+ decode("");
	
    private LogProxy logProxy = new LogProxy(this.getClass());
    
    public SecurityAuditDAOImpl() {}
    
    /**
     * @see com.mitebex.apex.dao.SecurityAuditDAO#getPageOfSecurityAudits(java.util.List, java.lang.String, boolean, int, int, java.lang.Long)
     */
    public SecurityAuditReportPage getPageOfSecurityAudits(List<SearchCriterion> queryableSearchCriteria,String sortName, boolean sortAscending,int startRowInc, int pageSize, Long eventId) {
    	
    	// Non-positive page sizes fall back to 10, which also keeps the page-count division below
    	// from dividing by zero.
    	if (pageSize <= 0) {
    		pageSize = 10;
    	}

    	if (startRowInc < 1) {
    		startRowInc = 1;
    	}
    	// startRowInc is a one-based page number turned into a zero-based row offset: page 3 with
    	// size 10 gives (3 - 1) * 10 = 30.
    	int startRow = (startRowInc - 1) * pageSize; // Compensation logic for how the start row for hibernate is determined.
    	
        com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil hibernateQueryUtil = 
            new com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil();

        Integer numberOfRows;
        // Uses the session bound to the current context rather than opening a new one.
        Session session = this.getHibernateTemplate().getSessionFactory().getCurrentSession();
        hibernateQueryUtil.setEntityClass(SecurityAuditImpl.class);
        // Every page is restricted by the fixed condition and by equality on the event id before
        // any caller criteria are and-ed on.
        hibernateQueryUtil.and(STRINGS[3]);
    	HibernateQueryUtil.HibernateQueryParameter parm = 
    		new HibernateQueryUtil.HibernateQueryParameter(STRINGS[1]);
    	parm.setOperator(SearchType.EQUALS);
    	parm.setValue(eventId);
    	hibernateQueryUtil.addParameter(parm);
    	
    	// The session is handed over before the count and list queries are built from it.
    	hibernateQueryUtil.setHibernateSession(session);
    	
    	if (queryableSearchCriteria != null) {
	        for (SearchCriterion crit : queryableSearchCriteria) {
	            hibernateQueryUtil.and(crit);
	        }
    	}
    	
    	// The count uses the same filters with no paging, so it covers all matching rows.
    	Query countQuery = hibernateQueryUtil.getCountQuery();
    	numberOfRows = ((Long) countQuery.uniqueResult()).intValue();	
    	    	
    	// An offset equal to the total still builds a page, with an empty row list but a real page
    	// count.
    	if ((numberOfRows != null) && (startRow <= numberOfRows)) {
	        if ((sortName != null) && (!("".equals(sortName)))) {
	            org.hibernate.criterion.Order order = null;
	            if (sortAscending) {
                    order = org.hibernate.criterion.Order.asc(sortName);
	            } else {
	                order = org.hibernate.criterion.Order.desc(sortName);
	            }
	            hibernateQueryUtil.orderBy(order);
	        } else {
	            // With no sort name, rows come back in descending order of the fixed default
	            // property.
	            hibernateQueryUtil.orderBy(
                    org.hibernate.criterion.Order.desc(STRINGS[2]));
	        }
	        
	        // Limit and offset apply only to the row fetch, after the count was taken.
	        hibernateQueryUtil.setMaxResults(pageSize);
	        hibernateQueryUtil.setFirstResult(startRow);
	        
	        List returnList = hibernateQueryUtil.list();
	    	
	        SecurityAuditReportPageImpl securityAuditReportPage = new SecurityAuditReportPageImpl();
	        securityAuditReportPage.setSecurityAuditReportRows(returnList);
	        
	        int numberOfPages = 0;
	        // Ceiling division: 25 rows at 10 per page leave remainder 5, giving 2 + 1 = 3 pages,
	        // while 20 rows give exactly 2.
	        if ((numberOfRows % pageSize) > 0) {
	        	numberOfPages = (numberOfRows / pageSize) + 1;
	        } else {
	        	numberOfPages = (numberOfRows / pageSize);
	        }
	        
	        securityAuditReportPage.setNumberOfPages(numberOfPages);
	        
	    	return securityAuditReportPage;
    	} else {
    		// Past the last row the caller gets a page whose count stays -1 and whose row list is
    		// null.
    		return new SecurityAuditReportPageImpl();
    	}
    }
    
    /**
     * @see com.mitebex.apex.dao.SecurityAuditDAO#saveOrUpdateSecurityAudit(
     *      com.mitebex.apex.model.SecurityAudit)
     */
    public void saveOrUpdateSecurityAudit(SecurityAudit securityAudit) {
        // A null audit is rejected with the message text obtained from the log proxy instead of
        // reaching Hibernate.
        if (securityAudit == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                this.getLogProxy().logString(
                    LogMessages.INVALID_SA_PERSIST));
        }
        
        HibernateTemplate hibernateTemplate = this.getHibernateTemplate();
        hibernateTemplate.saveOrUpdate(securityAudit);
    }
    
    /**
     * @see com.mitebex.apex.dao.SecurityAuditDAO#purgeAuthentications(
     *      java.util.Date)
     */
    public int purgeAuthentications(Date ageToPurge) {

        Query query = this.getSession().createQuery(DELETE_AUDIT_ITEMS);
        query.setParameter(STRINGS[0], ageToPurge);

        // Returns the number of rows the bulk statement affected.
        return query.executeUpdate();
    }
    
    /**
     * Gets the logProxy
     * @return the logProxy
     */
    private LogProxy getLogProxy() {
        return this.logProxy;
    }
    
    /**
     * Restores an encoded string constant: a single character is first
     * masked with 0x16, then every character is XOR-ed with a repeating
     * five-value mask.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // A one-character input gets an extra XOR with 0x16 before the loop, so its net mask is
        // 0x16 ^ 81 = 71.
        if (chars.length == 1) {
            chars[0] ^= 0x16;
        }
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters: index 7 gives 7 % 5 = 2 and is XOR-ed with
            // 47; applying the same masks again restores the input, since XOR undoes itself.
            switch (i % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] ^= mask;
        }
        // Interning returns the pooled canonical instance, so equal restored constants share one
        // String.
        return new String(chars).intern();
    }
    
 	/**
 	 * Non-static inner holder for one report page; it stores the list reference it is given
 	 * without copying or checking it.
 	 */
 	class SecurityAuditReportPageImpl implements SecurityAuditReportPage {
 		
 		/**
 		 * -1 marks a page whose count was never set, as on the empty result path.
 		 */
 		private int numberOfPages = -1;
 		private List <SecurityAudit> securityAuditReportRows;
 		
 		public SecurityAuditReportPageImpl() {}

 		/**
		 * @see com.mitebex.apex.model.reports.SecurityAuditReportPage#getNumberOfPages()
		 */
		public int getNumberOfPages() {
			return this.numberOfPages;
		}

		/**
 		 * @see com.mitebex.apex.model.reports.SecurityAuditReportPage#setNumberOfPages(int)
 		 */
		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}

		/**
		 * @see com.mitebex.apex.model.reports.SecurityAuditReportPage#getSecurityAuditReportRows()
		 */
		public List<SecurityAudit> getSecurityAuditReportRows() {
			return securityAuditReportRows;
		}

		/**
		 * @see com.mitebex.apex.model.reports.SecurityAuditReportPage#setSecurityAuditReportRows(java.util.List)
		 */
		public void setSecurityAuditReportRows(
				List<SecurityAudit> securityAuditReportRows) {
			this.securityAuditReportRows = securityAuditReportRows;
		}
 	}
}
