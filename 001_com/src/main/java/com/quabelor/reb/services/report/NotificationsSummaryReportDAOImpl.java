/*
 * Runs native SQL reports over live notifications through the Hibernate session inherited from
 * HibernateDaoSupport, returning per-state counts, sorted and paged rows, export rows, overall
 * counters, event counts, and lists of domain names and device types. Each report or export method
 * takes a constant query text, rewrites it as a string through processCustomDBFunctions,
 * addCustomFilters and addOrgFilters, then creates the query, registers query spaces, and binds
 * parameters with setNamedParameters. The text must be final before that binding, because the
 * parameter names are read back from the finished query. Declared scalars are mapped onto row
 * beans with aliasToBean. All SQL text and aliases are static constants built once at class load
 * by decode.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.dao.hibernate.types.DeviceTypeUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.rows.AllRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.DeliveredRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.ExportRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.FailedRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.PendingRowImpl;
import com.quabelor.reb.client.reporting.livenotifications.rows.RespondedRowImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * DAO for the Notifications Summary Report
 * 
 */
public class NotificationsSummaryReportDAOImpl extends HibernateDaoSupport implements LiveNotificationsReportDAO
{
	private static final String QUERY_RESPONDED_NOTIFICATIONS_REPORT = decode("");
	private static final String COUNT_RESPONDED_LIVE_NOTIFICATIONS = decode("");
	/**
	 * Placeholder that addCustomFilters replaces everywhere it occurs, either with the chosen
	 * filter fragments or with nothing.
	 */
	private static final String CUSTOM_FILTER = decode("");
	private static final String COUNT_ALL_LIVE_NOTIFICATIONS = decode("");
	/**
	 * Chosen by addOrgFilters in place of MSP_CLAUSE when orgId is non-zero and isMSP is false;
	 * MSP_FILTER_SQL is used when isMSP is true.
	 */
	private static final String NONMSP_FILTER_SQL = decode("");
	private static final String QUERY_DOMAIN_NAMES = decode("");
	private static final String DELIVERED_LIVE_NOTIFICATIONS = decode("");
	private static final String ALL_LIVE_NOTIFICATIONS_COMMON = decode("");
	private static final String COUNT_FAILED_LIVE_NOTIFICATIONS = decode("");
	private static final String JOIN_FROM = decode("");
	/**
	 * Placeholder replaced by addOrgFilters, getDomainNames and getDeviceTypes; any query that
	 * lacks it is left unchanged by those replacements.
	 */
	private static final String MSP_CLAUSE = decode("");
	private static final String QUERY_DEVICE_TYPES = decode("");
	private static final String QUERY_ALL_NOTIFICATIONS_EXPORT_SQL = decode("");
	private static final String PENDING_LIVE_NOTIFICATIONS = decode("");
	/**
	 * Run unchanged by getEventCount, with no placeholder replacement and no database-specific
	 * rewriting.
	 */
	private static final String EVENT_COUNTER = decode("");
	private static final String QUERY_FAILED_NOTIFICATIONS_REPORT = decode("");
	private static final String DELIVERED_LIVE_NOTIFICATIONS_FILTER = decode("");
	private static final String ALL_LIVE_NOTIFICATIONS_FILTER = decode("");
	/**
	 * Used only by getNotificationCounters, which applies the org clause but no custom filters and
	 * no database-specific rewriting.
	 */
	private static final String QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER = decode("");
	private static final String COUNT_DELIVERED_LIVE_NOTIFICATIONS = decode("");
	private static final String RESPONDED_LIVE_NOTIFICATIONS_COMMON = decode("");
	private static final String QUERY_DELIVERED_NOTIFICATIONS_REPORT = decode("");
	/**
	 * Appended by addCustomFilters when the event-domain filter entry is non-empty; the
	 * device-type and notification-id fragments below work the same way for their own filter
	 * positions.
	 */
	private static final String CUSTOM_FILTER_EVENT_DOMAIN_SQL = decode("");
	private static final String PENDING_LIVE_NOTIFICATIONS_FILTER = decode("");
	private static final String QUERY_ALL_LIVE_NOTIFICATIONS = decode("");
	/**
	 * Registered as a synchronized query space so Hibernate knows which data these native queries
	 * read when deciding what to flush or invalidate.
	 */
	private static final String AUDIT_EVS_ALL = decode("");
	private static final String COUNT_PENDING_LIVE_NOTIFICATIONS = decode("");
	private static final String QUERY_NOTIFICATIONS_EXPORT_COMMON_SQL = decode("");
	private static final String FAILURE_LIVE_NOTIFICATIONS_FILTER = decode("");
	private static final String RESPONDED_LIVE_NOTIFICATIONS_FILTER = decode("");
	private static final String CUSTOM_FILTER_NOTIFICATION_ID_SQL = decode("");
	private static final String CUSTOM_FILTER_DEVICE_TYPE_SQL = decode("");
	private static final String FAILURE_LIVE_NOTIFICATIONS = decode("");
	private static final String MSP_FILTER_SQL = decode("");
	private static final String NOTIFICATIONS_SUMMARY = decode("");
	private static final String QUERY_PENDING_NOTIFICATIONS_REPORT = decode("");

