/*
 * Declares the reporting queries over business-to-consumer notifications: status counts for a date
 * range or a relative time, lists of report rows, export rows, and cancelling a running report.
 * Each query takes the company ids allowed for the caller. Several queries take a cmdUUID string,
 * which is the same kind of value that cancelReport accepts.
 */
package com.mitebex.apex.dao;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.B2CNotificationsReportDTO;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reports on business-to-consumer notifications.
 */
public interface B2CNotificationDAO {

    NotificationsCountReportDTO getNotificationReportCounts(Long orgId, Date startDate, Date endDate,
        Collection<Long> validCompanyIds) throws Exception;

    /**
     * Overload that takes a relative time as a long instead of an explicit start and end date.
     */
    NotificationsCountReportDTO getNotificationReportCounts(Long orgId, long relativeTime,
        Collection<Long> validCompanyIds) throws Exception;

    Date getUTCDate();

    Integer getNotificationCountForStatus(ReportType reportType, Map<B2CNotificationAttribute, Object> attributeMap,
        Date startDate, Date endDate, Collection<Long> validCompanyIds, String cmdUUID);

    /**
     * start and limit select one page of rows. doRootNotifications is a Boolean object, so an
     * implementation may also receive null.
     */
    List<B2CNotificationsReportDTO.Row> getNotifications(Boolean doRootNotifications, ReportType reportType,
        Map<B2CNotificationAttribute, Object> attributeMap, NotificationSortColumn sortColumn, boolean asc,
        Date startDate, Date endDate, int start, int limit, Collection<Long> validCompanyIds, String cmdUUID);

    /**
     * reportType is a String here, while getNotifications takes the ReportType enum.
     */
    List<B2CNotificationsReportDTO.Row> getExportedRows(String reportType,
        Map<B2CNotificationAttribute, Object> attributeMap, Date startDate, Date endDate, int start, int limit,
        Collection<Long> validCompanyIds);

    boolean cancelReport(String cmdUUID);
}
