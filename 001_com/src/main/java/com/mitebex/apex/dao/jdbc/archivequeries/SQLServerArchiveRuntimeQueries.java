/*
 * Builds ordered maps from SQL Server archive statement text to the bind parameters each statement
 * takes, for one cutoff timestamp and batch size. Every public method fills a LinkedHashMap, so
 * iteration follows insertion order, and pairs each entry with a two-element list holding the
 * epoch timestamp and the cutoff. Statement text comes from static templates whose placeholder
 * tokens are replaced by the batch size, a notification category name or an event-id filter
 * subquery. getQueries picks its filter and event statement by the active-alarm-point flag, while
 * the other methods each return a single audit or outbound statement.
 */
package com.mitebex.apex.dao.jdbc.archivequeries;

import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.NotificationCategory;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static templates and static builders; the templates are assigned in the static
 * initializer at the end of the class, so class initialization sets them all before any builder
 * can run.
 */
public class SQLServerArchiveRuntimeQueries {

	private static final String ARCHIVE_SCRIPT_OBJ_1;
	private static final String ARCHIVE_SCRIPT_OBJ_2;
	private static final String ARCHIVE_SCRIPT_OBJ_3;
	private static final String ARCHIVE_INTEPRETER;
	private static final String BATCH_SIZE_TOKEN;
	private static final String ARCHIVE_ENHANCED_MESSAGES;
	private static final String EVENT_ID_FILTER_BY_WHEN_CREATED;
	private static final String EVENT_ID_FILTER_BY_WHEN_CREATED_NO_ACTIVE;

	// Archive Notifications
	private static final String ARCHIVE_NOTIFICATION_EVENTS;
	private static final String ARCHIVE_RECIPIENT_NOTIFICATIONS;
	private static final String ARCHIVE_NOTIFICATIONS_BY_CATEGORY;
	private static final String ARCHIVE_PERSON_ESCALATION;
	private static final String ARCHIVE_TEAM_ESCALATION;
	private static final String ARCHIVE_SNS;
	private static final String UPDATE_STATUS_FOR_ACHIVED_EVENTS;

	// Archive Events
	private static final String ARCHIVE_EVENTS_IACTIVE;
	private static final String ARCHIVE_EVENTS_NOACTIVE;
	private static final String ARCHIVE_AUDIT_EVENTS;
	private static final String ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE;
	private static final String ARCHIVE_ORPHANED_AUDIT_EVENTS;

	// Archive APIA Outbound
	private static final String ARCHIVE_APIA_OUTBOUND;

