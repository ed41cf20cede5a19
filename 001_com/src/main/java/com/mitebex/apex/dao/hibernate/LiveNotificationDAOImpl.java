/*
 * Reads and writes live notifications and their tokens through Hibernate, mixing HibernateTemplate
 * calls for single-entity work with session queries for filtered lists. The HQL text, parameter
 * names and named-query names all come from static constants that the static initializer fills by
 * passing stored strings through decode, so every query method relies on that initializer having
 * run at class load. List-returning methods replace a null query result with an empty list. The
 * shared logProxy reports duplicate tokens and unsupported protocols as log entries rather than
 * exceptions.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationImpl;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;

/**
 * Implementation for LiveNotification DAO.
 */
public class LiveNotificationDAOImpl extends DBMetaDataDAOImpl implements LiveNotificationDAO {

	private LogProxy logProxy = new LogProxy(this.getClass());

	public LiveNotification getNotification(long id) {
		// HibernateTemplate.get returns null when no row has this id, so callers must handle a
		// missing notification.
		return (LiveNotification) getHibernateTemplate().get(LiveNotificationImpl.class, id);
	}

	public void saveOrUpdateNotification(LiveNotification liveNotification) {
		getHibernateTemplate().saveOrUpdate(liveNotification);
	}

	public List<LiveNotification> getAllNotificationsForPerson(Person person) {
		// The six fragments are appended in a fixed order to form one HQL statement whose single
		// positional parameter is bound to person; reordering them changes the query text.
		StringBuffer sb = new StringBuffer(192);
		sb.append(STRINGS[12]);
		sb.append(STRINGS[9]);
		sb.append(STRINGS[10]);
		sb.append(STRINGS[8]);
		sb.append(STRINGS[7]);
		sb.append(STRINGS[11]);

		return (List<LiveNotification>) getHibernateTemplate().find(sb.toString(), person);
	}

	public List<LiveNotification> getAllLiveNotifications(List<Long> liveNotificationIds) {
		List<LiveNotification> liveNotifications = new ArrayList<LiveNotification>();
		// A null or empty id list skips the database entirely and returns a new empty list.
		if (liveNotificationIds != null && liveNotificationIds.size() != 0) {
			Query query = getSession().createQuery(QUERY_ALL_LIVE_NOTIFICATION_BY_IDS);

			query.setParameterList(STRINGS[2], liveNotificationIds);

			liveNotifications = query.list();
			if (liveNotifications == null) {
				liveNotifications = new ArrayList<LiveNotification>();
			}
		}

		return liveNotifications;
	}

	public List<LiveNotification> getAllLiveNotificationsForReadOnly(List<Long> liveNotificationIds) {
		List<LiveNotification> liveNotifications = getAllLiveNotifications(liveNotificationIds);

		for (LiveNotification liveNotification : liveNotifications) {
			// Marks each entity read-only in the session from getSession, so changes made to these
			// objects are not flushed back by that session.
			getSession().setReadOnly(liveNotification, true);
		}

		return liveNotifications;
	}

	public void updateLiveNotification(LiveNotification liveNotification) {
		getHibernateTemplate().update(liveNotification);
	}

	public List<LiveNotification> queryExpiredNotifications(List<LiveNotificationState> states, long agentId,
			long delayStateAgeMillis) {
		Query query = getSession().createQuery(QUERY_EXPIRED_NOTIFICATIONS);

		// The boundary is now minus the given age; for example, with the clock at 1,000,000 ms and
		// an age of 60,000 ms, the boundary is the Date at 940,000 ms.
		Date delayStateBoundaryDate = new Date(System.currentTimeMillis() - delayStateAgeMillis);

		// States are bound as their toString values here, while getLiveNotifications binds the
		// enum object itself.
		query.setParameterList(STRINGS[0], createStateStringList(states));
		// The custom TimestampUTCUserType controls how the boundary Date is written into the query
		// parameter.
		query.setParameter(STRINGS[4], delayStateBoundaryDate, Hibernate.custom(TimestampUTCUserType.class));

		query.setParameter(STRINGS[3], agentId);

		List<LiveNotification> liveNotifications = query.list();
		if (liveNotifications == null) {
			liveNotifications = new ArrayList<LiveNotification>();
		}

		return liveNotifications;
	}

	private List<String> createStateStringList(List<LiveNotificationState> liveNotificationStates) {
		List<String> liveNotificationStateList = new ArrayList<String>();
		// The states list must be non-null, because the for-each loop throws NullPointerException
		// on null.
		for (LiveNotificationState liveNotificationState : liveNotificationStates) {
			liveNotificationStateList.add(liveNotificationState.toString());
		}
		return liveNotificationStateList;
	}

