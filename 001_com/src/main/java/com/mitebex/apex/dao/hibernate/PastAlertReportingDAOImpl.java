/*
 * Builds paged past-alert reports and notification audit lookups by running native SQL through the
 * Hibernate session. A static initializer assembles every query from decoded fragments and audit
 * event type and status constants. Each query holds placeholder entity names that are replaced at
 * call time with runtime or archived names from one of two maps. The report methods pick a count
 * query, an optional second count query and a page query, then getPastAlertReport counts, sizes
 * the page, fetches one page of ids and loads those audit events as Alerts through the injected
 * AlertFactory. The lookup methods join runtime and archived variants into one statement, or try
 * runtime first and then archived.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.dao.PastAlertReportingDAO;
import com.mitebex.apex.dao.hibernate.types.AlarmPointAuditEventTypeUserType;
import com.mitebex.apex.dao.hibernate.types.AuditEventTypeUserType;
import com.mitebex.apex.dao.hibernate.types.NotificationCategoryUserType;
import com.mitebex.apex.dao.hibernate.types.PersonDeliveryStatusUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.Alert;
import com.mitebex.apex.model.notifications.group.GroupAlert;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.reports.alerts.AlertFactory;
import com.mitebex.apex.web.reports.alerts.AlertPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Sessions come from HibernateDaoSupport.getSession, so a SessionFactory must be set before any
 * method runs; alertFactory is the only instance state.
 */
