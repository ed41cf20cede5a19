/*
 * Persists and queries contact sessions through Hibernate, using the inherited template for simple
 * finds, saves and deletes and the current session for queries that need typed or list parameters.
 * The query texts and the parameter and named-query names in NAMES are built once, at class load,
 * by passing constants through prepare and then decode. checkAndSaveUniquePersonContactSession
 * ties the parts together: it reads a person's sessions, asks the private live-notification count
 * whether each expired one may be removed, and flushes so its deletes and inserts reach the
 * database before it returns.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.ContactSessionDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.types.SessionTypeUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.QuotaUsage;
import com.mitebex.apex.model.notifications.SessionType;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.transform.Transformers;

public class ContactSessionDAOImpl extends DBMetaDataDAOImpl implements ContactSessionDAO {

	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	private LogProxy logProxy = new LogProxy(this.getClass());
	/**
	 * Static fields initialise in textual order, so this must stay above the query constants; if
	 * moved below them, those constants would concatenate "null" instead of the class name.
	 */
	protected static String CONTACT_SESSION_CLASS = ContactSession.class.getName();
	private final static String HSQL_GET_SESSION_BY_PERSON =
		decode(prepare("")) + CONTACT_SESSION_CLASS + decode(prepare(""));

	private final static String HSQL_GET_SESSION_BY_NODE =
		decode(prepare("")) + CONTACT_SESSION_CLASS + decode(prepare(""));

	private final static String HSQL_FIND_EXPIRED_SESSIONS =
		decode(prepare("")) + CONTACT_SESSION_CLASS + decode(prepare(""));

	private final static String HSQL_GET_NTF = decode(prepare(""));

	private final static String HSQL_GET_ORG_SESSION_COUNT_BY_TYPE = decode(prepare("")) 
		+ CONTACT_SESSION_CLASS + decode(prepare("")) + decode(prepare(""))
		+ decode(prepare(""));

	private final static String HSQL_GET_SESSION_COUNT = decode(prepare("")) 
		+ CONTACT_SESSION_CLASS + decode(prepare("")) + decode(prepare(""));

	public boolean isSessionValid(final Person person) {
		//If more than one record is found, it is still considered a valid session
		List findResults = this.getHibernateTemplate().find(
			HSQL_GET_SESSION_BY_PERSON, person);
		// Any non-empty result counts as valid; a missing session gives false.
		return (findResults != null && findResults.size() > 0);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.ContactSessionDAO#deleteSession(long)
	 */
	public void deleteSession(long nodeId) {
		// Hibernate's get returns null for an absent row, which makes deleting a missing id a
		// no-op.
		ContactSession contactSession = getContactSession(nodeId);

		if (contactSession == null) {
			return;
		}

		this.getHibernateTemplate().delete(contactSession);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.ContactSessionDAO#saveOrUpdateSession(com.mitebex.apex.model.notifications.ContactSession)
	 */
	public void saveOrUpdateSession(ContactSession contactSession) {
		if (contactSession == null) {
			// A null session is rejected before reaching Hibernate, with a message produced by the
			// log proxy.
			throw new AlarmPointDatabaseAccessException(
				this.getLogProxy().logString(
					LogMessages.INVALID_CONTACT));
		}

		this.getHibernateTemplate().saveOrUpdate(contactSession);
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.ContactSessionDAO#getContactSession(long)
	 */
	public ContactSession getContactSession(long nodeId) {
		return this.getHibernateTemplate().get(ContactSession.class, nodeId);
	}
	
	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.ContactSessionDAO#checkAndSaveUniquePersonContactSession(com.mitebex.apex.model.notifications.ContactSession)
	 */
	public boolean checkAndSaveUniquePersonContactSession(final ContactSession contactSession) {

		List findResults =  this.getHibernateTemplate().find(
			HSQL_GET_SESSION_BY_PERSON, contactSession.getPersonId());
		boolean isNewSessionPersisted = false;
		// With no stored session for this person, the new one is saved at once.
		if(findResults == null || findResults.size() <= 0) {
			//no session object found for this person in database
			isNewSessionPersisted = true;
			this.getHibernateTemplate().saveOrUpdate(contactSession);            
		} else  {
			Collection<String> liveStates = new ArrayList<String>() ;
			liveStates.add(LiveNotificationState.PROCESSING.toString());
			for (Object object : findResults) {
				ContactSession oldSession = (ContactSession) object;
				if (oldSession.isExpired()) {
					// an expired session without live notifications in processing is deleted
					if (getNumberOfLiveNotification(oldSession.getPersonId(), liveStates) == 0) {
						isNewSessionPersisted = true;
						this.getHibernateTemplate().delete(oldSession);
					}					
				}
			}
			// The new session is saved when at least one expired session was deleted; sessions
			// that are not expired are left untouched.
			if (isNewSessionPersisted) {
				this.getHibernateTemplate().saveOrUpdate(contactSession);
			}
		}
		// Forces the pending delete and insert SQL to run now, so later queries in the same unit
		// of work see them.
		this.getSession().flush();
		return isNewSessionPersisted;
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.ContactSessionDAO#retrieveAllContactSessions(long)
	 */
	public List<ContactSession> retrieveAllContactSessions(long nodeId) {
		return this.getHibernateTemplate().find(HSQL_GET_SESSION_BY_NODE, nodeId);
	}

	public List<ContactSession> retrieveExpiredContactSessions(Date currentDate) {
		
		Query query = this.getSession().createQuery(
			HSQL_FIND_EXPIRED_SESSIONS);
		// The custom UTC timestamp type controls how the date is written to the query.
		query.setParameter(NAMES[3], currentDate, Hibernate.custom(TimestampUTCUserType.class));
		return query.list();
	}

	public Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType) {
		Map<Long, Long> sessionCountByOrg = new HashMap<Long, Long>();
		Query query = this.getSession().createQuery(HSQL_GET_ORG_SESSION_COUNT_BY_TYPE);
		query.setParameter(NAMES[0], sessionType, Hibernate.custom(SessionTypeUserType.class));
		List orgIdSessionCountPairsList = query.list();
		if (orgIdSessionCountPairsList != null && orgIdSessionCountPairsList.size() > 0) {
			Iterator iterator = orgIdSessionCountPairsList.iterator();
			while (iterator.hasNext()) {
				// Each row is an [organization id, count] pair of Longs; rows (5,3) and (9,1) give
				// the map {5=3, 9=1}, and a repeated id keeps its last count.
				Object[] orgIdSessionCountPair = (Object[])iterator.next();
				long organizationId = ((Long)orgIdSessionCountPair[0]).longValue();
				long count = ((Long)orgIdSessionCountPair[1]).longValue();
				sessionCountByOrg.put(organizationId, count);
			}
		}
		return sessionCountByOrg;
	}
	
	public Long getCountOfSessions(long nodeId){
		org.hibernate.Query query = this.getSession().createQuery(
				HSQL_GET_SESSION_COUNT);
		query.setLong(NAMES[8], nodeId);
		// Returns null when no row matches.
		return (Long)query.uniqueResult();
	}

	public int getNumberOfLiveNotification(long nodeId){
		Collection<String> liveStates = new ArrayList<String>() ;
		liveStates.add(LiveNotificationState.PROCESSING.toString());
		liveStates.add(LiveNotificationState.QUEUED.toString());
		return getNumberOfLiveNotification(nodeId, liveStates);
	}

	/**
	 * Counts rows for the node over the SIP and PSTN protocols in the given states; the count is
	 * the size of the fully loaded list.
	 */
	private int getNumberOfLiveNotification(long nodeId, Collection<String> liveStates){
		String queryString = HSQL_GET_NTF;				
		Query query = this.getSession().createQuery(queryString);		
		query.setLong(NAMES[7], nodeId);
		query.setString(NAMES[6], MessageProtocol.PSTN.toString());
		query.setString(NAMES[4], MessageProtocol.SIP.toString());	
		// Binds the whole collection as a list parameter, so several states can match.
		query.setParameterList(NAMES[5], liveStates);		
		List liveNotifications = query.list();
		if (liveNotifications != null) {
			return liveNotifications.size();
		}		
		else{ 
			return 0;
		}
	}

	public List<QuotaUsage> getSipLineUsage() {
		Query query = this.getSession().getNamedQuery(NAMES[1]);
		// Maps each result column alias to the QuotaUsage property of the same name.
		query.setResultTransformer(Transformers.aliasToBean(QuotaUsage.class));
		return query.list();
	}
	
	public long getPstnLineUsage() {
		Query query = this.getSession().getNamedQuery(NAMES[2]);
		// The result is unboxed to long, so the named query must yield exactly one non-null value.
		return (Long)query.uniqueResult();
	}

	private LogProxy getLogProxy() {
		return this.logProxy;
	}

	/**
	 * Entries are addressed by position: 1 and 2 name named queries, and the others name query
	 * parameters, so reordering them breaks every binding.
	 */
	private static final String[] NAMES = {
        decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")),
        decode(prepare("")), decode(prepare("")),
        decode(prepare(""))
    };

    // A single-character constant carries an extra mask on its only character
    private static char[] prepare(String masked) {
        char[] chars = masked.toCharArray();
        // A one-character input is XORed with 0x42 here and then with 81 in decode, which is 19
        // overall.
        if (chars.length == 1) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Unmasks a string constant with a repeating five-value XOR key
    private static String decode(char[] chars) {
        // The key cycles every five characters, so index 7 uses 7 % 5 = 2, key 96. The array is
        // changed in place, which is fine because prepare hands over a fresh copy.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
