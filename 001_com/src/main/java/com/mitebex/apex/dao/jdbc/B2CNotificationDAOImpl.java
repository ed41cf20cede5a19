/*
 * Runs notification report queries against the summary.notifications table through Spring
 * JdbcTemplate. It produces per-status count summaries, estimated counts for one status or all,
 * paged or exported row listings, and cancellation of a running query by its command id. Public
 * entry points reject null dates through checkDates and then delegate. Row listings are built with
 * SqlStatementBuilder, and a per-call B2CNotificationAttributeTracker supplies the select list,
 * ordering and row mapping. Count queries are assembled as plain SQL text with PostgreSqlUtil and
 * wrapped as estimated counts. Long-running queries use a CustomConnectionJdbcTemplate and a
 * connection ApplicationName tagged with cmdUUID, the same id that cancelReport passes to
 * cancel_user_query.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.B2CNotificationDAO;
import com.mitebex.apex.dao.jdbc.B2CNotificationAttributeTracker.NotificationType;
import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.b2cnotifications.B2CNotificationSortColumn;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.B2CNotificationsReportDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;

public class B2CNotificationDAOImpl extends SpringJDBCDAOImpl implements B2CNotificationDAO {

    /**
     * SQL fragments and message texts are held as encoded literals and decoded once, when the
     * class loads, by decode below.
     */
    private static final String NOTIFICATION_FROM_SQL;
    private static final String NOTIFICATION_COUNT_SQL_PREFIX;
    private static final String CANCEL_QUERY;
    /**
     * Index use: 0 prefixes the listing debug log, 1 starts the UTC time query, 2 and 3 are
     * cancelReport log texts, 4 is the null end-date error and 5 the null start-date error.
     */
    private static final String[] MESSAGES;

    static {
        NOTIFICATION_FROM_SQL = decode("");
        NOTIFICATION_COUNT_SQL_PREFIX = decode("");
        CANCEL_QUERY = decode("");
        MESSAGES = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Reverses the XOR encoding applied to the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five characters by position, so index 7 gives 7 % 5 = 2 and
            // uses 'E'. Because XOR is its own inverse, running an output through this method
            // again restores the input.
            switch (i % 5) {
                case 0: key = 'n';
                    break;
                case 1: key = 'R';
                    break;
                case 2: key = 'E';
                    break;
                case 3: key = '3';
                    break;
                default: key = '\b';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share a single String instance.
        return new String(chars).intern();
    }

    @Override
    public NotificationsCountReportDTO getNotificationReportCounts(final Long orgId, final Date startDate, final Date endDate,
                                                                   final Collection<Long> validCompanyIds) throws Exception {
        // Null dates fail here with IllegalArgumentException before any statement is created.
        checkDates(startDate, endDate);

        PreparedStatementCreator psc = new PreparedStatementCreator() {

            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {

                SqlStatementBuilder builder = new SqlStatementBuilder();

                // Grouping by status yields one (status, count) row per distinct status in the
                // window.
                builder.select("status, count(*) ")
                        .from(" summary.notifications sn")
                        .addTimestampRange(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP
                                .getQualifiedFieldName(), startDate, endDate)
                        .addNotNullEqualCondition(B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(),
                                orgId).addValuesIn(B2CNotificationAttribute.ORG_ID
                                .getQualifiedFieldName(), validCompanyIds).groupBy(B2CNotificationAttribute.STATUS.getQualifiedFieldName());

                return builder.getPreparedStatement(con);
            }
        };

        ResultSetExtractor<NotificationsCountReportDTO> extractor = new ResultSetExtractor<NotificationsCountReportDTO>() {
            @Override
            public NotificationsCountReportDTO extractData(ResultSet rs) throws SQLException, DataAccessException {
                NotificationsCountReportDTO notificationsReportDTO = new NotificationsCountReportDTO();
                // Statuses are matched case-insensitively against each ReportType's database
                // status. A row whose status matches none of the four is skipped and never reaches
                // the total.
                while (rs.next()) {
                    if (rs.getString(1).equalsIgnoreCase(ReportType.RESPONDED.getDBStatus())) {
                        notificationsReportDTO.setResponded(rs.getInt(2));

                    } else if (rs.getString(1).equalsIgnoreCase(ReportType.FAILED.getDBStatus())) {
                        notificationsReportDTO.setFailed(rs.getInt(2));

                    } else if (rs.getString(1).equalsIgnoreCase(ReportType.DELIVERED.getDBStatus())) {
                        notificationsReportDTO.setDelivered(rs.getInt(2));

                    } else if (rs.getString(1).equalsIgnoreCase(ReportType.PENDING.getDBStatus())) {
                        notificationsReportDTO.setPending(rs.getInt(2));
                    }
                }
                // The total is only the sum of the four known buckets: responded 3, delivered 10,
                // failed 2 and pending 5 give 20.
                notificationsReportDTO.setTotal(notificationsReportDTO.getResponded() + notificationsReportDTO.getDelivered() + notificationsReportDTO.getFailed() + notificationsReportDTO.getPending());
                return notificationsReportDTO;
            }
        };

        return getJdbcTemplate().query(psc, extractor);
    }

    @Override
    public NotificationsCountReportDTO getNotificationReportCounts(final Long orgId, final long relativeTime,
                                                                   final Collection<Long> validCompanyIds) throws Exception {
        // Getting the UTC time from the database instead of local machine time.
        final long utcNow = getUTCDate().getTime();
        // The window is passed to addRelativeTime as a duration rather than as absolute start and
        // end dates.
        PreparedStatementCreator psc = new PreparedStatementCreator() {

            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                SqlStatementBuilder builder = new SqlStatementBuilder();

                return builder.select("status, count(*)").from(" summary.notifications sn").addNotNullEqualCondition(
                        B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), orgId).addValuesIn(
                        B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), validCompanyIds).addRelativeTime(
                        B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(), "", relativeTime)
                        .groupBy(B2CNotificationAttribute.STATUS.getQualifiedFieldName()).getPreparedStatement(con);
            }
        };

        ResultSetExtractor<NotificationsCountReportDTO> extractor = new ResultSetExtractor<NotificationsCountReportDTO>() {
            @Override
            public NotificationsCountReportDTO extractData(ResultSet rs) throws SQLException, DataAccessException {
                NotificationsCountReportDTO notificationsReportDTO = new NotificationsCountReportDTO();
                while (rs.next()) {
                    if (rs.getString(1).equalsIgnoreCase(ReportType.RESPONDED.getDBStatus())) {
                        notificationsReportDTO.setResponded(rs.getInt(2));

                    } else if (rs.getString(1).equalsIgnoreCase(ReportType.FAILED.getDBStatus())) {
                        notificationsReportDTO.setFailed(rs.getInt(2));

                    } else if (rs.getString(1).equalsIgnoreCase(ReportType.DELIVERED.getDBStatus())) {
                        notificationsReportDTO.setDelivered(rs.getInt(2));

                    } else if (rs.getString(1).equalsIgnoreCase(ReportType.PENDING.getDBStatus())) {
                        notificationsReportDTO.setPending(rs.getInt(2));
                    }
                }
                notificationsReportDTO.setTotal(notificationsReportDTO.getResponded() + notificationsReportDTO.getDelivered() + notificationsReportDTO.getFailed() + notificationsReportDTO.getPending());
                // The reported bounds come from utcNow, which is fetched before the query runs.
                // With relativeTime 3600000 the DTO shows the hour that ends at utcNow.
                notificationsReportDTO.setStartDate(new Date(utcNow - relativeTime));
                notificationsReportDTO.setEndDate(new Date(utcNow));
                return notificationsReportDTO;
            }
        };

        return getJdbcTemplate().query(psc, extractor);
    }

    @Override
    public Date getUTCDate() {
        // The query text is MESSAGES[1] followed by the local zone's short display name, since
        // style 0 is TimeZone.SHORT.
        StringBuffer queryBuf = new StringBuffer(MESSAGES[1]);
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        boolean z = SpringJDBCDAOImpl.z;
        // During daylight time the daylight name is appended. If the inherited z flag is also set,
        // the standard name is appended right after it.
        if (timeZone.inDaylightTime(new Date())) {
            queryBuf.append(timeZone.getDisplayName(true, 0));
            if (z) {
                queryBuf.append(timeZone.getDisplayName(false, 0));
            }
        } else {
            queryBuf.append(timeZone.getDisplayName(false, 0));
        }

        queryBuf.append("");
        // JdbcTemplate converts the single result value to a Date.
        return getJdbcTemplate().queryForObject(queryBuf.toString(), Date.class);
    }

    @Override
    public Integer getNotificationCountForStatus(ReportType reportType, Map<B2CNotificationAttribute, Object> attributeMap,
            Date startDate, Date endDate, Collection<Long> validCompanyIds, final String cmdUUID) {
        checkDates(startDate, endDate);
        // ALL counts without a status filter. Any other type adds a status condition. Both paths
        // return the estimated count that PostgreSqlUtil produces.
        if (ReportType.ALL == reportType) {
            return getAllNotificationsCount(attributeMap, startDate, endDate, validCompanyIds, cmdUUID);
        }
        else {
            return internalGetNotificationCountForStatus(reportType, attributeMap, startDate, endDate, validCompanyIds, cmdUUID);
        }
    }

    @Override
    public List<B2CNotificationsReportDTO.Row> getNotifications(Boolean doRootNotifications, ReportType reportType, Map<B2CNotificationAttribute, Object> attributeMap,
            NotificationSortColumn sortColumn, boolean asc, Date startDate, Date endDate, int start, int limit, Collection<Long> validCompanyIds, String cmdUUID) {
        checkDates(startDate, endDate);
        // With no sort column, results are ordered newest first by event creation time, and any
        // asc value passed in is overridden.
        if (sortColumn == null) {
            sortColumn = B2CNotificationsReportDTO.TotalNotificationsColumn.EVENT_CREATE_TIME;
            asc = false;
        }

        // Unboxing means a null doRootNotifications throws NullPointerException.
        NotificationType notificationType = doRootNotifications.booleanValue() ?
                NotificationType.Root : NotificationType.Regular;

        return internalGetNotifications(notificationType, reportType, sortColumn, asc, attributeMap, startDate, endDate, start, limit, validCompanyIds, cmdUUID);
    }


    @Override
    public List<B2CNotificationsReportDTO.Row> getExportedRows(String reportType, Map<B2CNotificationAttribute, Object> attributeMap,
            Date startDate, Date endDate, int start, int limit, Collection<Long> validCompanyIds) {
        // ReportType.valueOf throws IllegalArgumentException for a name that is not a constant.
        // Exports always sort newest first and run without a command id.
        return internalGetNotifications(NotificationType.Export, ReportType.valueOf(reportType),
                B2CNotificationsReportDTO.TotalNotificationsColumn.EVENT_CREATE_TIME, false, attributeMap, startDate, endDate, start, limit, validCompanyIds, null);
    }

    @Override
    public boolean cancelReport(final String cmdUUID) {
        logger.debug(MESSAGES[2] + cmdUUID + "");
        PreparedStatementCreator psc = new PreparedStatementCreator() {

            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                // The cancel_user_query database function receives the command id, and the first
                // column of its first row is read as the result.
                PreparedStatement st = con.prepareStatement("select * from cancel_user_query(?)");
                st.setString(1, cmdUUID);
                return st;
            }
        };

        try {
            return getJdbcTemplate().query(psc, new ResultSetExtractor<Boolean>() {
                @Override
                public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {
                    // With no row returned, the answer stays false.
                    Boolean response = false;
                    if (rs.next()) {
                        response = rs.getBoolean(1);
                    }
                    logger.debug("cancelReport: (" + cmdUUID + "" + response);
                    return response;
                }
            });
        } catch (Exception e) {
            // Any failure, including a query error, is only logged at debug level and ends as
            // false below.
            logger.debug(MESSAGES[3], e);
        }
        // Reached only after an exception, because the successful path returns inside the try.
        return false;
    }

    private List<B2CNotificationsReportDTO.Row> internalGetNotifications(final NotificationType notificationType, final ReportType reportType,
            NotificationSortColumn sortColumn, boolean asc, Map<B2CNotificationAttribute, Object> attributeMap,
            final Date startDate, final Date endDate, final int start, final int limit, final Collection<Long> validCompanyIds, final String cmdUUID) {
        // The checks are repeated here because getExportedRows reaches this method without going
        // through a public null check.
        checkDates(startDate, endDate);

        logger.debug(MESSAGES[0] + cmdUUID + "");
        // One tracker per call is shared by the statement creator and the extractor. It builds the
        // select list and the order column, is handed to getPreparedStatement, and maps each
        // result row, so both sides agree on the column layout.
        final B2CNotificationAttributeTracker tracker = new B2CNotificationAttributeTracker(notificationType, reportType);
        PreparedStatementCreator psc = new PreparedStatementCreator() {

            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                // Tags the connection's ApplicationName with cmdUUID before the statement is
                // prepared.
                PostgreSqlUtil.setConnectionClientInfo(con, "ApplicationName", cmdUUID);

                SqlStatementBuilder builder = new SqlStatementBuilder();
                // The same start and end dates restrict both the event date and the creation
                // timestamp, and the company ids limit ORG_ID.
                builder.select(tracker.getSelectSqlForNotification()).from(" summary.notifications sn").addDateRange(
                        B2CNotificationAttribute.EVENT_DATE.getQualifiedFieldName(), startDate, endDate).addTimestampRange(
                        B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(), startDate, endDate).addValuesIn(
                        B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), validCompanyIds);

                // Each attribute-map entry becomes an equality condition, with the value converted
                // by that attribute's getDBValue.
                for (Map.Entry<B2CNotificationAttribute, Object> dacEntry : attributeMap.entrySet()) {
                    builder.addNotNullEqualCondition(dacEntry.getKey().getQualifiedFieldName(),
                            dacEntry.getKey().getDBValue(dacEntry.getValue()));
                }
                // The status filter is skipped only for ALL. Otherwise reportType is converted
                // through the STATUS attribute.
                if (ReportType.ALL != reportType) {
                    builder = builder.addNotNullEqualCondition(B2CNotificationAttribute.STATUS.getQualifiedFieldName(),
                            B2CNotificationAttribute.STATUS.getDBValue(reportType));
                }

                // The cast requires a B2CNotificationSortColumn and throws ClassCastException for
                // any other NotificationSortColumn.
                B2CNotificationSortColumn b2cSortColumn = (B2CNotificationSortColumn) sortColumn;
                SqlStatementBuilder b = builder.orderBy(Arrays.asList(tracker.createOrderByColumn(b2cSortColumn, asc)));

                // Paging is offset then limit: start 40 with limit 20 returns rows 41 to 60 of the
                // ordered result.
                b.offset(start).limit(limit);
                return b.getPreparedStatement(con, tracker);
            }
        };

        // This template is built per call with cmdUUID, while the count-by-status summaries use
        // the inherited getJdbcTemplate.
        CustomConnectionJdbcTemplate ccTemplate = new CustomConnectionJdbcTemplate(getDataSource(), cmdUUID);
        return ccTemplate.query(psc, new ResultSetExtractor<List<B2CNotificationsReportDTO.Row>>() {

            @Override
            public List<B2CNotificationsReportDTO.Row> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<B2CNotificationsReportDTO.Row> rows = new ArrayList<B2CNotificationsReportDTO.Row>();

                while (rs.next()) {
                    // Mapping each row is left entirely to the tracker, so the result list keeps
                    // the database order.
                    B2CNotificationsReportDTO.Row row = tracker.extractRow(rs);
                    rows.add(row);
                }
                return rows;
            }
        });
    }

    /**
     * Builds the unfiltered-status count text and asks PostgreSqlUtil for its estimated-count
     * form.
     */
    private Integer getAllNotificationsCount(Map<B2CNotificationAttribute, Object> attributeMap, Date startDate,
            Date endDate, Collection<Long> validCompanyIds, String cmdUUID) {
        StringBuilder sql = getNotificationCountSql(attributeMap, startDate, endDate, validCompanyIds);
        CustomConnectionJdbcTemplate ccTemplate = new CustomConnectionJdbcTemplate(getDataSource(), cmdUUID);
        // queryForInt reads a single numeric result from the estimated-count statement.
        Integer count = ccTemplate.queryForInt(PostgreSqlUtil.getEstimatedCountSql(sql.toString()));
        return count;
    }

    private Integer internalGetNotificationCountForStatus(ReportType reportType,
            Map<B2CNotificationAttribute, Object> attributeMap, Date startDate, Date endDate, Collection<Long> validCompanyIds, String cmdUUID) {
        StringBuilder sql = getNotificationCountSql(attributeMap, startDate, endDate, validCompanyIds);
        // The status condition is appended to the shared count text before it is wrapped as an
        // estimated count.
        PostgreSqlUtil.addCondition(sql, B2CNotificationAttribute.STATUS.getQualifiedFieldName(),
                reportType.getDBStatus());
        CustomConnectionJdbcTemplate ccTemplate = new CustomConnectionJdbcTemplate(getDataSource(), cmdUUID);
        Integer count = ccTemplate.queryForInt(PostgreSqlUtil.getEstimatedCountSql(sql.toString()));
        return count;
    }

    private StringBuilder getNotificationCountSql(Map<B2CNotificationAttribute, Object> attributeMap, Date startDate, Date endDate,
            Collection<Long> validCompanyIds) {
        // The inherited z flag limits the attribute loop below to the first map entry when set.
        boolean z = SpringJDBCDAOImpl.z;
        StringBuilder builder = new StringBuilder();

        // All later conditions are appended after this fixed prefix, in the order timestamp range,
        // date range, company ids, then attributes.
        builder.append(NOTIFICATION_COUNT_SQL_PREFIX);

        builder = PostgreSqlUtil.addTimestampRange(builder, B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP
                .getQualifiedFieldName(), startDate, endDate);
        builder = PostgreSqlUtil.addDateRange(builder, B2CNotificationAttribute.EVENT_DATE.getQualifiedFieldName(),
                startDate, endDate);
        builder = PostgreSqlUtil.addValuesIn(builder, B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(),
                validCompanyIds);
        // Without z, every entry becomes a condition. With z, the break leaves only the first
        // entry in the map's iteration order.
        for (Map.Entry<B2CNotificationAttribute, Object> attEntry : attributeMap.entrySet()) {
            PostgreSqlUtil.addCondition(builder, attEntry.getKey().getQualifiedFieldName(), attEntry.getKey().getDBValue(attEntry.getValue()));
            if (z) {
                break;
            }
        }
        return builder;
    }

    /**
     * Start is checked first, so with both dates null the start-date message is the one thrown.
     */
    private void checkDates(Date startDate, Date endDate) {
        if (startDate == null) {
            throw new IllegalArgumentException(MESSAGES[5]);
        }
        if (endDate == null) {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
    }

}
