package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointSyncAuditEventType;
import com.mitebex.apex.audit.AlarmPointSyncLevelType;
import com.mitebex.apex.audit.AlarmPointSyncStatusType;
import com.mitebex.apex.audit.DatasyncJobDetailsAuditEvent;
import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.ProtocolServiceProviderAuditEvent;
import com.mitebex.apex.audit.SynchronizerAuditEvent;
import com.mitebex.apex.audit.UserServiceProviderAuditEvent;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.dao.hibernate.types.RecipientCategoryUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.RecipientNameUtility;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationType;
import com.mitebex.apex.model.reports.ActivityReportRowImpl;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerRowStatusCount;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;
import com.mitebex.apex.web.reports.AuditReportRow;
import com.mitebex.apex.web.reports.NotificationReportRow;
import com.mitebex.foundation.audit.AuditEvent;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.jdbc.Work;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CustomType;
import org.hibernate.type.LongType;
import org.hibernate.type.StandardBasicTypes;

/**
 * Retrieves the audit events from the audit table(s).
 *
 */
public class AuditDAOImpl extends DBMetaDataDAOImpl implements AuditDAO {
	
	private static final Logger logger = Logger.getLogger(AuditDAOImpl.class);

	private static final int MAX_RESULT = 1;

	// Masked query texts, parameter names and column aliases.
	private static final String[] STRINGS = {
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare(""))
	};

	private static final String QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT = decode(prepare(""));

	private static final String QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT_USE_PRUNE =
			QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT.replace(decode(prepare("")), decode(prepare("")));
	
	private static final String QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT = decode(prepare(""));

	private static final String QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT_USE_PRUNE =
			QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT.replace(decode(prepare("")), decode(prepare("")));
	
	private static final String QUERY_ORG_ID = decode(prepare(""));

	private static final String EVENT_ID = decode(prepare(""));
	
	private static final String TIMESTAMP = decode(prepare(""));

	private static final String TIMEORID_COMPARATOR = decode(prepare(""));

	private static final String ORDER_BY = decode(prepare(""));
	
	private static final int FETCH_SIZE_LARGE_BATCH = 1000;

	private static final Calendar GMT = Calendar.getInstance(TimeZone.getTimeZone(decode(prepare(""))));

	public void saveOrUpdateAuditEvent(AuditEvent event) {
		if (event == null)
			throw new AlarmPointCouldNotSaveOrUpdateException(STRINGS[157]);
		
		getHibernateTemplate().saveOrUpdate(event);
	}
	
	public void saveOrUpdateAuditEvents(Collection<AuditEvent> events) {
		if (events == null)
			throw new AlarmPointCouldNotSaveOrUpdateException(STRINGS[158]);
		
		getHibernateTemplate().saveOrUpdateAll(events);
	}

	private long getOrgId(String orgName) {
		Query query = getSession().createQuery(QUERY_ORG_ID);
		query.setParameter(STRINGS[48], orgName);
		Long orgId = (Long) query.uniqueResult();
		if (orgId == null)
			throw new AlarmPointNotFoundException();
		return orgId;
	}
	
	public List<SynchronizerAuditEvent> getSynchronizerLevelEvents(String synchronizer) {
		Query query = getSession().createQuery(STRINGS[102]);
		query.setParameter(STRINGS[21], AlarmPointSyncLevelType.SYNCHRONIZER.name());
		query.setParameter(STRINGS[101], AlarmPointSyncLevelType.ORGANIZATION.name());
		query.setParameter(STRINGS[103], getOrgId(synchronizer));

		return query.list();
	}

	/**
	 * Returns the first batch of report rows for the event from the event log.
	 */
	public List<AuditReportRow> getEventAuditData(Event event, TimeZone timeZone, boolean forMSPSupport, boolean lookInHistoricTable) {
		int offset = 0;
		int maxResultSize = FETCH_SIZE_LARGE_BATCH;
		boolean isAccending = true;
	
		return getEventLogData(event, timeZone, forMSPSupport, lookInHistoricTable, offset, maxResultSize, isAccending);
	}

	public Map<Long, List<Long>> getNotificationIdTree(final Event event, boolean lookInHistoricTable) {
		String historySuffix = lookInHistoricTable ? STRINGS[24] : "";
		final String sql = STRINGS[107] + historySuffix
		  + STRINGS[106] + STRINGS[32] + historySuffix + STRINGS[105]
		  + STRINGS[45] + historySuffix + STRINGS[109]
		  + STRINGS[110]
		  + STRINGS[108];

		final Map<Long, List<Long>> notificationIdTree = new HashMap<Long, List<Long>>();
		getSession().doWork(new Work() {

			public void execute(Connection connection) throws SQLException {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setLong(1, event.getId());
				
					statement.setFetchSize(FETCH_SIZE_LARGE_BATCH);
					ResultSet result = statement.executeQuery();
				
					while (result.next()) {
						Long notificationId = result.getLong(1);
						Long parentNotificationId = result.getLong(2);
						if (result.wasNull())
							parentNotificationId = null;
						Long parentsParentId = result.getLong(3);
						if (result.wasNull())
							parentsParentId = null;
					
						// Prefer grand parent group, if applicable.
						if (parentsParentId != null)
							append(notificationId, parentsParentId, notificationIdTree);
						// Else prefer parent labeled notification, if applicable.
						else if (parentNotificationId != null)
							append(notificationId, parentNotificationId, notificationIdTree);
					}
				} finally {
					statement.close();
				}
			} 
		});
		
		return notificationIdTree;
	}
	
	public List<SynchronizerTableAuditRow> getSynchronizationTableCounts(String synchronizer) {
		Query query = getSession().createQuery(STRINGS[19]);
		query.setString(STRINGS[18], synchronizer);

		List<SynchronizerTableAuditRow> tableAuditRows = query.list();

		if (tableAuditRows.isEmpty()) {
			// Get the table counts
			Query tableQuery = getSession().createQuery(STRINGS[17]);
			tableQuery.setString(STRINGS[18], synchronizer);
			tableQuery.setString(STRINGS[21], AlarmPointSyncLevelType.TABLE.name());
			tableAuditRows = tableQuery.list();

			// Get the row counts with COMPLETE status and then the field counts with PARTIAL_FAILURE
			Query rowQuery = getSession().createQuery(STRINGS[16]);
			rowQuery.setString(0, synchronizer);
			rowQuery.setString(1, AlarmPointSyncLevelType.ROW.name());
			rowQuery.setString(2, AlarmPointSyncAuditEventType.COMPLETE.name());
			List<SynchronizerRowStatusCount> rowStatusCounts = rowQuery.list();
			applyRowResults(tableAuditRows, rowStatusCounts);
			
			Query fieldQuery = getSession().createQuery(STRINGS[20]);
			fieldQuery.setString(0, synchronizer);
			fieldQuery.setString(1, AlarmPointSyncLevelType.FIELD.name());
			fieldQuery.setString(2, AlarmPointSyncStatusType.PARTIAL_FAILURE.name());
			List<SynchronizerRowStatusCount> fieldStatusCounts = fieldQuery.list();
			applyRowResults(tableAuditRows, fieldStatusCounts);
		}
		return tableAuditRows;
	}

	private void applyRowResults(List<SynchronizerTableAuditRow> tableAuditRows, List<SynchronizerRowStatusCount> counts) {
		Iterator<SynchronizerTableAuditRow> it = tableAuditRows.iterator();
		Iterator<SynchronizerRowStatusCount> countIterator = counts.iterator();
		try {
			SynchronizerRowStatusCount row = countIterator.next();
			while (it.hasNext()) {
				SynchronizerTableAuditRow tableRow = it.next();
				while (row.sameAs(tableRow)) {
					row.setTableValue(tableRow);
					row = countIterator.next();
				}
			}
		}
		catch(NoSuchElementException e)
		{
			logger.debug(e.toString(), e);
		}

	}

	public List<SynchronizerFailureAuditRow> getSynchroniationTableFailures(String synchronizer, String tableName, String fieldName) {
		Query query = getSession().createQuery(FAILURE_SELECT.toString() + STRINGS[140] + FAILURE_WHERE.toString() + STRINGS[136]); 
		query.setString(0, synchronizer);
		query.setLong(1, getOrgId(tableName));
		query.setString(2, fieldName);
		query.setString(3, AlarmPointSyncStatusType.SUCCESS.name());
		query.setString(4, AlarmPointSyncLevelType.TABLE.name());
		List<SynchronizerFailureAuditRow> failures = query.list();

		query = getSession().createQuery(FAILURE_SELECT.toString() + FAILURE_SELECT_ROW.toString()
				+ STRINGS[134] + FAILURE_WHERE.toString() + STRINGS[138]); 
		query.setString(0, synchronizer);
		query.setLong(1, getOrgId(tableName));
		query.setString(2, fieldName);
		query.setString(3, AlarmPointSyncStatusType.SUCCESS.name());
		query.setString(4, AlarmPointSyncLevelType.ROW.name());
		failures.addAll(query.list());

		query = getSession().createQuery(FAILURE_SELECT.toString() + FAILURE_SELECT_ROW.toString()
				+ STRINGS[141] + STRINGS[135] + STRINGS[139] + FAILURE_WHERE.toString() + STRINGS[137]); 
		query.setString(0, synchronizer);
		query.setLong(1, getOrgId(tableName));
		query.setString(2, fieldName);
		query.setString(3, AlarmPointSyncStatusType.SUCCESS.name());
		query.setString(4, AlarmPointSyncLevelType.FIELD.name());
		failures.addAll(query.list());

		return failures;
	}
	
	private static final StringBuffer FAILURE_SELECT = 
		new StringBuffer(1024).append(decode(prepare(""))).append(decode(prepare(""))).append(decode(prepare("")))
			.append(decode(prepare(""))).append(decode(prepare(""))).append(decode(prepare("")))
			.append(decode(prepare(""))).append(decode(prepare(""))).append(decode(prepare("")));

	private static final StringBuffer FAILURE_SELECT_ROW = 
		new StringBuffer(1024).append(decode(prepare("")));

	private static final StringBuffer FAILURE_WHERE = 
		new StringBuffer(1024).append(decode(prepare(""))).append(decode(prepare("")))
			.append(decode(prepare(""))).append(decode(prepare(""))).append(decode(prepare("")))
			.append(decode(prepare(""))).append(decode(prepare("")));
	
	public List<ProcessAuditEvent> getProcessAuditEvents(long id) {
		return getProcessAuditEvents(id, null);
	}

	// If the className is null or the empty string, will get all of the ProcessAuditEvents for the
	// given id. Otherwise supply the processing operation class you want the specific ProcessAuditEvents
	// objects for the given id
	public List<ProcessAuditEvent> getProcessAuditEvents(final long id, String className) {

		Criteria criteria;

		if (StringUtility.isEmptyString(className))
		{
			criteria = getSession().createCriteria(ProcessAuditEvent.class);
		}
		else {

			criteria = getSession().createCriteria(className);
		}
		criteria.add(Restrictions.eq(EVENT_ID, id));
		criteria.addOrder(Order.asc(TIMESTAMP));

		return criteria.list();
	}

	@SuppressWarnings("unchecked")
	public List<PhoneCallAuditEvent> getPhoneAuditEventsForNotification(
			long notificationId) {
		Criteria criteria = getSession().createCriteria(PhoneCallAuditEvent.class);
		criteria.add(Restrictions.eq(STRINGS[112], notificationId));
		criteria.addOrder(Order.asc(TIMESTAMP));

		return criteria.list();
	}
	
	public UserServiceProviderAuditEvent getLastUserServiceProviderAuditEvent(
			long userServiceProviderId) {
		String queryText = QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT;
		if (isPartitionPruneAvailable()) {
			queryText = QUERY_LATEST_USER_SERVICE_PROVIDER_EVENT_USE_PRUNE;
		}
		
		Query q = getSession().createQuery(queryText);
		q.setParameter(STRINGS[4], userServiceProviderId);
		if (isPartitionPruneAvailable()) {
			q.setParameter(STRINGS[3], getTableName(UserServiceProviderAuditEvent.class));
		}
		q.setMaxResults(MAX_RESULT);
		List queryResults = q.list();
		if (queryResults != null && !queryResults.isEmpty()) {
			return (UserServiceProviderAuditEvent) queryResults.get(0);
		}
		
		return null;
	}
	
	public ProtocolServiceProviderAuditEvent getLastProtocolServiceProviderAuditEvent(
			long protocolServiceProviderId) {
		String queryText = QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT;
		if (isPartitionPruneAvailable()) {
			queryText = QUERY_LATEST_PROTOCOL_SERVICE_PROVIDER_EVENT_USE_PRUNE;
		}
		Query q = getSession().createQuery(queryText);
		q.setParameter(STRINGS[111], protocolServiceProviderId);
		if (isPartitionPruneAvailable()) {
			q.setParameter(STRINGS[3], getTableName(ProtocolServiceProviderAuditEvent.class));
		}
		q.setMaxResults(MAX_RESULT);
		List queryResults = q.list();
		if (queryResults != null && !queryResults.isEmpty()) {
			return (ProtocolServiceProviderAuditEvent) queryResults.get(0);
		}
		
		return null;
	}
	
	public List<DatasyncJobDetailsAuditEvent>  getSyncJobDetailsAuditEvent(String synchronizer) {
		String queryText = STRINGS[99];
		Query q = getSession().createQuery(queryText);
		q.setParameter(STRINGS[18], synchronizer);
		return q.list();
	}
	
	/**
	 * <p>Builds the notification rows of the event, each mapped to its child rows.</p>
	 * @param event The event.
	 * @param forMspSupport True if this request is being made on behalf of a company intended for MSP support.
	 * @return The notification rows mapped to their child rows.
	 */
	public Map<NotificationReportRow, List<NotificationReportRow>> getNotificationDataTree(Event event, boolean forMspSupport, TimeZone timeZone, boolean lookInHistoricTable) {
		boolean constrainToRootCompany = !forMspSupport;
		String historySuffix = lookInHistoricTable ? STRINGS[24] : "";
		String companyClause = constrainToRootCompany ? STRINGS[143] : "";
		final String sql =
			STRINGS[145] + historySuffix
		  + STRINGS[106] + STRINGS[32] + historySuffix
		  + STRINGS[146] + STRINGS[147] + STRINGS[32] + historySuffix + STRINGS[38]
		  + STRINGS[26] + STRINGS[148] + STRINGS[152] + STRINGS[142] + STRINGS[151] + STRINGS[153]
		  + historySuffix + STRINGS[149] + STRINGS[144] + companyClause + STRINGS[150]
		  + STRINGS[154];
		final DateFormat formatter = ActivityReportRowImpl.getPersonalizedDateFormatter(timeZone);
		final Map<Long, List<NotificationReportRow>> childRows = new TreeMap<Long, List<NotificationReportRow>>();
		final boolean forMspSupportfinal = forMspSupport;
		getSession().doWork(new Work() {

			public void execute(Connection connection) throws SQLException {
				PreparedStatement statement = connection.prepareStatement(sql);
				try {
					statement.setLong(1, event.getId());

					if (!forMspSupportfinal) {
						statement.setLong(2, event.getCompanyId());
						statement.setLong(3, event.getCompanyId());
					}
				
					statement.setFetchSize(FETCH_SIZE_LARGE_BATCH);
					ResultSet result = statement.executeQuery();

					Calendar gmt = (Calendar) GMT.clone();
					while (result.next()) {
						Long notificationId = result.getLong("");
						Timestamp startTime = result.getTimestamp("", gmt);
						String oparatorOrEmpty = result.getString("");
						String firstOrEmpty = result.getString("");
						String lastOrEmpty = result.getString("");
						String company = result.getString("");
						String department = result.getString("");
						String title = result.getString("");
						DeliveryStatus deliveryStatus = DeliveryStatus.valueOf(result.getString(""));
						String notes = result.getString("");
						Timestamp endTime = result.getTimestamp("", gmt);
						Long ownerCompanyId = result.getLong("");
						Long recipientLabelClientId = result.getLong("");
						if (result.wasNull())
							recipientLabelClientId = null;
						String ownerOrEmpty = result.getString("");
						String notificationType = result.getString("");
					
						// This is why we fetch company ID... if the owner's company ID and our original company ID
						//   do not match, we need to append something.
						long companyId = event.getCompanyId();
						boolean mspUserViewingClientNotification = (ownerCompanyId != 0L) && (companyId != ownerCompanyId);
						boolean isInitiation = NotificationType.INITIATION.name().equals(notificationType);
						boolean isConclusion = NotificationType.CONCLUSION.name().equals(notificationType);
						Long recipientId = result.getLong("");
						boolean hasData = result.getObject("") != null;
					
						String recipient = null;
						String owner = null;
						if (oparatorOrEmpty.equals("")) {
							// We'll leave it blank.
							recipient = "";
						}
						else if (oparatorOrEmpty.equals("")) {
							recipient = title;
							if (mspUserViewingClientNotification) {
								owner = getRecipientOwnerDescription(ownerOrEmpty, company, department);
							} else {
								owner = getRecipientOwnerDescription(company, department);
							}
						}
						else {
							RecipientNameUtility nameUtility = new RecipientNameUtility();
							if (mspUserViewingClientNotification) {
								recipient = nameUtility.getRecipientName(ownerOrEmpty,
										oparatorOrEmpty, firstOrEmpty, lastOrEmpty, company, department, title);
							} else {
								recipient = nameUtility.getRecipientName(oparatorOrEmpty,
										firstOrEmpty, lastOrEmpty, company, department, title);
							}
						}
					
						String startTimeFormattedInUserTimeZone =
							startTime == null ? "" : formatter.format(startTime);
						NotificationReportRow notificationReportRow = new NotificationReportRow(
								notificationId,
								startTime,
								startTimeFormattedInUserTimeZone,
								oparatorOrEmpty,
								recipientId, 
								recipient,
								recipientLabelClientId,
								owner,
								deliveryStatus,
								notes,
								endTime,
								endTime == null ? null : formatter.format(endTime),
								hasData,
								isInitiation,
								isConclusion);
					
						Long parentNotificationIdOrNull = result.getLong("");
						if (result.wasNull())
							parentNotificationIdOrNull = -1L;
					
						List<NotificationReportRow> siblings = childRows.get(parentNotificationIdOrNull);
						if (siblings == null)
							siblings = new ArrayList<NotificationReportRow>();
						siblings.add(notificationReportRow);
						childRows.put(parentNotificationIdOrNull, siblings);
					}
				} finally {
					statement.close();
				}
			}

		});
		
		Map<NotificationReportRow, List<NotificationReportRow>> notifications =
			new HashMap<NotificationReportRow, List<NotificationReportRow>>();
		for (List<NotificationReportRow> siblingRows : childRows.values()) {
			for (NotificationReportRow child : siblingRows) {
				List<NotificationReportRow> grandchildren = childRows.get(child.getNotificationId());
				if (grandchildren == null)
					grandchildren = Collections.emptyList();
				notifications.put(child, grandchildren);
			}
		}
		
		return notifications;
		
	}

	private <T> void append(T child, T parent,
				Map<T, List<T>> childIdsByParentId) {
		List<T> children = new ArrayList<T>();
		if (childIdsByParentId.containsKey(parent))
			children = childIdsByParentId.get(parent);
		if (!children.contains(child))
			children.add(child);
		childIdsByParentId.put(parent, children);
	}
	
	private String getRecipientOwnerDescription(String first, String second, String third) {
		StringBuilder sb = new StringBuilder(getRecipientOwnerDescription(second, third));
		if (!StringUtility.isEmptyString(first))
			sb.append(STRINGS[22]).append(first).append("");
		return sb.toString();
	}
	
	private String getRecipientOwnerDescription(String first, String second) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtility.isEmptyString(first))
			sb.append(first);
		if (!StringUtility.isEmptyString(second))
			sb.append(" ").append(second);
		return sb.toString();
	}
	
	
	public boolean isEventArchived(Event event) {
		String sql = STRINGS[156]; 

		SQLQuery query = getSession().createSQLQuery(sql);
		query.setParameter(0, event.getId());
		query.addScalar(STRINGS[155], LongType.INSTANCE);
		Long result = (Long) query.uniqueResult();
		
		return result != null;
	}

	/**
	 * 
	 * <p>Returns the size of the audit dataset for the report.</p>
	 * @param event The event.
	 * @param constrainToRootCompany False to filter by the company ID.
	 * @return Size of the audit data set.
	 */
	public long getEventReportDataSize(Event event, boolean constrainToRootCompany, boolean lookInHistoricTable) {
		boolean returnAllData = event.forbidRuntimeAuditData();
		if (returnAllData) {
			// Return all data from the event log.
			return getEventLogDataSize(event, constrainToRootCompany, lookInHistoricTable);
		} else {
			// Return paginated data from the audit trail.
			return getEventAuditDataSize(event, constrainToRootCompany, lookInHistoricTable);
		}
	}

	/**
	 * 
	 * <p>Returns the audit report rows for the specified event.</p>
	 * @param event The event.
	 * @param constrainToRootCompany False to filter by the company ID.
	 * @param offset Offset for paginating the report top-down.
	 * @param limit Limit for paginating the report top-down.
	 * @return List of report rows.
	 */
	public List<AuditReportRow> getEventReportData(Event event, TimeZone timeZone, boolean constrainToRootCompany,
			boolean lookInHistoricTable, int offset, int limit, boolean isAccending) {

		boolean returnAllData = event.forbidRuntimeAuditData();
		if (returnAllData) {
			// Return all data from the event log.
			return getEventLogData(event, timeZone, constrainToRootCompany, lookInHistoricTable, offset, limit, isAccending);
		} else {
			// Return paginated data from the audit trail.
			return getEventAuditData(event, timeZone, constrainToRootCompany, lookInHistoricTable, offset, limit, isAccending);
		}
	}

	private long getEventAuditDataSize(Event event, boolean constrainToRootCompany, boolean lookInHistoricTable) {
		String historicSuffix = lookInHistoricTable ? STRINGS[24] : "";
		String companyClause = constrainToRootCompany ? "" : STRINGS[32] + historicSuffix + STRINGS[38] + STRINGS[26];
		String orderClause = constrainToRootCompany ? "" : STRINGS[27];

		StringBuilder auditQuery = new StringBuilder().append(STRINGS[34]).append(historicSuffix)
		.append(STRINGS[35]).append(STRINGS[37]).append(STRINGS[40]).append(STRINGS[31]).append(STRINGS[46])
		.append(STRINGS[33]).append(STRINGS[41]).append(historicSuffix).append(STRINGS[29])
		.append(STRINGS[45]).append(historicSuffix).append(STRINGS[44]).append(STRINGS[32]).append(historicSuffix)
		.append(STRINGS[47]).append(STRINGS[39]).append(companyClause)
		.append(STRINGS[36]).append(STRINGS[25]).append(STRINGS[28]).append(STRINGS[23]).append(STRINGS[43])
		.append(orderClause);

		SQLQuery auditEventsQuery = getSession().createSQLQuery(auditQuery.toString());
		
		long companyId = event.getCompanyId();
		auditEventsQuery.setParameter(EVENT_ID, event.getId());
		if (!constrainToRootCompany) {
			auditEventsQuery.setParameter(STRINGS[30], companyId);
			auditEventsQuery.setParameter(STRINGS[42], companyId);
		}
		
		auditEventsQuery.setParameterList(STRINGS[7], getFilterTypes());
		Number audits = (Number) auditEventsQuery.uniqueResult();
		return audits.longValue();
	}
	
	private List<AuditReportRow> getEventAuditData(Event event, TimeZone timeZone, boolean constrainToRootCompany, boolean lookInHistoricTable,
			int offset, int limit, boolean isAccending) {
		String historicSuffix = lookInHistoricTable ? STRINGS[24] : "";
		String companyClause = constrainToRootCompany ? "" : STRINGS[32] + historicSuffix + STRINGS[38] + STRINGS[26];
		String orderClause = constrainToRootCompany ? "" : STRINGS[27];
		String timestampOrder = isAccending ? STRINGS[94] : STRINGS[84];

		StringBuilder auditQuery = new StringBuilder().append(STRINGS[91]).append(historicSuffix)
		.append(STRINGS[35]).append(STRINGS[37]).append(STRINGS[40]).append(STRINGS[31]).append(STRINGS[46])
		.append(STRINGS[33]).append(STRINGS[41]).append(historicSuffix).append(STRINGS[29])
		.append(STRINGS[45]).append(historicSuffix).append(STRINGS[44]).append(STRINGS[32]).append(historicSuffix)
		.append(STRINGS[47]).append(STRINGS[39]).append(companyClause)
		.append(STRINGS[36]).append(STRINGS[25]).append(STRINGS[28]).append(STRINGS[23]).append(STRINGS[43])
		.append(orderClause).append(timestampOrder);

		List<AuditReportRow> rows = new ArrayList<AuditReportRow>();

		SQLQuery auditEventsQuery = getSession().createSQLQuery(auditQuery.toString());
		auditEventsQuery.addScalar(STRINGS[83], new CustomType(new TimestampUTCUserType()));
		auditEventsQuery.addScalar(STRINGS[69], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[82], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[52], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[62], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[87], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[63], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[64], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[56], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[58], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[42], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[78], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[76], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[57], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[86], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[54], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[55], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[53], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[68], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[71], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[81], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[67], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[93], StandardBasicTypes.INTEGER);	
		auditEventsQuery.addScalar(STRINGS[88], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[15], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[51], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[74], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[92], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[80], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[72], StandardBasicTypes.LONG);

		Long companyId = event.getCompanyId();
		auditEventsQuery.setParameter(EVENT_ID, event.getId());
		if (!constrainToRootCompany) {
			auditEventsQuery.setParameter(STRINGS[30], companyId);
			auditEventsQuery.setParameter(STRINGS[42], companyId);
		}
		
		auditEventsQuery.setParameterList(STRINGS[7], getFilterTypes());

		if (offset > 0) auditEventsQuery.setFirstResult(offset);
		if (limit > 0) auditEventsQuery.setMaxResults(limit);
		
		auditEventsQuery.setResultTransformer(Transformers.aliasToBean(InnerAuditReportRow.class));

		List resultList = auditEventsQuery.list();
		
		if (resultList != null && !resultList.isEmpty()) {
			for (Object rowObj : resultList) {
				rows.add(((InnerAuditReportRow) rowObj).getReportRow(companyId));
			}
		}

		return rows;
	}

	private long getEventLogDataSize(Event event, boolean constrainToRootCompany, boolean lookInHistoricTable) {
		String historicSuffix = lookInHistoricTable ? STRINGS[24] : "";
		String companyClause = constrainToRootCompany ? "" : STRINGS[75];

		StringBuilder auditQuery = new StringBuilder().append(STRINGS[104]).append(historicSuffix).append(STRINGS[35])
		.append(STRINGS[61]).append(STRINGS[85]).append(STRINGS[89]).append(STRINGS[59]).append(STRINGS[70])
		.append(STRINGS[60]).append(STRINGS[50]).append(STRINGS[73]).append(STRINGS[79])
		.append(STRINGS[90]).append(STRINGS[66]).append(companyClause);

		SQLQuery auditEventsQuery = getSession().createSQLQuery(auditQuery.toString());
		
		long companyId = event.getCompanyId();
		auditEventsQuery.setParameter(EVENT_ID, event.getId());
		if (!constrainToRootCompany) {
			auditEventsQuery.setParameter(STRINGS[30], companyId);
			auditEventsQuery.setParameter(STRINGS[42], companyId);
		}
		
		auditEventsQuery.setParameterList(STRINGS[7], getFilterTypes());
		Number audits = (Number) auditEventsQuery.uniqueResult();
		return audits.longValue();
	}
	
	private List<AuditReportRow> getEventLogData(Event event, TimeZone timeZone, boolean constrainToRootCompany, boolean lookInHistoricTable,
			int offset, int limit, boolean isAccending) {
		String historicSuffix = lookInHistoricTable ? STRINGS[24] : "";
		String companyClause = constrainToRootCompany ? "" : STRINGS[75];
		String timestampOrder = isAccending ? STRINGS[49] : STRINGS[84];

		StringBuilder auditQuery = new StringBuilder().append(STRINGS[65]).append(historicSuffix).append(STRINGS[35])
		.append(STRINGS[61]).append(STRINGS[85]).append(STRINGS[89]).append(STRINGS[77]).append(STRINGS[59]).append(STRINGS[70])
		.append(STRINGS[60]).append(STRINGS[50]).append(STRINGS[73]).append(STRINGS[79])
		.append(STRINGS[90]).append(STRINGS[66]).append(companyClause).append(timestampOrder);

		List<AuditReportRow> rows = new ArrayList<AuditReportRow>();

		SQLQuery auditEventsQuery = getSession().createSQLQuery(auditQuery.toString());
		auditEventsQuery.addScalar(STRINGS[83], new CustomType(new TimestampUTCUserType()));
		auditEventsQuery.addScalar(STRINGS[69], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[82], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[52], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[62], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[87], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[63], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[64], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[56], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[58], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[42], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[78], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[76], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[57], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[86], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[54], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[55], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[53], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[68], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[71], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[81], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[67], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[88], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[15], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[51], StandardBasicTypes.STRING);
		auditEventsQuery.addScalar(STRINGS[74], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[80], StandardBasicTypes.LONG);
		auditEventsQuery.addScalar(STRINGS[72], StandardBasicTypes.LONG);

		Long companyId = event.getCompanyId();
		auditEventsQuery.setParameter(EVENT_ID, event.getId());
		if (!constrainToRootCompany) {
			auditEventsQuery.setParameter(STRINGS[30], companyId);
			auditEventsQuery.setParameter(STRINGS[42], companyId);
		}
		
		auditEventsQuery.setParameterList(STRINGS[7], getFilterTypes());

		if (offset > 0) auditEventsQuery.setFirstResult(offset);
		if (limit > 0) auditEventsQuery.setMaxResults(limit);
		
		auditEventsQuery.setResultTransformer(Transformers.aliasToBean(InnerAuditReportRow.class));

		List resultList = auditEventsQuery.list();
		
		if (resultList != null && !resultList.isEmpty()) {
			for (Object rowObj : resultList) {
				rows.add(((InnerAuditReportRow) rowObj).getReportRow(companyId));
			}
		}

		return rows;
	}
	
	/** 
	 * @param event The event.
	 * @param archived True if this event has been archived.
	 * @param constrainToRootCompany False to specify that we must filter by the company ID.
	 * @param notificationId The notification ID.
	 * @return The number of events that match this notification ID.
	 */
	public int getTotalNumberOfAuditEventsForRecipient(Event event, boolean archived,
			boolean constrainToRootCompany, long notificationId) {
		String sql2 = constrainToRootCompany ? "" : STRINGS[11];
		String companyClause = constrainToRootCompany ? "" : STRINGS[10];
		String sql = STRINGS[9] + companyClause + STRINGS[6] + sql2;
		if (archived)
			sql = sql.replace(STRINGS[2], STRINGS[0]);
		
		SQLQuery query = getSession().createSQLQuery(sql);
		query.addScalar(STRINGS[8], StandardBasicTypes.INTEGER);
		query.setParameter(EVENT_ID, event.getId());
		query.setParameter(STRINGS[12], notificationId);
		query.setParameterList(STRINGS[7], getFilterTypes());
		if (!constrainToRootCompany)
			query.setParameter(STRINGS[5], event.getCompanyId());
		int totalNumberOfAuditEvents =
			((Integer) query.uniqueResult()).intValue();
		return totalNumberOfAuditEvents;
	}

	/** 
	 * @param event The event.
	 * @param archived True if this event has been archived.
	 * @return The ID of the audit event that occurred first, or 0 if there is none.
	 */
	public long getEarliestAuditEventId(Event event, boolean archived) {
		String sql = STRINGS[1];
		if (archived)
			sql = sql.replace(STRINGS[2], STRINGS[0]);
		
		SQLQuery query = getSession().createSQLQuery(sql);
		query.setParameter(EVENT_ID, event.getId());
		query.setMaxResults(1);
		List queryResults = query.list();
		if (queryResults.isEmpty())
			return 0L;

		return ((Number) queryResults.get(0)).longValue();
	}

	/** 
	 * @param event The event.
	 * @param archived True if this event has been archived.
	 * @return The ID of the oldest audit event, or 0 if there is none.
	 */
	public long getOldestAuditEventId(Event event, boolean archived) {
		String sql = STRINGS[95];
		if (archived)
			sql = sql.replace(STRINGS[2], STRINGS[0]);
		
		SQLQuery query = getSession().createSQLQuery(sql);
		query.setParameter(EVENT_ID, event.getId());
		query.setMaxResults(1);
		List queryResults = query.list();
		if (queryResults.isEmpty())
			return 0L;

		return ((Number) queryResults.get(0)).longValue();
	}
	
	/**
	 * Call this method to get the number of events older than the one specified by the ID passed in.
	 * @param event The event we want the report for.
	 * @param archived If this entry is archived or not.
	 * @param forMspSupport True if it's MSP support, which skips the company ID filter.
	 * @param notificationId The audit trail we want the number of events for.
	 * @param auditId The audit ID of the reference event.
	 * @param inclusive True to include the referenced event in the result, false otherwise.
	 * @return The number of AuditEvents for this audit trail that are older than the event passed to this method.
	 */
	public int getNumberOfOlderAuditEventsForRecipient(Event event, boolean archived,
			boolean forMspSupport, long notificationId, long auditId, boolean inclusive) {
		return getNumberOfAuditEventsForRecipient(event, archived, forMspSupport, notificationId, auditId, true, inclusive);
	}
	
	/**
	 * Call this method to get the number of events that occurred before the event specified by auditId.
	 * @param event The event to get the number of earlier audit events for.
	 * @param archived Is this entry archived or not.
	 * @param forMspSupport Specify whether this event is for MSP support only.
	 * @param notificationId The audit ID trail for which we want the number of earlier audit events.
	 * @param auditId The audit event entry.
	 * @param inclusive True to include the referenced event in the result, false otherwise.
	 * @return The number of events that occurred before the one referenced by auditId.
	 */
	public int getNumerOfEarlierAuditEventsForRecipient(Event event, boolean archived,
			boolean forMspSupport, long notificationId, long auditId, boolean inclusive) {
		return getNumberOfAuditEventsForRecipient(event, archived, forMspSupport, notificationId, auditId, false, inclusive);
	}
	
	/**
	 * Call this method to get the page number of the next audit event entry.
	 * @param event The event we want the report for.
	 * @param archived If this entry is archived or not.
	 * @param constrainToRootCompany False to filter by company ID, or True if it's MSP support.
	 * @param notificationId The audit trail we want the number of events for.
	 * @param auditId The referenced event.
	 * @param pageSize The number of entries per page.
	 * @param moveBackwards Whether we want the previous page relative to the one with auditId
	 * @param inclusive True to include the referenced event in the result, false otherwise.
	 * @return The page number of the next audit event entry, or -1 if there is none.
	 */
	public int getNextPageNumberForRecipient(Event event, boolean archived,
			boolean constrainToRootCompany, long notificationId, long auditId,
			int pageSize, boolean moveBackwards, boolean inclusive) {
		int rowIndex = getNextAuditEventRowIndex(event, archived, constrainToRootCompany, notificationId, auditId,
			moveBackwards, inclusive);
		// Increment by one to turn the row index into a row count.
		rowIndex++;
	
		int totalPages = 0;
		if (rowIndex == 0) {
			totalPages = -1;
		} else {
			totalPages = rowIndex / pageSize;
			if ((rowIndex % pageSize) > 0) totalPages++;
		}
		return totalPages;
	}
	
	/**
	 * Gets the row index of the next event to be viewed based on the event to be viewed next and
	 * the current event.
	 * @param event The event we want the next row index for.
	 * @param archived If this entry is archived or not.
	 * @param constrainToRootCompany False to filter by company ID, or True if it's MSP support.
	 * @param notificationId The id of the current audit trail the current recipient belongs to.
	 * @param nextAuditId The next audit id to view, which is the current event in this report.
	 * @param isNewer Set to true to indicate we want the row index for an event that occured after
	 * the nextAuditId, set to false to indicate we want the row index for an event that occurred
	 * before the nextAuditId.
	 * @param inclusive Set to true to include the ID in the pageable result set, set to false to
	 * exclude it.
	 * @return The row index of the next event, or -1 if there is none.
	 */
	public int getNextAuditEventRowIndex(Event event, boolean archived, boolean constrainToRootCompany,
			long notificationId, long nextAuditId, boolean isNewer, boolean inclusive)
	{
		int totalRecords = 0;
		int rowIndex = -1;
		String filterByCompanyId = constrainToRootCompany ? "" : STRINGS[11];
		String filterByOwnerId = constrainToRootCompany ? "" : STRINGS[128];
		String unionSelect = constrainToRootCompany ? "" : STRINGS[130] + filterByCompanyId + STRINGS[125];
		String filterByNotificationId = nextAuditId > 0 ? STRINGS[119] : "";
		
		String sql1 = STRINGS[133] + filterByOwnerId + STRINGS[132] + filterByNotificationId + filterByCompanyId + ORDER_BY;
		
		String filterByEarlierEvent = 
			STRINGS[117] +
			(inclusive ? "" : "") +
			STRINGS[127] +
			STRINGS[124] +
			(inclusive ? STRINGS[116] : STRINGS[113]) +
			STRINGS[123];
		String sql2 = STRINGS[118] + filterByEarlierEvent + STRINGS[120] + unionSelect;
		
		if ((isNewer && inclusive) || (!isNewer && !inclusive))
		{
			sql2 = sql2.replace(TIMEORID_COMPARATOR, "");
			sql1 = sql1.replace(ORDER_BY, STRINGS[126])
				.replace(TIMEORID_COMPARATOR, "");
		}
		else
		{
			sql2 = sql2.replace(TIMEORID_COMPARATOR, "");
			sql1 = sql1.replace(ORDER_BY, STRINGS[129])
				.replace(TIMEORID_COMPARATOR, "");
		}
		
		if (archived)
		{
			sql2 = sql2.replace(STRINGS[2], STRINGS[0]);
			sql1 = sql1.replace(STRINGS[2], STRINGS[0]);
		}
		
		SQLQuery queryOne = getSession().createSQLQuery(sql1);
		if (nextAuditId > 0)
			queryOne.setParameter(STRINGS[122], nextAuditId);
		queryOne.setParameter(EVENT_ID, event.getId());
		queryOne.setParameter(STRINGS[12], notificationId);
		queryOne.setParameterList(STRINGS[7], getFilterTypes());
		if (!constrainToRootCompany)
			queryOne.setParameter(STRINGS[5], event.getCompanyId());
		queryOne.addScalar(STRINGS[121], new CustomType(new TimestampUTCUserType()));
		queryOne.addScalar(STRINGS[131], StandardBasicTypes.LONG);
		queryOne.setMaxResults(1);
		
		List queryOneResults = queryOne.list();
		long prevAuditId = 0;
		if (queryOneResults != null && !queryOneResults.isEmpty()) {
			for (Object rowObj : queryOneResults) {
				Object[] row = (Object[]) rowObj;
				prevAuditId = (Long) row[1];
			}
			
			SQLQuery queryTwo = getSession().createSQLQuery(sql2);
			queryTwo.setParameter(EVENT_ID, event.getId());
			queryTwo.setParameter(STRINGS[15], prevAuditId);
			queryTwo.setParameterList(STRINGS[7], getFilterTypes());
			if (!constrainToRootCompany)
				queryTwo.setParameter(STRINGS[5], event.getCompanyId());
			queryTwo.addScalar(STRINGS[8], StandardBasicTypes.INTEGER);
			totalRecords = ((Integer)queryTwo.uniqueResult()).intValue();
			rowIndex = totalRecords - 1;
		}
		return rowIndex;
	}
	
	/**
	 * <p>Call this method to get the parent CI notification object of the notification ID specified.</p>
	 */
	public Recipient getParentRecipient(Event event, boolean archived,
			boolean constrainToRootCompany, long notificationId)
	{
		String filterByCompanyId = constrainToRootCompany ? "" : STRINGS[96];
		
		String sql = STRINGS[98] +
		NotificationCategory.LIVE + STRINGS[97] +
		filterByCompanyId;
		
		return findRecipient(sql, event, archived, constrainToRootCompany, notificationId);
	}

	/**
	 * Get the grandparent recipient for the specified recipient ID.
	 * @param event The event.
	 * @param archived True if this event has been archived.
	 * @param constrainToRootCompany False to specify that we must filter by the company ID.
	 * @param notificationId The notification ID.
	 * @return The recipient.
	 */
	public Recipient getGrandParentRecipient(Event event,
			boolean archived, boolean constrainToRootCompany, long notificationId) {
		String filterByCompanyId = constrainToRootCompany ? "" : STRINGS[96];
		String sql = STRINGS[100] + filterByCompanyId;
		return findRecipient(sql, event, archived, constrainToRootCompany, notificationId);
	}

	private Recipient findRecipient(String sql, Event event, boolean archived,
			boolean constrainToRootCompany, long notificationId) {
		if (archived)
			sql = sql.replace(STRINGS[2], STRINGS[0]);
		SQLQuery queryParent = getSession().createSQLQuery(sql);
		queryParent.setParameter(STRINGS[15], notificationId);
		if (!constrainToRootCompany)
			queryParent.setParameter(STRINGS[5], event.getCompanyId());
		queryParent.addScalar(STRINGS[14], StandardBasicTypes.LONG);
		queryParent.addScalar(STRINGS[13], new CustomType(new RecipientCategoryUserType()));
		queryParent.setMaxResults(1);

		List queryResults = queryParent.list();
		
		if (queryResults != null && !queryResults.isEmpty()) {
			Object firstRow = queryResults.get(0);
			Object[] row = (Object[]) firstRow;
			GroupableRecipientImpl recipient = new GroupableRecipientImpl();
			recipient.setCategory((RecipientCategory) row[1]);
			recipient.setId((Long) row[0]);
			
			return recipient;
		}
		
		return null;
	}
	
	/**
	 * @param event The event we want the report for.
	 * @param archived If this entry is archived or not.
	 * @param constrainToRootCompany False to filter by company ID, or True if it's MSP support.
	 * @param notificationId The audit trail we want the number of events for.
	 * @param auditId The audit ID the start counting from, or 0 if we want the total.
	 * @param older Set to true if we want the number of older events, set to false to exclude events older
	 * than the one referenced by auditId.
	 * @param inclusive Set to true if we want the ID, passed in by the auditId parameter, to be included in the row
	 * count, false otherwise.
	 * @return The number of audit events for this recipient.
	 */
	private int getNumberOfAuditEventsForRecipient(Event event, boolean archived,
			boolean constrainToRootCompany, long notificationId, long auditId, boolean older, boolean inclusive)
	{
		String constrainToCompanyId = constrainToRootCompany ? "" : STRINGS[11];
		String companyClause = constrainToRootCompany ? "" : STRINGS[10];
		String join = STRINGS[115];
		String sql = STRINGS[9] + companyClause + STRINGS[6] + join + constrainToCompanyId;
		
		if (archived)
			sql = sql.replace(STRINGS[2], STRINGS[0]);
		
		if (older)
		{
			if (inclusive)
			{
				sql = sql.replace(TIMEORID_COMPARATOR, STRINGS[113]);
			}
			else
			{
				sql = sql.replace(TIMEORID_COMPARATOR, "");
			}
		}
		else
		{
			if (inclusive)
			{
				sql = sql.replace(TIMEORID_COMPARATOR, STRINGS[116]);
			}
			else
			{
				sql = sql.replace(TIMEORID_COMPARATOR, "");
			}
		}
		
		SQLQuery query = getSession().createSQLQuery(sql);
		if (auditId > 0)
			query.setParameter(STRINGS[114], auditId);
		query.addScalar(STRINGS[8], StandardBasicTypes.INTEGER);
		query.setParameter(EVENT_ID, event.getId());
		query.setParameter(STRINGS[12], notificationId);
		query.setParameterList(STRINGS[7], getFilterTypes());
		
		if (!constrainToRootCompany)
			query.setParameter(STRINGS[5], event.getCompanyId());

		return ((Integer)query.uniqueResult()).intValue();
	}
	
	/**
	 * Gets the filtered audit types as strings for the query parameter list.
	 * @return An array of string ids for the audit filters.
	 */
	private String[] getFilterTypes()
	{
		String[] filteredTypes = new String[FILTERED_TYPES.size()];
		for (int i = 0; i < FILTERED_TYPES.size(); i++) {
			Object filter = FILTERED_TYPES.get(i);
			filteredTypes[i] = filter.toString();
		}
		return filteredTypes;
	}
	
	public void waitForPersist(long auditID, long timeout, TimeUnit unit) throws TimeoutException, InterruptedException{
		getHibernateTemplate().flush();
	}

	// First step of unmasking a stored string; decode(char[]) finishes it.
	private static char[] prepare(String masked) {
		char[] chars = masked.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x37;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

}
