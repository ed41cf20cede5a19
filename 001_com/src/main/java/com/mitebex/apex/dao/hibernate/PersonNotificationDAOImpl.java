/*
 * Data access for person notifications over Hibernate: it loads and saves a notification by id,
 * lists or counts a person's notifications in the active states, pages through them, and checks
 * whether a notification is delinked. Every query text and parameter name comes from static fields
 * that the static initializer fills once, when the class loads. The STRINGS array is shared by all
 * methods, so the same index means the same parameter name or query fragment wherever it appears.
 * The past-notification count and list methods build the same filtered query through
 * HibernateQueryUtil, so a count matches the rows that paging walks through.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.PersonNotificationDAO;
import com.mitebex.apex.dao.ResponseOrder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.person.PersonNotificationImpl;
import com.mitebex.apex.model.notifications.person.PersonNotificationState;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.log.LogProxy;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;

/**
 * Person Notification DAO implementation
 */
public class PersonNotificationDAOImpl extends RecipientSearchDAOImpl implements PersonNotificationDAO {

	/**
	 * HibernateTemplate.get returns null when no row has this id, rather than throwing.
	 */
	public PersonNotification getNotification(long id) {
		return (PersonNotification) getHibernateTemplate().get(PersonNotificationImpl.class, Long.valueOf(id));
	}

	/**
	 * saveOrUpdate inserts a transient notification and updates one that already has an
	 * identifier.
	 */
	public void saveOrUpdateNotification(PersonNotification notification) {
		getHibernateTemplate().saveOrUpdate(notification);
	}

