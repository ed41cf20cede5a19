/*
 * Loads, saves, soft-deletes and pages through coverage timeframes with Hibernate via Spring's
 * HibernateDaoSupport. All query texts and named-parameter names come from the static STRINGS
 * array, which the private decode routine fills when the class initializes. The instance query
 * fields only alias entries of that array. Removal sets the deleted flag and saves the row rather
 * than deleting it. Together, getSchedules, countAllSchedules and getBatchSize let a caller walk
 * every schedule in fixed-size pages.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScheduleDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.List;

import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ScheduleDAOImpl extends HibernateDaoSupport implements ScheduleDAO {
    private LogProxy logProxy = new LogProxy(this.getClass());

    // Queries
	private final String QUERY_COVERAGES_BY_NAME = STRINGS[4];
	private final String QUERY_COVERAGES_IN_ORG_BY_NAME = STRINGS[1];
	private final String QUERY_COVERAGES = STRINGS[3];
	
	/**
	 * Page size that getSchedules uses for both the JDBC fetch size and the row limit. It is 200
	 * unless changed with setBatchSize.
	 */
	private int batchSize = 200;

    /**
     * Index 0 is the name parameter and index 2 the organization-ID parameter. Index 5 is the
     * count query, and indexes 1, 3 and 4 are the query texts aliased above.
     */
    private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    // Methods
    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#getSchedule(long)
     */
    @Override
    public CoverageTimeframe getSchedule(long coverageId) {		
        return (CoverageTimeframe)getHibernateTemplate().get(CoverageTimeframeImpl.class, coverageId);
    }

    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#getScheduleByName(String)
     */
    @Override
	public CoverageTimeframe getScheduleByName(String name) {
		Query q = getSession().createQuery(QUERY_COVERAGES_BY_NAME);
		// Binds the named parameter STRINGS[0] as a string. When several schedules share the name,
		// the first row in query order is returned.
		q.setString(STRINGS[0], name);
		List results = q.list();
		if(results.isEmpty()){
			return null;
		} else {
			return (CoverageTimeframe) results.get(0);
		}
		
	}

    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#getScheduleInOrgByName(String,long)
     */
    @Override
	public CoverageTimeframe getScheduleInOrgByName(String name, long orgId) {
		Query q = getSession().createQuery(QUERY_COVERAGES_IN_ORG_BY_NAME);
		// setParameter lets Hibernate infer the types: the name as a string and orgId as a long,
		// under the parameter names STRINGS[0] and STRINGS[2].
		q.setParameter(STRINGS[0], name);
		q.setParameter(STRINGS[2], orgId);
		List results = q.list();
		if(results.isEmpty()){
			return null;
		} else {
			return (CoverageTimeframe) results.get(0);
		}
	}
	
    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#mergeSchedule(CoverageTimeframe)
     */
    @Override
    public CoverageTimeframe mergeSchedule(final CoverageTimeframe coverageTimeframe) {
		// Merge copies the state onto a session-managed instance and returns that instance, while
		// the argument stays detached.
		return getHibernateTemplate().merge(coverageTimeframe);
	}

  /**
     * @see com.mitebex.apex.dao.ScheduleDAO#saveOrUpdate(CoverageTimeframe)
     */
    @Override
	public void saveOrUpdate(CoverageTimeframe schedule) {
		if(schedule == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCH_PERSIST));
        }
		// There is no flush here, so the write reaches the database only when the session is later
		// flushed, for example by persistCoverage.
		getHibernateTemplate().saveOrUpdate(schedule);
	}

    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#attachCoverage(CoverageTimeframe)
     */
    @Override
    public CoverageTimeframe attachCoverage(CoverageTimeframe coverageTimeframe) {
        if(coverageTimeframe == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCH_GRP_ATT));
        }

        try {
            // The null check above runs first, so the INVALID_SCH_PERSIST check inside
            // saveOrUpdate cannot trigger here. If reattaching fails with a DataAccessException,
            // the code falls back to merge, and callers must keep the returned managed copy.
            saveOrUpdate(coverageTimeframe);

            return coverageTimeframe;
        } catch(DataAccessException dae) {
            return this.mergeSchedule(coverageTimeframe);
        }
    }
    
    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#persistCoverage(CoverageTimeframe)
     */
    @Override
    public void persistCoverage(final CoverageTimeframe schedule) {
        // The argument is not used. Every pending change in the session is written out, then the
        // session is cleared, which detaches all loaded objects.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    /**
     * @see com.mitebex.apex.dao.ScheduleDAO#removeSchedule(CoverageTimeframe)
     */
    @Override
    public void removeSchedule(final CoverageTimeframe coverage) {
        if(coverage == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCH_PERSIST));
        }
        // Soft delete: the row stays in the table with its deleted flag set. The change reaches
        // the database at the next flush.
        coverage.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(coverage);
    }

    /**
     * @return logProxy
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }
	
	/**
     * Gets all the coverage timeframes from the system.
     */
    @Override
    public List<CoverageTimeframe> getAllSchedules() {
        // Loads every row of QUERY_COVERAGES in one list, whereas getSchedules reads the same
        // query a page at a time.
        return getSession().createQuery(QUERY_COVERAGES).list();
    }	
    
    @Override
	public long countAllSchedules() {
      // The count query's single result is unboxed from Long, giving the total at which paging can
      // stop.
      return (Long)getSession().createQuery(STRINGS[5]).uniqueResult();
    }

    @Override
	public List<CoverageTimeframe> getSchedules(final int start) {
      final Query query = getSession().createQuery(QUERY_COVERAGES);         
      // start is a zero-based row offset. With a batchSize of 200, start 400 returns rows 400 to
      // 599, so stepping start by getBatchSize() from 0 covers rows up to countAllSchedules().
      query.setFirstResult(start);
      query.setFetchSize(batchSize);
      query.setMaxResults(batchSize);         
      
      return query.list();
    }

    @Override
	public int getBatchSize() {
		return batchSize;
	}

	/**
	 * The value is stored unchecked and applies to later getSchedules calls.
	 */
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

    // Decodes an obfuscated string constant with a rotating five-value XOR key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Same scheme as in RoleDAOImpl but with its own five keys: position modulo 5 picks
            // the key, so position 6 uses the second key.
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one canonical String object.
        return new String(chars).intern();
    }

}