	public Long getLiveNotificationId(String token) {
		Query query = getSession().createQuery(QUERY_LIVE_NOTIFICATION_ID_BY_TOKEN);
		query.setString(STRINGS[6], token);

		List<TokenizedLiveNotification> tokenLiveNotificationList = query.list();

		if ((tokenLiveNotificationList != null) && (tokenLiveNotificationList.size() > 0)) {
			// When several rows share a token, every matching notification id is gathered into the
			// warning, but the first row in query order is still returned.
			if (tokenLiveNotificationList.size() > 1) {
				StringBuffer temp = new StringBuffer();
				for (TokenizedLiveNotification tempToken : tokenLiveNotificationList) {
					temp.append("");
					temp.append(tempToken.getLiveNotificationId());
					temp.append("");
				}
				logProxy.logWarn(LogMessages.GET_DUPLICATE_TOKEN, new Object[] { token, temp });
			}
			return tokenLiveNotificationList.get(0).getLiveNotificationId();
		}
		// Reached only when no row matches the token.
		return null;
	}

	public void saveTokenizedLiveNotification(List<TokenizedLiveNotification> tokens) {

		for (TokenizedLiveNotification entry : tokens) {
			// One count query runs per entry, checking the notification id and token pair before
			// saving.
			Query query = getSession().createQuery(CHECK_LIVE_NOTIFICATION_TOKEN_EXIST);
			query.setLong(STRINGS[5], entry.getLiveNotificationId());
			query.setString(STRINGS[6], entry.getToken());
			Long count = (Long) query.uniqueResult();
			// A null or non-positive count means the pair is absent, so the entry is saved;
			// otherwise it is only logged.
			if ((count == null || count <= 0)) {
				getHibernateTemplate().saveOrUpdate(entry);
			} else {
				logProxy.logWarn(LogMessages.ADD_DUPLICATE_TOKEN,
						new Object[] { entry.getToken(), entry.getLiveNotificationId() });
			}
		}
	}

	public List<LiveNotification> getLiveNotifications(Event event, LiveNotificationState liveNotificationState) {
		Query query = getSession().createQuery(QUERY_NOTIFICATIONS_BY_EVENT_AND_STATE);
		// The event must be non-null; its id is boxed to Long before binding.
		query.setParameter(STRINGS[1], Long.valueOf(event.getId()));
		query.setParameter(STRINGS[0], liveNotificationState);

		List<LiveNotification> liveNotifications = query.list();
		if (liveNotifications == null) {
			liveNotifications = new ArrayList<LiveNotification>();
		}

		return liveNotifications;
	}

	public List<LiveNotification> findQueryableNotifications(final MessageProtocol protocol, final long agentId, final int numberToReturn) {
		List<LiveNotification> list = new ArrayList<LiveNotification>();
		// Protocols are compared by reference, so a null protocol falls through to the error log
		// and the empty list.
		if (protocol == MessageProtocol.WCTP) {
			Query query = getSession().getNamedQuery(STRINGS[13]);
			query.setParameter(STRINGS[3], agentId);
			// setMaxResults caps the rows returned at numberToReturn, and setFetchSize sets the
			// JDBC fetch-size hint to the same value.
			query.setMaxResults(numberToReturn);
			query.setFetchSize(numberToReturn);

			list.addAll(query.list());
			return list;
		}
		if (protocol == MessageProtocol.SNPP) {
			Query query = getSession().getNamedQuery(STRINGS[14]);
			query.setParameter(STRINGS[3], agentId);
			query.setMaxResults(numberToReturn);
			query.setFetchSize(numberToReturn);
			list.addAll(query.list());
			return list;
		}

		// Any protocol other than WCTP or SNPP is logged as an error and gets the empty list.
		logProxy.logError(LogMessages.UNSUPPORTED_QUERY_PROTOCOL, new Object[] { protocol });

		return list;
	}

	private static final String QUERY_ALL_LIVE_NOTIFICATION_BY_IDS;

	private static final String QUERY_EXPIRED_NOTIFICATIONS;

	private static final String QUERY_NOTIFICATIONS_BY_EVENT_AND_STATE;

	private static final String QUERY_LIVE_NOTIFICATION_ID_BY_TOKEN;

	private static final String CHECK_LIVE_NOTIFICATION_TOKEN_EXIST;

	/** Query fragments, parameter names and named query names. */
	private static final String[] STRINGS;

	static {
		QUERY_ALL_LIVE_NOTIFICATION_BY_IDS = decode("");
		QUERY_LIVE_NOTIFICATION_ID_BY_TOKEN = decode("");
		CHECK_LIVE_NOTIFICATION_TOKEN_EXIST = decode("");
		QUERY_EXPIRED_NOTIFICATIONS = decode("");
		QUERY_NOTIFICATIONS_BY_EVENT_AND_STATE = decode("");

		// Indices as used above: 0 state, 1 event id, 2 id list, 3 agent id, 4 boundary date, 5
		// notification id, 6 token; 7 to 12 are HQL fragments, and 13 and 14 are named queries.
		STRINGS = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("") };
	}

	/**
	 * Reverses the XOR encoding of the stored string constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with position modulo 5; for example, character 7 gives 7 % 5 = 2 and
			// uses key 11. Because XOR undoes itself, applying the same key restores the
			// character.
			switch (i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 11;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning means each decoded constant shares the single pooled String instance for its
		// value.
		return new String(chars).intern();
	}
}