	/**
	 * Fetch the IDs of a Person's active notifications.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> getActiveNotificationIds(long personId, ResponseOrder order) {
		String query = QUERY_PERSON_ACTIVE_NOTIFICATION_IDS;
		// The order's string form is concatenated directly onto the query text, so a null order
		// would append the word null.
		query += order;
		Query q = getSession().createQuery(query);
		// STRINGS[0] and STRINGS[1] are the person and state parameter names, also used by the
		// inbox and active-count queries.
		q.setLong(STRINGS[0], personId);
		q.setParameterList(STRINGS[1], PersonNotificationState.getActiveStates());
		return q.list();
	}

	/**
	 * Fetch a Person's Inbox list.
	 */
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getActiveNotifications(Person person) {

		List<PersonNotification> inbox = null;

		// A null person raises an exception instead of returning an empty inbox.
		if (person != null) {

			String query = null;

			query = QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;

			Query q = getSession().createQuery(query);
			q.setParameter(STRINGS[0], person.getId());
			q.setParameterList(STRINGS[1], PersonNotificationState.getActiveStates());

			inbox = q.list();

		} else {
			// The empty argument array means the log message has no placeholders to fill.
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_NOTI_RECIP,
					new Object[0]));
		}

		return inbox;
	}

	public int countActivePersonNotifications(Person person) {
		String random = COUNT_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;
		Query q = getSession().createQuery(random);
		q.setParameter(STRINGS[0], person.getId());
		q.setParameterList(STRINGS[1], PersonNotificationState.getActiveStates());
		// The count comes back as a Long and intValue would wrap a count above Integer.MAX_VALUE.
		return ((Long) q.uniqueResult()).intValue();
	}

	public int countPastPersonNotifications(Person person, Group group,
			SearchCriteria searchCriteria, Map<String, String> queryMap) {

		// A new helper is created on each call because it holds this call's session and query
		// text.
		HibernateQueryUtil hqu = new HibernateQueryUtil();

		// Of the three map values, only tableReference reaches the base query; fromClause and
		// field are used only by the group filter.
		String tableReference = queryMap.get(STRINGS[10]);
		String fromClause = queryMap.get(STRINGS[7]);
		String field = queryMap.get(STRINGS[14]);

		hqu.setUseAlias(false);
		hqu.setEntityName(STRINGS[3]);
		// The base query text is STRINGS[13] followed by tableReference and STRINGS[4].
		StringBuilder hb = new StringBuilder(STRINGS[13]);
		hb.append(tableReference);
		hb.append(STRINGS[4]);
		hqu.setQueryString(hb.toString());
		hqu.setHibernateSession(getSession());

		hqu.and(STRINGS[11] + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + " ");
		// This filter carries the STRINGS[8] parameter, which is bound below under the same null
		// check; both checks must change together, or the query ends up with an unbound or unknown
		// parameter.
		if (group != null) {
			hqu.and(STRINGS[6] + fromClause + STRINGS[5] + STRINGS[9] + field + STRINGS[12] + STRINGS[15]);
		}
		// The search criteria conditions are appended after the version and group conditions.
		hqu.and(searchCriteria);

		Query countQ = hqu.getCountQuery();
		if (group != null) {
			countQ.setParameter(STRINGS[8], group.getId());
		}
		Long retVal = (Long) countQ.uniqueResult();

		return retVal.intValue();
	}

	/**
	 * Unlike the inbox query, this one can be paged.
	 */
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getActivePersonNotifications(Person person,
			int firstResult, int maxResults) {
		Query query = getSession().createQuery(QUERY_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT);
		query.setParameter(STRINGS[0], person.getId());
		query.setParameterList(STRINGS[1], PersonNotificationState.getActiveStates());

		// only apply this value if it's > 0
		if (maxResults > 0) {
			query.setMaxResults(maxResults);
		}

		// only apply this value if it's > 0
		if (firstResult > 0) {
			query.setFirstResult(firstResult);
		}

		return query.list();
	}

	/**
	 * Builds the same query as countPastPersonNotifications, so both must change together to keep
	 * counts and pages in step.
	 */
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getPastPersonNotifications(Person person, Group group,
			SearchCriteria searchCriteria, int firstResult, int maxResults, Map<String, String> queryMap) {

		String tableReference = queryMap.get(STRINGS[10]);
		String fromClause = queryMap.get(STRINGS[7]);
		String selectedField = queryMap.get(STRINGS[14]);

		HibernateQueryUtil hqu = new HibernateQueryUtil();
		hqu.setUseAlias(false);
		hqu.setEntityName(STRINGS[3]);
		StringBuilder hb = new StringBuilder(STRINGS[13]);
		hb.append(tableReference);
		hb.append(STRINGS[4]);
		hqu.setQueryString(hb.toString());
		hqu.setHibernateSession(getSession());

		hqu.and(STRINGS[11] + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + " ");
		if (group != null) {
			hqu.and(STRINGS[6] + fromClause + STRINGS[5] + STRINGS[9] + selectedField + STRINGS[12] + STRINGS[15]);
		}
		hqu.and(searchCriteria);

		// getQuery gives the row query, while the count method uses getCountQuery on the same
		// conditions.
		Query mainQ = hqu.getQuery();
		if (group != null) {
			mainQ.setParameter(STRINGS[8], group.getId());
		}
		// only apply this value if it's > 0
		if (maxResults > 0) {
			mainQ.setMaxResults(maxResults);
		}

		// only apply this value if it's > 0
		if (firstResult > 0) {
			mainQ.setFirstResult(firstResult);
		}

		return mainQ.list();
	}

	public boolean isDelinked(long notificationId) {
		Query query = getSession().createQuery(SELECT_DELINKED_PERSON_NOTIFICATION);
		query.setParameter(STRINGS[2], notificationId);
		// A null result is treated as not delinked.
		Long count = (Long) query.uniqueResult();
		// a single matching row is enough to treat the notification as delinked
		return count != null && count >= 1;
	}

	/**
	 * One log proxy per instance, tagged with the runtime class, so subclasses log under their own
	 * name.
	 */
	private LogProxy logProxy = new LogProxy(this.getClass());

	private LogProxy getLogProxy() {
		return this.logProxy;
	}

	private static final String QUERY_PERSON_ACTIVE_NOTIFICATION_IDS;

	private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;

	private static final String QUERY_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;

	private static final String COUNT_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;

	private static final String SELECT_DELINKED_PERSON_NOTIFICATION;
	/**
	 * Holds 16 entries, filled in the static initializer.
	 */
	private static final String[] STRINGS;

	// first step of the string decoding: a single character gets a fixed XOR
	private static char[] decodeToChars(String encoded) {
		// Only a one-character string is changed here; empty and longer strings pass through
		// unchanged.
		char[] baseArray = encoded.toCharArray();
		if (baseArray.length < 2 && baseArray.length != 0) {
			baseArray[0] = (char) (baseArray[0] ^ 0x75);
		}
		return baseArray;
	}

	// second step of the string decoding: XOR with a five-value rolling key
	private static String decodeToString(char[] encoded) {
		// Works in place on the given array, XORing each character with a key chosen by its
		// position modulo 5, so the key repeats every five characters.
		char[] baseArray = encoded;
		for (int counter = 0; counter < baseArray.length; counter++) {
			baseArray[counter] = (char) (baseArray[counter] ^ ((counter % 5) != 0 ? ((counter % 5) != 1 ? ((counter % 5) != 2 ? ((counter % 5) != 3 ? 'u' : '\n')
					: 'D') : 'j') : '>'));
		}
		// Interning makes equal decoded strings share one instance.
		return (new String(baseArray)).intern();
	}

	static {
		// These three constants are each decoded from a single string, while the other two queries
		// are assembled from parts below.
		SELECT_DELINKED_PERSON_NOTIFICATION = decodeToString(decodeToChars(""));
		QUERY_PERSON_ACTIVE_NOTIFICATION_IDS = decodeToString(decodeToChars(""));
		QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT = decodeToString(decodeToChars(""));

		String[] strings = new String[16];
		strings[0] = decodeToString(decodeToChars(""));
		strings[1] = decodeToString(decodeToChars(""));
		strings[2] = decodeToString(decodeToChars(""));
		strings[3] = decodeToString(decodeToChars(""));
		strings[4] = decodeToString(decodeToChars(""));
		strings[5] = decodeToString(decodeToChars(""));
		strings[6] = decodeToString(decodeToChars(""));
		strings[7] = decodeToString(decodeToChars(""));
		strings[8] = decodeToString(decodeToChars(""));
		strings[9] = decodeToString(decodeToChars(""));
		strings[10] = decodeToString(decodeToChars(""));
		strings[11] = decodeToString(decodeToChars(""));
		strings[12] = decodeToString(decodeToChars(""));
		strings[13] = decodeToString(decodeToChars(""));
		strings[14] = decodeToString(decodeToChars(""));
		strings[15] = decodeToString(decodeToChars(""));
		STRINGS = strings;

		// The supported version is inserted after the first decoded piece, so this query's text
		// depends on that enum value at load time.
		StringBuilder sb = new StringBuilder();
		sb = sb.append(decodeToString(decodeToChars("")))
				.append(Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion());
		sb = sb.append(decodeToString(decodeToChars("")));
		sb = sb.append(decodeToString(decodeToChars("")));
		QUERY_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT = sb.append(decodeToString(decodeToChars(""))).toString();

		// The count query follows the same pattern as the list query above but has three pieces.
		sb = new StringBuilder();
		sb = sb.append(decodeToString(decodeToChars("")))
				.append(Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion());
		sb = sb.append(decodeToString(decodeToChars("")));
		COUNT_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT = sb.append(decodeToString(decodeToChars(""))).toString();
	}
}