public class PastAlertReportingDAOImpl extends HibernateDaoSupport implements
		PastAlertReportingDAO
{
	/**
	 * Built from the group-creation audit type, the supported report version and the ACTIVE and
	 * SUSPENDED statuses; all four supervised count and page queries start with it.
	 */
	private static final String PAST_GROUP_FILTER; 
	/**
	 * Contains REPLACEABLE_AUDIT_ENTITY_NAME inside its text, so every query built from it must
	 * still go through placeholder replacement before it runs.
	 */
	private static final String PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER; 
	private static final String PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER; 
	private static final String PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_FILTER;
	private static final String SUPERVISOR_FILTER; 
	private static final String CREATION_EVENT_FILTER; 

	private static final String COUNT_GROUPED_PAST_PERSON_AUDIT_EVENTS;
	
	private static final String GROUP_TEAM_PERSON_TABLES;
	private static final String GROUP_TEAM_PERSON_FILTER;
	private static final String COUNT_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP;
	private static final String COUNT_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS;

	private static final String QUERY_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP;
	private static final String QUERY_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS;
	private static final String QUERY_GROUPED_PERSON_PAST_AUDIT_EVENTS;

	private static final String COUNT_ALL_SUPERVISED_PAST_PERSON_AUDIT_EVENTS;
	private static final String COUNT_GROUPED_SUPERVISED_PAST_PERSON_AUDIT_EVENTS;
	private static final String QUERY_PERSON_SUPERSIED_PAST_AUDIT_EVENTS;
	private static final String QUERY_GROUPED_PERSON_SUPERSIED_PAST_AUDIT_EVENTS;
	
	private static final String QUERY_NOTIFICATION_AUDIT_EVENTS;
	private static final String QUERY_CREATION_AUDIT_EVENT;
	private static final String QUERY_ALL_AUDIT_EVENTS;
	private static final String QUERY_ALL_CHILDREN_AUDIT_EVENT;
	private static final String QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT;
	private static final String QUERY_EVENT;
	
	private static final String AUDIT_EVENT_COLUMNS;
	
	/**
	 * Placeholders embedded in query text. Every query is passed through String.replace with a
	 * value from RUNTIME_ENTITY_NAME_MAP or ARCHIVED_ENTITY_NAME_MAP before it reaches the
	 * database.
	 */
	private static final String REPLACEABLE_AUDIT_ENTITY_NAME;
	private static final String REPLACEABLE_EVENT_ENTITY_NAME;
	/**
	 * Both maps carry exactly the two placeholder keys, so nameMap.get on either placeholder never
	 * returns null.
	 */
	private static final Map<String, String> RUNTIME_ENTITY_NAME_MAP;
	private static final Map<String, String> ARCHIVED_ENTITY_NAME_MAP;
	
	// query parameter names, column aliases and query fragments
	private static final String[] STRINGS;
	
	static {
		// Order matters: a blank static final cannot be read before it is assigned, so the
		// placeholders and SUPERVISOR_FILTER are set here before the maps and filters that
		// concatenate them.
		QUERY_NOTIFICATION_AUDIT_EVENTS = decode("");
		QUERY_ALL_CHILDREN_AUDIT_EVENT = decode("");
		QUERY_EVENT = decode("");
		AUDIT_EVENT_COLUMNS = decode("");
		SUPERVISOR_FILTER = decode("");
		REPLACEABLE_EVENT_ENTITY_NAME = decode("");
		GROUP_TEAM_PERSON_TABLES = decode("");
		QUERY_ALL_AUDIT_EVENTS = decode("");
		REPLACEABLE_AUDIT_ENTITY_NAME = decode("");
		
		// Positions are load-bearing, because parameter names and column aliases are looked up by
		// index. STRINGS[4] and STRINGS[22] serve both as a bound parameter and as a result alias,
		// so reordering the array breaks every query.
		STRINGS = new String[] {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
		};
		
		RUNTIME_ENTITY_NAME_MAP = new HashMap<String, String>();
		ARCHIVED_ENTITY_NAME_MAP = new HashMap<String, String>();
		RUNTIME_ENTITY_NAME_MAP.put(REPLACEABLE_AUDIT_ENTITY_NAME, decode(""));
		RUNTIME_ENTITY_NAME_MAP.put(REPLACEABLE_EVENT_ENTITY_NAME, decode(""));
		ARCHIVED_ENTITY_NAME_MAP.put(REPLACEABLE_AUDIT_ENTITY_NAME, decode(""));
		ARCHIVED_ENTITY_NAME_MAP.put(REPLACEABLE_EVENT_ENTITY_NAME, decode(""));
		
		// StringBuilder.append(Object) inserts each enum's toString text into the SQL, so changing
		// how these enums print changes the filter.
		PAST_GROUP_FILTER = new StringBuilder()
				.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
				.append(decode("")).append(Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion())
				.append(decode("")).append(EventStatus.ACTIVE)
				.append(decode("")).append(EventStatus.SUSPENDED)
				.append(decode(""))
				.toString();

		PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER = new StringBuilder()
			.append(decode("")).append(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED)
			.append(decode("")).append(Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion())
			.append(decode("")).append(EventStatus.ACTIVE)
			.append(decode("")).append(EventStatus.SUSPENDED)
			.append(decode(""))
			.append(decode("")).append(REPLACEABLE_AUDIT_ENTITY_NAME)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION)
			.append(decode(""))
			.toString();

		PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER = new StringBuilder()
			.append(decode("")).append(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED)
			.append(decode("")).append(Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion())
			.append(decode("")).append(EventStatus.ACTIVE)
			.append(decode("")).append(EventStatus.SUSPENDED)
			.append(decode(""))
			.append(decode("")).append(REPLACEABLE_AUDIT_ENTITY_NAME)
			.append(decode("")).append(AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION)
			.append(decode(""))
			.toString();

		PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_FILTER = new StringBuilder()
			.append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
			.append(decode(""))
			.append(decode(""))
			.toString();

		CREATION_EVENT_FILTER = new StringBuilder()
			.append(decode("")).append(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED)
			.append(decode("")).append(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED)
			.append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
			.append(decode("")).append(AlarmPointAuditEventType.LIVE_NOTIFICATION_CREATED)
			.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
			.append(decode(""))
			.toString();

		// Used when a group is given: the person-event filter is followed by the
		// team/group-creation filter, and one count covers the report.
		COUNT_GROUPED_PAST_PERSON_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER)
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_FILTER)
			.toString();

		// Same team and group creation-type pair as PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_FILTER,
		// appended to the group-sourced count.
		GROUP_TEAM_PERSON_FILTER = new StringBuilder()
			.append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
			.append(decode(""))
			.toString();
		
		// Counts person alerts that reached the person through a team or group.
		// getPastPersonAuditEvents adds this to the direct count below to get the total.
		COUNT_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP = new StringBuilder()
			.append(decode(""))
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER)
			.append(GROUP_TEAM_PERSON_FILTER)
			.toString();

		COUNT_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER)
			.append(decode(""))
			.toString();

		// Page-query counterpart of the group-sourced count. When no group is given it is wrapped
		// with STRINGS[26], STRINGS[3] and STRINGS[27] together with the direct query.
		QUERY_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP = new StringBuilder()
			.append(decode(""))
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
			.append(decode(""))
			.toString();

		QUERY_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER)
			.append(decode(""))
			.toString();

		QUERY_GROUPED_PERSON_PAST_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
			.append(decode(""))
			.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
			.append(decode(""))
			.toString();

		// The four supervised queries share PAST_GROUP_FILTER plus SUPERVISOR_FILTER and differ
		// only in their leading and trailing fragments.
		COUNT_ALL_SUPERVISED_PAST_PERSON_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_GROUP_FILTER).append(SUPERVISOR_FILTER)
			.toString();

		COUNT_GROUPED_SUPERVISED_PAST_PERSON_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_GROUP_FILTER).append(SUPERVISOR_FILTER)
			.append(decode(""))
			.toString();

		QUERY_PERSON_SUPERSIED_PAST_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_GROUP_FILTER).append(SUPERVISOR_FILTER)
			.append(decode(""))
			.toString();

		QUERY_GROUPED_PERSON_SUPERSIED_PAST_AUDIT_EVENTS = new StringBuilder()
			.append(decode(""))
			.append(PAST_GROUP_FILTER).append(SUPERVISOR_FILTER)
			.append(decode(""))
			.toString();
		
		// CREATION_EVENT_FILTER lists the five notification-created audit types, so this lookup
		// matches device, person, team, live or group creation rows.
		QUERY_CREATION_AUDIT_EVENT = new StringBuilder()
			.append(decode(""))
			.append(CREATION_EVENT_FILTER)
			.toString();
		
		QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT = new StringBuilder()
			.append(decode(""))
			.append(CREATION_EVENT_FILTER)
			.toString();
	}
	
	/**
	 * Null until setAlertFactory is called. getNotification and getPastAlertReport dereference it.
	 */
	private AlertFactory alertFactory;
	
	@Override
	public AlertPage getPastPersonAuditEvents(Person person,
			DateRange dateRange, Group group, int pageNumber,
			int alertsPerPage, boolean runFromRuntimeDb) {
		
		// Runtime names are the default; archived names replace them only when runFromRuntimeDb is
		// false.
		Map<String, String> nameMap = RUNTIME_ENTITY_NAME_MAP;
		if (!runFromRuntimeDb)
			nameMap = ARCHIVED_ENTITY_NAME_MAP;
		
		// With no group, the total is the sum of two counts (group-sourced plus direct), and both
		// page queries are combined into one statement.
		if (group == null) {			
			StringBuilder query = new StringBuilder(STRINGS[26])
				.append(QUERY_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP)
				.append(STRINGS[3])
				.append(QUERY_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS)
				.append(STRINGS[27]);
			
			return getPastAlertReport(person, group, dateRange, pageNumber, alertsPerPage, 
					COUNT_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP, COUNT_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS, 
					query.toString(), nameMap);
			
		} else {
			// With a group, one count covers the report, so countQuery2 is null and
			// getPastAlertReport skips the second count.
			return getPastAlertReport(person, group, dateRange, pageNumber, alertsPerPage, 
					COUNT_GROUPED_PAST_PERSON_AUDIT_EVENTS, null, QUERY_GROUPED_PERSON_PAST_AUDIT_EVENTS, nameMap);
		}
	}

	@Override
	public AlertPage getPastGroupAuditEvents(Person person,
			DateRange dateRange, Group group, int pageNumber,
			int alertsPerPage, boolean runFromRuntimeDb) {
		
		Map<String, String> nameMap = RUNTIME_ENTITY_NAME_MAP;
		if (!runFromRuntimeDb)
			nameMap = ARCHIVED_ENTITY_NAME_MAP;
		
		// The supervised report always passes a null second count; the group decides only which
		// count and page query pair is used.
		if (group == null) {
			return getPastAlertReport(person, group, dateRange, pageNumber, alertsPerPage, 
					COUNT_ALL_SUPERVISED_PAST_PERSON_AUDIT_EVENTS, null, 
					QUERY_PERSON_SUPERSIED_PAST_AUDIT_EVENTS, nameMap);
			
		} else {
			return getPastAlertReport(person, group, dateRange, pageNumber, alertsPerPage, 
					COUNT_GROUPED_SUPERVISED_PAST_PERSON_AUDIT_EVENTS, null,
					QUERY_GROUPED_PERSON_SUPERSIED_PAST_AUDIT_EVENTS, nameMap);
		}
	}

	@Override
	public Alert getNotification(long notificationId) {
		// A missing creation event yields null rather than an exception.
		NotificationAuditEvent creationAuditEvent = getCreationEvent(notificationId);
		
		if (creationAuditEvent == null)
			return null;
		
		// Uses the two-argument createAlert with a null first argument, unlike the one-argument
		// call used for report pages.
		return alertFactory.createAlert(null, creationAuditEvent);
	}

	@Override
	public GroupAlert getGroupNotification(long notificationId)
	{
		// A null notification passes through the cast. A non-GroupAlert result throws
		// ClassCastException.
		return (GroupAlert) getNotification(notificationId);
	}

	@Override
	public List<NotificationAuditEvent> getAllAuditEvents(long sourceNotificationId) {
		// Both public variants share the private helper and differ only in the filter query passed
		// to it.
		return getAllAuditEvents(sourceNotificationId, QUERY_ALL_AUDIT_EVENTS);
	}

	@Override
	public List<NotificationAuditEvent> getChildAuditEvents(long sourceNotificationId) {
		return getAllAuditEvents(sourceNotificationId, QUERY_ALL_CHILDREN_AUDIT_EVENT);
	}
	
	@Override
	public NotificationAuditEvent getCreationEvent(long rasiedAlertId) {
		// Builds the same query twice, once per table set, joined by STRINGS[3], so a creation
		// event is found whether it is live or archived.
		String runtimeQuery = QUERY_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)); 
		String archivedQuery = QUERY_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)); 
		
		StringBuilder query = new StringBuilder(runtimeQuery)
				.append(STRINGS[3])
				.append(archivedQuery);
		
		SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
		// Declares the scalar column types before the transformer runs, so aliasToBean receives
		// correctly typed values for the NotificationAuditEvent properties.
		setReturnValue(sqlQuery);
		sqlQuery.setParameter(STRINGS[4], rasiedAlertId);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(NotificationAuditEvent.class));
		List<NotificationAuditEvent> auditEvents = sqlQuery.list();

		if (auditEvents == null || auditEvents.isEmpty())
			return null;
		
		// Only the first matching row is returned; any further creation rows are ignored.
		return (NotificationAuditEvent) sqlQuery.list().get(0);
	}

	@Override
	public List<NotificationAuditEvent> getRootChildrenCreationEvents(
			long groupnotificationId) {
		// Walks from a notification to its creation event, then to every audit event under that
		// event's source notification id. Either step coming up empty gives an empty list, never
		// null.
		NotificationAuditEvent event = getCreationEvent(groupnotificationId);
		if (event == null)
			return new ArrayList<NotificationAuditEvent>();
		
		List<NotificationAuditEvent> rootChildren = getAllAuditEvents(event.getSourceNotificationId().longValue());
		if (rootChildren.isEmpty())
			return new ArrayList<NotificationAuditEvent>();
		
		String runtimeQuery = QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)); 
		String archivedQuery = QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)); 
		
		StringBuilder query = new StringBuilder(runtimeQuery)
				.append(STRINGS[3])
				.append(archivedQuery);
		
		SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
		setReturnValue(sqlQuery);
		// Only the first root child's notification id is bound, so the children creation query
		// runs for that single child.
		sqlQuery.setParameter(STRINGS[4], rootChildren.get(0).getNotificationId());
		sqlQuery.setResultTransformer(Transformers.aliasToBean(NotificationAuditEvent.class));
		return sqlQuery.list();
	}
	
	@Override
	public Event getEvent(long eventId) {
		
		// Runtime is queried first, and the archived table is tried only when runtime returns
		// nothing, so a runtime row for an id takes precedence over an archived one.
		String runtimeQuery = QUERY_EVENT.replace(REPLACEABLE_EVENT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_EVENT_ENTITY_NAME));
		// addEntity maps each row to a full EventImpl, not to scalar columns.
		Query query = getSession().createSQLQuery(runtimeQuery).addEntity(EventImpl.class);
		query.setParameter(STRINGS[0], eventId);
		List result = query.list();
		
		if (result != null && !result.isEmpty())
			return (Event) result.get(0);
		else
		{
			String archivedQuery = QUERY_EVENT.replace(REPLACEABLE_EVENT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_EVENT_ENTITY_NAME));
			query = getSession().createSQLQuery(archivedQuery).addEntity(EventImpl.class);
			query.setParameter(STRINGS[0], eventId);
			result = query.list();
			if (result != null && !result.isEmpty())
				return (Event) result.get(0);
			else
				return null;
		}
	}
	
	/**
	 * Wraps the runtime and archived variants of filterQuery between STRINGS[1] and STRINGS[2],
	 * joined by STRINGS[3], and binds the source notification id once for both parts.
	 */
	private List<NotificationAuditEvent> getAllAuditEvents(long sourceNotificationId, String filterQuery) {
		String runtimeQuery = filterQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)); 
		String archivedQuery = filterQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)); 
		
		StringBuilder query = new StringBuilder(STRINGS[1])
				.append(runtimeQuery)
				.append(STRINGS[3])
				.append(archivedQuery)
				.append(STRINGS[2]);
		
		SQLQuery sqlQuery = getSession().createSQLQuery(query.toString());
		setReturnValue(sqlQuery);
		sqlQuery.setParameter(STRINGS[4], sourceNotificationId);
		sqlQuery.setResultTransformer(Transformers.aliasToBean(NotificationAuditEvent.class));
		return sqlQuery.list();
	}

	/**
	 * pageNumber is 1-based. Counts come first, so the page total is known before any page rows
	 * are fetched.
	 */
	private AlertPage getPastAlertReport(Person person, Group group,
			DateRange dateRange, int pageNumber, int alertsPerPage,
			String countQuery, String countQuery2, String pageQuery, Map<String, String> nameMap) {
		
		// Example: pageNumber 3 with 20 per page gives (3-1)*20 = 40. pageNumber 0 gives a
		// negative value, which the firstResult > 0 check below ignores.
		int firstResult = (pageNumber-1)*alertsPerPage;
		
		// Both placeholders are replaced in every query, even those that contain only one.
		countQuery = countQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, nameMap.get(REPLACEABLE_AUDIT_ENTITY_NAME))
				.replace(REPLACEABLE_EVENT_ENTITY_NAME, nameMap.get(REPLACEABLE_EVENT_ENTITY_NAME));
		
		if (countQuery2 != null)
			countQuery2 = countQuery2.replace(REPLACEABLE_AUDIT_ENTITY_NAME, nameMap.get(REPLACEABLE_AUDIT_ENTITY_NAME))
				.replace(REPLACEABLE_EVENT_ENTITY_NAME, nameMap.get(REPLACEABLE_EVENT_ENTITY_NAME));
		
		pageQuery = pageQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, nameMap.get(REPLACEABLE_AUDIT_ENTITY_NAME))
				.replace(REPLACEABLE_EVENT_ENTITY_NAME, nameMap.get(REPLACEABLE_EVENT_ENTITY_NAME));

		// Each count and the page query bind the same person id and UTC-typed date range. The
		// group id is bound only when a group is given, matching the grouped queries chosen by the
		// callers.
		SQLQuery sqlQuery = getSession().createSQLQuery(countQuery);
		sqlQuery.setParameter(STRINGS[22], person.getId());
		sqlQuery.setParameter(STRINGS[30], dateRange.getStartDate(), Hibernate.custom(TimestampUTCUserType.class));
		sqlQuery.setParameter(STRINGS[31], dateRange.getEndDate(), Hibernate.custom(TimestampUTCUserType.class));
		
		if(group != null)
			sqlQuery.setParameter(STRINGS[29], group.getId());
		
		// Native count results come back as some Number subtype depending on the driver, hence the
		// cast to Number before intValue.
		int totalNoOfItems = ((Number)sqlQuery.uniqueResult()).intValue();

		if (countQuery2 != null) {
			sqlQuery = getSession().createSQLQuery(countQuery2);
			sqlQuery.setParameter(STRINGS[22], person.getId());
			sqlQuery.setParameter(STRINGS[30], dateRange.getStartDate(), Hibernate.custom(TimestampUTCUserType.class));
			sqlQuery.setParameter(STRINGS[31], dateRange.getEndDate(), Hibernate.custom(TimestampUTCUserType.class));
			
			if(group != null)
				sqlQuery.setParameter(STRINGS[29], group.getId());
			
			totalNoOfItems += ((Number)sqlQuery.uniqueResult()).intValue();
		}
		
		AlertPage page = new AlertPage();

		// Ceiling division: 45 items at 20 per page gives 45/20 = 2, and the remainder 5 adds one
		// page, making 3. A page size of 0 or less reports one page, and no row limit is set
		// below.
		int totalNoOfPages = alertsPerPage > 0 ? totalNoOfItems / alertsPerPage : 1;
		if (alertsPerPage > 0 && totalNoOfItems % alertsPerPage > 0) totalNoOfPages++;
		page.setTotalNumberOfPages(totalNoOfPages);
		page.setTotalNumberOfItems(totalNoOfItems);
		
		// Past the end, this returns an empty page without running the page query. When
		// firstResult equals the total (40 items, page 3 of 20 gives 40), the query still runs and
		// yields no rows.
		if (firstResult > totalNoOfItems) {
			page.setItems(new ArrayList<Alert>());
			return page;
		}
		
		sqlQuery = getSession().createSQLQuery(pageQuery);
		sqlQuery.setParameter(STRINGS[22], person.getId());
		sqlQuery.setParameter(STRINGS[30], dateRange.getStartDate(), Hibernate.custom(TimestampUTCUserType.class));
		sqlQuery.setParameter(STRINGS[31], dateRange.getEndDate(), Hibernate.custom(TimestampUTCUserType.class));
		
		if(group != null)
			sqlQuery.setParameter(STRINGS[29], group.getId());

		// The limit and offset are applied only for positive values, so page size 0 returns every
		// row.
		if (alertsPerPage > 0) sqlQuery.setMaxResults(alertsPerPage);
		if (firstResult > 0) sqlQuery.setFirstResult(firstResult);
		// Each row is an array whose first column is an audit event id; the full events are loaded
		// separately afterwards.
		List<Object[]> auditEventIds = sqlQuery.list();
		
		List<NotificationAuditEvent> auditEvents = getNotificationAuditEvents(auditEventIds, nameMap);
		
		List<Alert> notifications = new ArrayList<Alert>();
		// getNotificationAuditEvents returns null for an empty page, so this guard leaves an empty
		// list in that case.
		if (auditEvents != null && !auditEvents.isEmpty()) { 				
			for (NotificationAuditEvent e:auditEvents) {
				notifications.add(alertFactory.createAlert(e));
			}
		}
		
		page.setItems(notifications);
		
		return page;
	}
	
	@SuppressWarnings("unchecked")
	private List<NotificationAuditEvent> getNotificationAuditEvents(
			List<Object[]> auditEventIds, Map<String, String> nameMap) {
		
		// Returns null rather than an empty list; getPastAlertReport checks for that.
		if (auditEventIds == null || auditEventIds.isEmpty())
			return null;
		
		// Collects column 0 of each row into one id list for a single IN-list query.
		ArrayList<Object> ids = new ArrayList<Object>();
		for (Object[] result : auditEventIds) {
			ids.add(result[0]);
		}
		
		String eventQuery = QUERY_NOTIFICATION_AUDIT_EVENTS.replace(REPLACEABLE_AUDIT_ENTITY_NAME, nameMap.get(REPLACEABLE_AUDIT_ENTITY_NAME));
		// addEntity returns mapped NotificationAuditEvent entities, and setParameterList expands
		// the ids into the STRINGS[28] list parameter.
		Query sqlQuery = getSession().createSQLQuery(eventQuery).addEntity(NotificationAuditEvent.class);
		sqlQuery.setParameterList(STRINGS[28], ids);
		return sqlQuery.list();
	}

	/**
	 * Declares STRINGS[4] through STRINGS[25], all 22 of them, as typed result columns. Custom
	 * user types convert the audit type, event type, delivery status, category and UTC timestamp
	 * columns. Each query run through this must select every one of these aliases.
	 */
	private void setReturnValue(SQLQuery sqlQuery) {
		sqlQuery.addScalar(STRINGS[25],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[10],new CustomType(new AuditEventTypeUserType())); 
		sqlQuery.addScalar(STRINGS[12],new CustomType(new TimestampUTCUserType()));
		sqlQuery.addScalar(STRINGS[8],new CustomType(new AlarmPointAuditEventTypeUserType()));
		
		sqlQuery.addScalar(STRINGS[20],StandardBasicTypes.STRING); 
		sqlQuery.addScalar(STRINGS[13],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[24],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[4],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[22],StandardBasicTypes.LONG);

		sqlQuery.addScalar(STRINGS[17],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[6],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[23],new CustomType(new PersonDeliveryStatusUserType()));
		sqlQuery.addScalar(STRINGS[18],StandardBasicTypes.STRING);
		sqlQuery.addScalar(STRINGS[16],StandardBasicTypes.INTEGER);

		sqlQuery.addScalar(STRINGS[9],StandardBasicTypes.INTEGER);
		sqlQuery.addScalar(STRINGS[5],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[14],new CustomType(new NotificationCategoryUserType()));
		sqlQuery.addScalar(STRINGS[15],StandardBasicTypes.STRING);
		sqlQuery.addScalar(STRINGS[7],StandardBasicTypes.LONG);

		sqlQuery.addScalar(STRINGS[21],StandardBasicTypes.STRING);
		sqlQuery.addScalar(STRINGS[11],StandardBasicTypes.LONG);
		sqlQuery.addScalar(STRINGS[19],StandardBasicTypes.LONG);
	}
	
	public AlertFactory getAlertFactory() {
		return alertFactory;
	}

	/**
	 * Setter injection point; it must be called before getNotification or any report method.
	 */
	public void setAlertFactory(AlertFactory alertFactory) {
		this.alertFactory = alertFactory;
	}
	
	// unmasks a string literal: single characters get an extra XOR, then every character is XORed with a 5-step key
	private static String decode(String masked) {
		// A one-character input is XORed twice at index 0, with 0x74 and then 59, a combined XOR
		// of 79. Longer inputs get only the cycling key.
		char[] chars = masked.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x74;
		
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five positions, giving 59, 123, 13, 36, 116. Index 7 gives 7 %
			// 5 = 2, so key 13.
			switch (i % 5) {
			case 0:
				key = 59;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 116;
				break;
			}
			chars[i] ^= key;
		}
		// XOR with the same key twice restores a character, so running this routine again on its
		// output gives back its input. intern() returns the pooled instance for equal text.
		return new String(chars).intern();
	}
}