	/**
	 * Entries are looked up only by position and serve as scalar aliases, named parameter names,
	 * SQL fragments and an error prefix, so inserting or reordering an entry shifts the meaning of
	 * every index used below.
	 */
	private static final String[] STRINGS = new String[] {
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
		decode("")
	};

	/**
	 * Each export header places a LiveNotificationReportState's string form between two fragments,
	 * so changing that string changes the SQL text; the export methods append a state-specific
	 * body to it.
	 */
	private static final String QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL =
		decode("") + LiveNotificationReportState.FAILURE + decode("");
	private static final String QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL =
		decode("") + LiveNotificationReportState.RESPONDED + decode("");
	private static final String QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL =
		decode("") + LiveNotificationReportState.DELIVERED + decode("");
	private static final String QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL =
		decode("") + LiveNotificationReportState.PENDING + decode("");
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPendingNotificationsCount(final long orgId, final String[] filters, final Date startDate,
			final Date endDate, final boolean isMSP, final long ownerId)
	{
		// Casting through Number accepts whatever numeric type the driver returns for the count,
		// and intValue narrows it to an int.
		return ((Number)getCountQuery(COUNT_PENDING_LIVE_NOTIFICATIONS, orgId, filters, startDate, endDate,
				isMSP, ownerId).uniqueResult()).intValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getPendingNotifications(final long orgId,
			final LiveNotificationsReportDTO.PendingNotificationsColumn column, final boolean ascending,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		// getReportQuery applies database rewriting, filters, the org clause, sorting and paging,
		// and declares the common scalars; only the state-specific extras are added here.
		final SQLQuery query = getReportQuery(QUERY_PENDING_NOTIFICATIONS_REPORT, orgId, column, ascending,
				filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		// Once scalars are declared, Hibernate returns only those columns, so every alias must be
		// declared and must match a settable PendingRowImpl property, or aliasToBean fails while
		// building rows.
		query.addScalar(STRINGS[41], StandardBasicTypes.LONG);
		query.setResultTransformer(Transformers.aliasToBean(PendingRowImpl.class));
		return query.list();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getExportPendingNotifications(final long orgId, final String[] filters,
			final Date startDate, final Date endDate, final int firstResult, final int maxResults,
			final boolean isMSP, final long ownerId)
	{
		// Export text is the state header plus the state's body; getExportQuery appends its own
		// trailing fragment and declares the wider export scalar set.
		final SQLQuery query = getExportQuery(QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL + PENDING_LIVE_NOTIFICATIONS,
				orgId, filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		// All export methods share ExportRowImpl, so it must accept every alias that
		// addCommonExportScalars declares.
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		return query.list();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFailedNotificationsCount(final long orgId, final String[] filters, final Date startDate,
			final Date endDate, final boolean isMSP, final long ownerId)
	{
		return ((Number)getCountQuery(COUNT_FAILED_LIVE_NOTIFICATIONS, orgId, filters, startDate, endDate,
				isMSP, ownerId).uniqueResult()).intValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getFailedNotifications(final long orgId,
			final LiveNotificationsReportDTO.FailedNotificationsColumn column, final boolean ascending,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		final SQLQuery query = getReportQuery(QUERY_FAILED_NOTIFICATIONS_REPORT, orgId, column, ascending,
				filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		// The failed view adds one UTC timestamp column on top of the common scalars.
		query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
		query.setResultTransformer(Transformers.aliasToBean(FailedRowImpl.class));
		return query.list();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getExportFailedNotifications(final long orgId,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		final SQLQuery query = getExportQuery(QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL + FAILURE_LIVE_NOTIFICATIONS,
				orgId, filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		return query.list();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDeliveredNotificationsCount(final long orgId, final String[] filters, final Date startDate,
			final Date endDate, final boolean isMSP, final long ownerId)
	{
		return ((Number)getCountQuery(COUNT_DELIVERED_LIVE_NOTIFICATIONS, orgId, filters, startDate, endDate,
				isMSP, ownerId).uniqueResult()).intValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getDeliveredNotifications(final long orgId,
			final LiveNotificationsReportDTO.DeliveredNotificationsColumn column, final boolean ascending,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		final SQLQuery query = getReportQuery(QUERY_DELIVERED_NOTIFICATIONS_REPORT, orgId, column, ascending,
				filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		// The delivered view adds one UTC timestamp, the same alias the responded and all-rows
		// views also declare.
		query.addScalar(STRINGS[11], new CustomType(new TimestampUTCUserType()));
		query.setResultTransformer(Transformers.aliasToBean(DeliveredRowImpl.class));
		return query.list();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getExportDeliveredNotifications(final long orgId,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		final SQLQuery query = getExportQuery(QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL + DELIVERED_LIVE_NOTIFICATIONS,
				orgId, filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		return query.list();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRespondedNotificationsCount(final long orgId, final String[] filters, final Date startDate,
			final Date endDate, final boolean isMSP, final long ownerId)
	{
		return ((Number)getCountQuery(COUNT_RESPONDED_LIVE_NOTIFICATIONS, orgId, filters, startDate, endDate,
				isMSP, ownerId).uniqueResult()).intValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getRespondedNotifications(final long orgId,
			final LiveNotificationsReportDTO.RespondedNotificationsColumn column, final boolean ascending,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		final SQLQuery query = getReportQuery(QUERY_RESPONDED_NOTIFICATIONS_REPORT, orgId, column, ascending,
				filters, startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		// The responded view adds two UTC timestamps and one string column, so RespondedRowImpl
		// needs all three properties.
		query.addScalar(STRINGS[11], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[26], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[14], StandardBasicTypes.STRING);
		query.setResultTransformer(Transformers.aliasToBean(RespondedRowImpl.class));
		return query.list();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getExportRespondedNotifications(final long orgId,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		// The body appended here is RESPONDED_LIVE_NOTIFICATIONS_COMMON, which is also why the
		// responded header alone is not a complete query.
		final SQLQuery query = getExportQuery(QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL +
				RESPONDED_LIVE_NOTIFICATIONS_COMMON, orgId, filters, startDate, endDate, firstResult, maxResults,
				isMSP, ownerId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		return query.list();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getAllNotificationsCount(final long orgId, final String[] filters, final Date startDate,
			final Date endDate, final boolean isMSP, final long ownerId)
	{
		return ((Number)getCountQuery(COUNT_ALL_LIVE_NOTIFICATIONS, orgId, filters, startDate, endDate,
				isMSP, ownerId).uniqueResult()).intValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getAllNotifications(final long orgId,
			final LiveNotificationsReportDTO.TotalNotificationsColumn column, final boolean ascending,
			final String[] filters, final Date startDate, final Date endDate, final int firstResult,
			final int maxResults, final boolean isMSP, final long ownerId)
	{
		// The all-rows view declares the union of the extra columns from the failed, delivered and
		// responded views, so AllRowImpl must carry all four.
		final SQLQuery query = getReportQuery(QUERY_ALL_LIVE_NOTIFICATIONS, orgId, column, ascending, filters,
				startDate, endDate, firstResult, maxResults, isMSP, ownerId);
		query.addScalar(STRINGS[11], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[26], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[8], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[14], StandardBasicTypes.STRING);
		query.setResultTransformer(Transformers.aliasToBean(AllRowImpl.class));
		return query.list();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<LiveNotificationsReportDTO.Row> getExportAllNotifications(final long orgId, final String[] filters,
			final Date startDate, final Date endDate, final int firstResult, final int maxResults,
			final boolean isMSP, final long ownerId)
	{
		// STRINGS[7] is passed as the whole export text, with no state header in front of it.
		final SQLQuery query = getExportQuery(STRINGS[7], orgId, filters, startDate, endDate, firstResult,
				maxResults, isMSP, ownerId);
		query.setResultTransformer(Transformers.aliasToBean(ExportRowImpl.class));
		return query.list();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public NotificationsCountReportDTO getNotificationCounters(final long orgId, final Date startDate, final Date endDate,
			final boolean isMSP, final long ownerId)
	{
		// Only the org clause is applied; the counter text gets no custom filters and no
		// database-specific rewriting.
		final String finalQuery = addOrgFilters(QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER, orgId, isMSP);
		SQLQuery query = getSession().createSQLQuery(finalQuery);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		// Filters are passed as null; setNamedParameters reads the filters array only when one of
		// the three filter parameter names is present, so this query text must not contain them.
		setNamedParameters(query, orgId, null, startDate, endDate, ownerId);

		// The positions in the result array follow the order these scalars are declared: 0
		// pending, 1 delivered, 2 responded, 3 failed. Reordering these calls changes which setter
		// receives which count.
		query.addScalar(STRINGS[23], StandardBasicTypes.INTEGER);
		query.addScalar(STRINGS[24], StandardBasicTypes.INTEGER);
		query.addScalar(STRINGS[25], StandardBasicTypes.INTEGER);
		query.addScalar(STRINGS[22], StandardBasicTypes.INTEGER);

		NotificationsCountReportDTO notiCounter = new NotificationsCountReportDTO();

		// uniqueResult yields a single Object[] row, and any null count is stored as 0.
		Object[] result = (Object[])query.uniqueResult();
		notiCounter.setPending(result[0] != null ? ((Integer)result[0]).intValue() : 0);
		notiCounter.setDelivered(result[1] != null ? ((Integer)result[1]).intValue() : 0);
		notiCounter.setResponded(result[2] != null ? ((Integer)result[2]).intValue() : 0);
		notiCounter.setFailed(result[3] != null ? ((Integer)result[3]).intValue() : 0);
		// Total is the sum of the four stored counts; for example, pending 3, failed null (stored
		// as 0), responded 2 and delivered 5 give 3+0+2+5 = 10.
		notiCounter.setTotal(notiCounter.getPending() + notiCounter.getFailed() + notiCounter.getResponded() + notiCounter.getDelivered());

		return notiCounter;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getEventCount(final long orgId, final Date startDate, final Date endDate)
	{
		// Parameters are bound directly by name here instead of through setNamedParameters, so
		// each name bound below has to appear in EVENT_COUNTER.
		SQLQuery query = getSession().createSQLQuery(EVENT_COUNTER);
		query.setParameter(STRINGS[38], orgId);
		// Both dates use TimestampUTCUserType, matching how setNamedParameters binds them in the
		// report queries.
		query.setParameter(STRINGS[40], startDate, new CustomType(new TimestampUTCUserType()));
		query.setParameter(STRINGS[37], endDate, new CustomType(new TimestampUTCUserType()));

		// A list parameter holding both event-creation audit types, so events created either way
		// are counted.
		query.setParameterList(STRINGS[39], Arrays.asList(new String[] {
				AlarmPointAuditEventType.EVENT_CREATED.toString(),
				AlarmPointAuditEventType.EVENT_CREATED_XML.toString() }));
		query.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		query.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);

		// As with the other counts, the result is read through Number and widened to long.
		return ((Number)query.uniqueResult()).longValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getDomainNames(final long orgId, final boolean isMSP, final long ownerId)
	{
		// MSP_CLAUSE becomes STRINGS[54] when isMSP is true and is removed otherwise. Unlike
		// addOrgFilters, orgId is bound even when it is 0, and ownerId is bound only when the MSP
		// fragment was inserted.
		final SQLQuery query = getSession().createSQLQuery(QUERY_DOMAIN_NAMES.replace(MSP_CLAUSE,
				isMSP ? STRINGS[54] : ""));
		query.setParameter(STRINGS[38], orgId);
		if (isMSP)
			query.setParameter(STRINGS[43], ownerId);
		return query.list();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DeviceType> getDeviceTypes(final long orgId, final boolean isMSP, final long ownerId)
	{
		// Follows the same pattern as getDomainNames, but the MSP fragment inserted here is
		// STRINGS[44].
		final SQLQuery query = getSession().createSQLQuery(QUERY_DEVICE_TYPES.replace(MSP_CLAUSE,
				isMSP ? STRINGS[44] : ""));
		query.setParameter(STRINGS[38], orgId);
		if (isMSP)
			query.setParameter(STRINGS[43], ownerId);
		// The single declared scalar is converted by DeviceTypeUserType, so each list element is a
		// DeviceType rather than a raw column value.
		query.addScalar(STRINGS[42], new CustomType(new DeviceTypeUserType()));
		return (List<DeviceType>)query.list();
	}

	/**
	 * Builds the count query with the filters and the org clause but no database rewriting,
	 * sorting or paging. The text is finished before the query is created because
	 * setNamedParameters discovers which names to bind from that final text.
	 */
	private SQLQuery getCountQuery(final String query, final long orgId, final String[] filters,
			final Date startDate, final Date endDate, final boolean isMSP, final long ownerId)
	{
		final String finalQuery = addOrgFilters(addCustomFilters(query, filters), orgId, isMSP);
		SQLQuery countQuery = getSession().createSQLQuery(finalQuery);
		countQuery.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(countQuery, orgId, filters, startDate, endDate, ownerId);
		return countQuery;
	}

	private SQLQuery getReportQuery(final String query, final long orgId, final NotificationSortColumn column,
			final boolean ascending, final String[] filters, final Date startDate, final Date endDate,
			final int firstResult, final int maxResults, final boolean isMSP, final long ownerId)
	{
		 // Database rewriting runs on the base text before the filter and org fragments are
		 // inserted, so tokens inside those fragments are never rewritten.
		 final String finalQuery = addOrgFilters(addCustomFilters(processCustomDBFunctions(query), filters), orgId, isMSP);
		// The sort column is given as the enum ordinal plus one, a 1-based position; for example,
		// ordinal 2 gives 3. STRINGS[34] is appended for ascending and STRINGS[33] otherwise, so
		// reordering enum constants changes which column a value sorts by.
		final String completeQuery = finalQuery + STRINGS[35] + (column.ordinal() + 1) +
										(ascending ? STRINGS[34] : STRINGS[33]);
		SQLQuery countQuery = getSession().createSQLQuery(completeQuery);
		// Both query spaces are registered here because report rows draw on audit data as well as
		// the notification summary.
		countQuery.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		countQuery.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(countQuery, orgId, filters, startDate, endDate, ownerId);
		addCommonReportScalars(countQuery);
		// Paging is applied by Hibernate; for example, firstResult 50 with maxResults 25 returns
		// rows 51 to 75 of the sorted result.
		countQuery.setFirstResult(firstResult);
		countQuery.setMaxResults(maxResults);
		return countQuery;
	}

	/**
	 * Same pipeline as getReportQuery, except that no caller-chosen sort is applied and the export
	 * scalar set is declared instead of the report set.
	 */
	private SQLQuery getExportQuery(final String query, final long orgId, final String[] filters,
			final Date startDate, final Date endDate, final int firstResult, final int maxResults,
			final boolean isMSP, final long ownerId)
	{
		 final String finalQuery = addOrgFilters(addCustomFilters(processCustomDBFunctions(query), filters), orgId, isMSP);
		// A fixed trailing fragment from STRINGS[36] is appended instead of a sort chosen from a
		// column.
		final String completeQuery = finalQuery + STRINGS[36];
		SQLQuery countQuery = getSession().createSQLQuery(completeQuery);
		countQuery.addSynchronizedQuerySpace(AUDIT_EVS_ALL);
		countQuery.addSynchronizedQuerySpace(NOTIFICATIONS_SUMMARY);
		setNamedParameters(countQuery, orgId, filters, startDate, endDate, ownerId);
		addCommonExportScalars(countQuery);
		countQuery.setFirstResult(firstResult);
		countQuery.setMaxResults(maxResults);
		return countQuery;
	}

	/**
	 * When filters is null or empty, the placeholder is simply removed. Otherwise the loop appends
	 * one fragment for each recognised filter position whose entry is non-empty, in index order;
	 * positions beyond the three recognised ordinals add nothing. For example, a non-empty
	 * event-domain entry with empty device-type and notification-id entries inserts only the
	 * event-domain fragment.
	 */
	private String addCustomFilters(final String query, final String[] filters)
	{
		if (filters == null)
			return query.replace(CUSTOM_FILTER, "");
		String sqlFilterSection = "";
		for (int index = 0; index < filters.length; index++)
		{
			// Entries that StringUtility reports as empty add no fragment, so their parameters
			// never appear in the text and are never bound.
			if (index == LiveNotificationsReportDTO.FilterColumn.EVENT_DOMAIN.ordinal() && !StringUtility.isEmptyString(filters[index]))
				sqlFilterSection += CUSTOM_FILTER_EVENT_DOMAIN_SQL;
			else if (index == LiveNotificationsReportDTO.FilterColumn.DEVICE_TYPE.ordinal() && !StringUtility.isEmptyString(filters[index]))
				sqlFilterSection += CUSTOM_FILTER_DEVICE_TYPE_SQL;
			else if (index == LiveNotificationsReportDTO.FilterColumn.NOTIFICATION_ID.ordinal() && !StringUtility.isEmptyString(filters[index]))
				sqlFilterSection += CUSTOM_FILTER_NOTIFICATION_ID_SQL;
		}
		return query.replace(CUSTOM_FILTER, sqlFilterSection);
	}

	/**
	 * A zero orgId removes the org clause entirely and ignores isMSP; any other value inserts
	 * either the MSP or the non-MSP fragment.
	 */
	private String addOrgFilters(final String query, final long orgId, final boolean isMSP)
	{
		if (orgId != 0)
			return query.replace(MSP_CLAUSE, isMSP ? MSP_FILTER_SQL : NONMSP_FILTER_SQL);
		return query.replace(MSP_CLAUSE, "");
	}

	/**
	 * Binds only the names that the finished query actually declares, so the same method serves
	 * every query shape and unknown names are left untouched. The filters array is indexed only
	 * for the three filter names. The event-domain value is parsed with Long.valueOf, so
	 * non-numeric text throws NumberFormatException. The three state lists are bound as list
	 * parameters built from each state's getIncluded values.
	 */
	private void setNamedParameters(final SQLQuery query, final long orgId, final String[] filters,
			final Date startDate, final Date endDate, final long ownerId) {
		// getNamedParameters reads the names from the finished SQL text, which is why every
		// placeholder must be replaced before this runs.
		final String[] namedParams = query.getNamedParameters();
		for (String param : namedParams)
		{
			if (STRINGS[40].equals(param))
				query.setParameter(STRINGS[40], startDate, new CustomType(new TimestampUTCUserType()));
			else if (STRINGS[37].equals(param))
				query.setParameter(STRINGS[37], endDate, new CustomType(new TimestampUTCUserType()));
			else if (STRINGS[50].equals(param))
				query.setParameter(STRINGS[50], EventStatus.ACTIVE.toString());
			else if (STRINGS[47].equals(param))
				query.setParameter(STRINGS[47], Long.valueOf(filters[LiveNotificationsReportDTO.FilterColumn.EVENT_DOMAIN.ordinal()]));
			else if (STRINGS[2].equals(param))
				query.setParameter(STRINGS[2], filters[LiveNotificationsReportDTO.FilterColumn.DEVICE_TYPE.ordinal()]);
			else if (STRINGS[5].equals(param))
				query.setParameter(STRINGS[5], filters[LiveNotificationsReportDTO.FilterColumn.NOTIFICATION_ID.ordinal()]);
			else if (STRINGS[38].equals(param))
				query.setParameter(STRINGS[38], orgId);
			else if (STRINGS[43].equals(param))
				query.setParameter(STRINGS[43], ownerId);
			else if (STRINGS[53].equals(param))
				query.setParameter(STRINGS[53], AlarmPointAuditEventType.LIVE_NOTIFICATION_CREATED.toString());
			else if (STRINGS[46].equals(param))
				query.setParameter(STRINGS[46], AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED.toString());
			else if (STRINGS[48].equals(param))
				query.setParameter(STRINGS[48], AlarmPointAuditEventType.LIVE_NOTIFICATION_DELINKED.toString());
			else if (STRINGS[49].equals(param))
				query.setParameter(STRINGS[49], AlarmPointAuditEventType.CREATE_SUBSCRIPTION.toString());
			else if (STRINGS[45].equals(param))
				query.setParameterList(STRINGS[45], StringUtility.asStringList(LiveNotificationReportState.DELIVERED.getIncluded()));
			else if (STRINGS[52].equals(param))
				query.setParameterList(STRINGS[52], StringUtility.asStringList(LiveNotificationReportState.RESPONDED.getIncluded()));
			else if (STRINGS[51].equals(param))
				query.setParameterList(STRINGS[51], StringUtility.asStringList(LiveNotificationReportState.FAILURE.getIncluded()));
		}
    }

	/**
	 * Declares the seven columns shared by every report row; the report methods then add their
	 * state-specific columns after these.
	 */
	private void addCommonReportScalars(final SQLQuery query)
	{
		query.addScalar(STRINGS[1], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[5], StandardBasicTypes.LONG);
		query.addScalar(STRINGS[3], StandardBasicTypes.LONG);
		query.addScalar(STRINGS[6], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[4], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[0], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[2], new CustomType(new DeviceTypeUserType()));
	}


	/**
	 * Starts with the same seven columns as the report set and then declares the additional export
	 * columns, so ExportRowImpl needs a property for each alias.
	 */
	private void addCommonExportScalars(final SQLQuery query)
	{
		query.addScalar(STRINGS[1], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[5], StandardBasicTypes.LONG);
		query.addScalar(STRINGS[3], StandardBasicTypes.LONG);
		query.addScalar(STRINGS[6], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[4], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[0], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[2], new CustomType(new DeviceTypeUserType()));
		query.addScalar(STRINGS[21], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[1], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[10], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[19], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[9], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[15], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[18], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[11], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[14], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[17], new CustomType(new TimestampUTCUserType()));
		query.addScalar(STRINGS[20], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[13], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[16], StandardBasicTypes.STRING);
		query.addScalar(STRINGS[12], StandardBasicTypes.STRING);
	}

	/**
	 * getDBType is queried on every call, and each occurrence of the STRINGS[27] token is replaced
	 * with a per-database fragment; for SQL Server, STRINGS[31] is removed first. Any other DBMS
	 * throws IllegalArgumentException, so the report and export methods fail on such databases,
	 * while the count, counter and event queries, which skip this step, do not.
	 */
	private String processCustomDBFunctions(final String query)
	{
		final AlarmPointSupportedDBMS dbms = AlarmPointSupportedDBMS.getDBType(getSessionFactory());
		if (dbms.equals(AlarmPointSupportedDBMS.ORACLE))
			return query.replace(STRINGS[27], STRINGS[30]);
		else if (dbms.equals(AlarmPointSupportedDBMS.SQLSERVER))
			return query.replace(STRINGS[31], "").replace(STRINGS[27], STRINGS[32]);
		else if (dbms.equals(AlarmPointSupportedDBMS.DB2))
			return query.replace(STRINGS[27], STRINGS[29]);
		
		throw new IllegalArgumentException(STRINGS[28] + dbms);
	}
	
	/*
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(final String in)
	{
		// Builds the constant in two steps: the string is first copied to a char array and
		// adjusted by toMaskedChars, then the whole array is passed through unmask.
		return unmask(toMaskedChars(in));
	}
	
	private static char[] toMaskedChars(final String in)
	{
		// toCharArray returns a new array, so the changes made below never touch the literal
		// passed in.
		final char[] temp = in.toCharArray();
		toMaskedChars2(temp);
		return temp;
	}
	
	/**
	 * Changes the array only when it is shorter than two, XORing its first element with the same
	 * value that unmask uses for positions where i % 5 is 4.
	 */
	private static void toMaskedChars2(final char[] intArray)
	{
		if (intArray.length < 2)
			intArray[0] ^= 0x1D;
	}
	
	private static String unmask(final char[] chars)
	{
		unmask(chars, 0, chars.length);
		// Interning makes equal constants share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * XORs each char from start up to, but not including, len with one of five fixed key chars
	 * selected by i % 5; len acts as an end index, not a count. Since XOR is its own inverse,
	 * running it twice over the same range restores the input.
	 */
	private static void unmask(final char[] chars, final int start, final int len)
	{
		for (int i = start; i < len; i++)
		{
			// For example, position 7 gives 7 % 5 = 2 and is XORed with the third key, and
			// position 10 gives 0 and uses the first key again.
			switch (i % 5)
            {
                case 0:
                    chars[i] ^= 'H';
                    break;
                case 1:
                    chars[i] ^= 'n';
                    break;
                case 2:
                    chars[i] ^= '&';
                    break;
                case 3:
                    chars[i] ^= 'l';
                    break;
                case 4:
                    chars[i] ^= 0x1D;
                    break;
            }
		}
	}
}
