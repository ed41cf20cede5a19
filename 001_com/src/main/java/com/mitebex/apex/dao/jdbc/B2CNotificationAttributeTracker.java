/*
 * Decides, from the report type given at construction, which notification summary attributes a
 * report query selects. The same fixed list builds the SELECT column list and reads each result
 * row back, so the columns and the row fields always line up. It serves as SqlStatementBuilder's
 * BuilderInterceptor but leaves the built statement unchanged. The list is computed once and is
 * unmodifiable, so one instance can read every row of a report.
 */
package com.mitebex.apex.dao.jdbc;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.b2cnotifications.B2CNotificationSortColumn;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.B2CNotificationsReportDTO;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.RowImpl;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Knows which notification summary columns a report kind shows: builds the select list and the
 * sort column, and reads a row of the result into a report row.
 */
public class B2CNotificationAttributeTracker implements SqlStatementBuilder.BuilderInterceptor {

    /** Which notifications a report lists. */
    public enum NotificationType {
        Root,
        Regular,
        Export;
    }

    /**
     * Every report shows these attributes, first and in this order, ahead of the extras for its
     * report type.
     */
    private static final B2CNotificationAttribute[] COMMON = {
        B2CNotificationAttribute.ORG_ID,
        B2CNotificationAttribute.EVENT_ID,
        B2CNotificationAttribute.STATUS,
        B2CNotificationAttribute.DEVICE_PIN,
        B2CNotificationAttribute.DEVICE_TYPE,
        B2CNotificationAttribute.APPLICATION_NAME,
        B2CNotificationAttribute.MESSAGE_PANEL_NAME,
        B2CNotificationAttribute.SENDER,
        B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP,
        B2CNotificationAttribute.PROVIDER_NAME,
        B2CNotificationAttribute.USER_SERVICE_PROVIDER_NAME
    };

    private final NotificationType notificationType;
    private final ReportType reportType;
    /**
     * COMMON plus the extras for the report type. It is read-only once the constructor finishes.
     */
    private final List<B2CNotificationAttribute> attributes;

    public B2CNotificationAttributeTracker(NotificationType notificationType, ReportType reportType) {
        this.notificationType = notificationType;
        this.reportType = reportType;
        List<B2CNotificationAttribute> list = new ArrayList<B2CNotificationAttribute>();
        Collections.addAll(list, COMMON);
        // A report type without its own case falls to default and gets all four extras. For
        // example, RESPONDED adds two attributes to the 11 in COMMON, 13 in all. A null reportType
        // makes the switch throw NullPointerException.
        switch (reportType) {
            case PENDING:
                list.add(B2CNotificationAttribute.ELAPSED_TIME);
                break;
            case DELIVERED:
                list.add(B2CNotificationAttribute.DELIVERY_TIMESTAMP);
                break;
            case RESPONDED:
                list.add(B2CNotificationAttribute.AUDIT_TIMESTAMP);
                list.add(B2CNotificationAttribute.RESPONSE);
                break;
            case FAILED:
                list.add(B2CNotificationAttribute.AUDIT_TIMESTAMP);
                break;
            default:
                list.add(B2CNotificationAttribute.AUDIT_TIMESTAMP);
                list.add(B2CNotificationAttribute.DELIVERY_TIMESTAMP);
                list.add(B2CNotificationAttribute.RESPONSE);
                list.add(B2CNotificationAttribute.ELAPSED_TIME);
                break;
        }
        // Made unmodifiable because getAttributes hands the list out, while the select list and
        // row reading both rely on it staying fixed.
        this.attributes = Collections.unmodifiableList(list);
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public List<B2CNotificationAttribute> getAttributes() {
        return attributes;
    }

    /** @return the qualified columns of this report kind, comma separated */
    public String getSelectSqlForNotification() {
        StringBuilder sql = new StringBuilder();
        // Column order follows the attribute list, so it matches the order extractRow reads in. A
        // PENDING report gives 12 columns.
        for (B2CNotificationAttribute attribute : attributes) {
            if (sql.length() > 0) {
                sql.append(", ");
            }
            sql.append(attribute.getQualifiedFieldName());
        }
        return sql.toString();
    }

    public SqlStatementBuilder.OrderByColumn createOrderByColumn(B2CNotificationSortColumn column, boolean ascending) {
        // Sorts on the attribute's qualified name, the same form the select list uses. Nothing
        // checks that the attribute is among this report's columns.
        return new SqlStatementBuilder.OrderByColumn(column.getAttribute().getQualifiedFieldName(), ascending);
    }

    /** The statement is used as built. */
    @Override
    public String createPreparedStatementSql(String existingSql) {
        return existingSql;
    }

    /** Reads the current result row into a report row. */
    public B2CNotificationsReportDTO.Row extractRow(ResultSet rs) throws SQLException {
        RowImpl row = new RowImpl();
        row.setRequestType(reportType);
        for (B2CNotificationAttribute attribute : attributes) {
            // Reads by getFieldName, the unqualified label, while the select uses the qualified
            // name. This relies on the result column label being the unqualified name.
            row.setFieldValue(attribute, read(rs, attribute));
        }
        return row;
    }

    private static Object read(ResultSet rs, B2CNotificationAttribute attribute) throws SQLException {
        String column = attribute.getFieldName();
        Object value;
        switch (attribute) {
            case AUDIT_TIMESTAMP:
            case DELIVERY_TIMESTAMP:
            case EVENT_CREATION_TIMESTAMP:
            case EVENT_DATE:
                // Returned directly, because getTimestamp already gives null for SQL NULL.
                return rs.getTimestamp(column);
            case EVENT_ID:
            case ELAPSED_TIME:
                // Primitive getters give 0 for SQL NULL. These cases box the value, and the
                // wasNull check below turns it back into null.
                value = Long.valueOf(rs.getLong(column));
                break;
            case ORG_ID:
                value = Integer.valueOf(rs.getInt(column));
                break;
            case DEVICE_TYPE:
                // The device type is read as a number here.
                value = Short.valueOf(rs.getShort(column));
                break;
            default:
                // Any other attribute is read as text, and getString already gives null for SQL
                // NULL.
                return rs.getString(column);
        }
        return rs.wasNull() ? null : value;
    }
}