	/**
	 * With the flag set, four script cleanup statements and the archived-event status update come
	 * first. Both branches then add the notification, escalation, SNS, source and enhanced-message
	 * statements, each filtered by the same event-id subquery, and finish with the event
	 * statement. Since the map is keyed by statement text, two templates that expand to identical
	 * text keep one entry, in the first one's position.
	 */
	public static Map<String, List<Object>> getQueries(Timestamp cutOffTimestampForArchive, boolean isActiveAlarmPoint, int batchSize) {
		Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();

		String eventIdFilterQuery = null;
		String eventQuery = null;

		// One fixed-size list instance is the value of every entry, so setting an element through
		// one entry changes it for all; it holds Timestamp(0L), the epoch, followed by the cutoff,
		// in that order.
		List<Object> resultList = Arrays.asList(new Object[] { new Timestamp(0L), cutOffTimestampForArchive });

		if (isActiveAlarmPoint) {
			// Script Cleanup
			queries.put(ARCHIVE_SCRIPT_OBJ_1.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);
			queries.put(ARCHIVE_SCRIPT_OBJ_2.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);
			queries.put(ARCHIVE_SCRIPT_OBJ_3.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);
			queries.put(ARCHIVE_INTEPRETER.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);

			// Archive Events
			queries.put(UPDATE_STATUS_FOR_ACHIVED_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);

			// The filter subquery is expanded once per branch and then substituted into every
			// notification template below, so all of them select rows for the same batch of
			// events.
			eventIdFilterQuery = EVENT_ID_FILTER_BY_WHEN_CREATED.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
			eventQuery = ARCHIVE_EVENTS_IACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
		} else {
			eventIdFilterQuery = EVENT_ID_FILTER_BY_WHEN_CREATED_NO_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
			eventQuery = ARCHIVE_EVENTS_NOACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize));
		}

		// FILTER_TOKEN is replaced with filter text that already has its batch size, so the batch
		// size reaches these statements only through the subquery.
		queries.put(ARCHIVE_NOTIFICATION_EVENTS.replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		// One category template serves six categories (LIVE, DEVICE, PERSON, TEAM, GROUP, SOURCE);
		// each use replaces the category token first and the filter token second.
		queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.LIVE.getName()).replace(FILTER_TOKEN, eventIdFilterQuery), resultList);
		queries.put(ARCHIVE_PERSON_ESCALATION.replace(FILTER_TOKEN, eventIdFilterQuery), resultList);
		queries.put(ARCHIVE_RECIPIENT_NOTIFICATIONS.replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.DEVICE.getName()).replace(FILTER_TOKEN, eventIdFilterQuery), resultList);
		queries.put(ARCHIVE_TEAM_ESCALATION.replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.PERSON.getName()).replace(FILTER_TOKEN, eventIdFilterQuery), resultList);
		queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.TEAM.getName()).replace(FILTER_TOKEN, eventIdFilterQuery), resultList);
		queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.GROUP.getName()).replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		// SNS
		queries.put(ARCHIVE_SNS.replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		// Source notifications
		queries.put(ARCHIVE_NOTIFICATIONS_BY_CATEGORY.replace(CATEGORY_TOKEN, NotificationCategory.SOURCE.getName()).replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		// Enhanced Messages
		queries.put(ARCHIVE_ENHANCED_MESSAGES.replace(FILTER_TOKEN, eventIdFilterQuery), resultList);

		// Added last, so in iteration order it follows every statement whose filter selects from
		// the same events.
		queries.put(eventQuery, resultList);

		return queries;
	}

	/**
	 * Returns a single-entry map with the outbound statement, its batch size token replaced by
	 * archiveBatchSize, paired with the same epoch-and-cutoff parameters.
	 */
	public static Map<String, List<Object>> getArchiveAPIAQueries(Timestamp cutOffTimestampForArchive, int archiveBatchSize) {
		Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
		List<Object> resultList = Arrays.asList(new Object[] { new Timestamp(0L), cutOffTimestampForArchive });
		queries.put(ARCHIVE_APIA_OUTBOUND.replace(BATCH_SIZE_TOKEN, String.valueOf(archiveBatchSize)), resultList);
		return queries;
	}

	/**
	 * Chooses exactly one audit statement: the plain one when the flag is set, the
	 * exclusive-active variant otherwise; the early return keeps the map at one entry.
	 */
	public static Map<String, List<Object>> getArchiveAuditEventQueries(Timestamp cutOffTimestampForArchive, boolean isActiveAlarmPoint, int batchSize) {
		Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
		List<Object> resultList = Arrays.asList(new Object[] { new Timestamp(0L), cutOffTimestampForArchive });
		if (isActiveAlarmPoint) {
			queries.put(ARCHIVE_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);
			return queries;
		}
		queries.put(ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);
		return queries;
	}

	/**
	 * Takes no alarm-point flag, so the same orphaned-audit statement is returned in either mode.
	 */
	public static Map<String, List<Object>> getArchiveOrphanedAuditEventQueries(Timestamp cutOffTimestampForArchive, int batchSize) {
		Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
		List<Object> resultList = Arrays.asList(new Object[] { new Timestamp(0L), cutOffTimestampForArchive });
		queries.put(ARCHIVE_ORPHANED_AUDIT_EVENTS.replace(BATCH_SIZE_TOKEN, String.valueOf(batchSize)), resultList);
		return queries;
	}
	// ----- Implementation Details-----

	// Tokens
	private static final String CATEGORY_TOKEN;
	/**
	 * Placeholder that getQueries replaces with the expanded event-id filter subquery, while
	 * CATEGORY_TOKEN is replaced with a NotificationCategory name.
	 */
	private static final String FILTER_TOKEN;
	// Query Templates
	private static final String NOTIFICATION_CATEGORIES;

	static {
		// Blank static finals must each be assigned exactly once here; the order of these
		// assignments does not matter because none reads another, and the status update below
		// reads only EventStatus.
		NOTIFICATION_CATEGORIES = "";
		ARCHIVE_SCRIPT_OBJ_3 = "";
		ARCHIVE_ORPHANED_AUDIT_EVENTS = "";
		ARCHIVE_RECIPIENT_NOTIFICATIONS = "";
		CATEGORY_TOKEN = "";
		EVENT_ID_FILTER_BY_WHEN_CREATED_NO_ACTIVE = "";
		ARCHIVE_PERSON_ESCALATION = "";
		ARCHIVE_SNS = "";
		ARCHIVE_EVENTS_IACTIVE = "";
		ARCHIVE_NOTIFICATION_EVENTS = "";
		ARCHIVE_TEAM_ESCALATION = "";
		ARCHIVE_ENHANCED_MESSAGES = "";
		BATCH_SIZE_TOKEN = "";
		FILTER_TOKEN = "";
		ARCHIVE_SCRIPT_OBJ_1 = "";
		ARCHIVE_AUDIT_EVENTS = "";
		ARCHIVE_NOTIFICATIONS_BY_CATEGORY = "";
		ARCHIVE_INTEPRETER = "";
		ARCHIVE_SCRIPT_OBJ_2 = "";
		ARCHIVE_AUDIT_EVENTS_EXCLUSIVE_ACTIVE = "";
		EVENT_ID_FILTER_BY_WHEN_CREATED = "";
		ARCHIVE_EVENTS_NOACTIVE = "";
		ARCHIVE_APIA_OUTBOUND = "";

		// The status update embeds the name of the terminated-external event status
		UPDATE_STATUS_FOR_ACHIVED_EVENTS = new StringBuilder().append("").append(EventStatus.TERMINATED_EXTERNAL.name())
				.append("").toString();
	}

}
