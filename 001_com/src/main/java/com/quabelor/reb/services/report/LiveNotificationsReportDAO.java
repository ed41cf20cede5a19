/*
 * Declares the queries behind the live notifications report, with one group per state (pending,
 * failed, delivered, responded and all): a count, a sorted page and an export page. Each query
 * takes the organization, a date range, the filter array and the service provider limit, so a
 * count and the page shown under it agree only when both are called with the same arguments.
 * Sorted pages use a column enum of their own per state, and exports take no column or direction.
 * The interface also declares counters for all states, an event count, and lists of domain names
 * and device types for the organization.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

import java.util.Date;
import java.util.List;

/**
 * Queries of the live notifications report. The filters are indexed by
 * {@link LiveNotificationsReportDTO.FilterColumn}; isMSP and ownerId limit a service provider to the
 * organizations it owns.
 */
public interface LiveNotificationsReportDAO {

    int getPendingNotificationsCount(long orgId, String[] filters, Date startDate, Date endDate, boolean isMSP,
            long ownerId);

    /**
     * firstResult and maxResults select one page of rows; to page over the full total, pair this
     * with getPendingNotificationsCount called with the same orgId, filters, dates and limit.
     */
    List<LiveNotificationsReportDTO.Row> getPendingNotifications(long orgId,
            LiveNotificationsReportDTO.PendingNotificationsColumn column, boolean ascending, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    /**
     * Takes the same filters and paging as getPendingNotifications but no sort column or
     * direction, so the row order is left to the implementation.
     */
    List<LiveNotificationsReportDTO.Row> getExportPendingNotifications(long orgId, String[] filters, Date startDate,
            Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    int getFailedNotificationsCount(long orgId, String[] filters, Date startDate, Date endDate, boolean isMSP,
            long ownerId);

    /**
     * Sorted by a FailedNotificationsColumn; each state has its own column enum, so the compiler
     * rejects a column of one state passed to another.
     */
    List<LiveNotificationsReportDTO.Row> getFailedNotifications(long orgId,
            LiveNotificationsReportDTO.FailedNotificationsColumn column, boolean ascending, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    List<LiveNotificationsReportDTO.Row> getExportFailedNotifications(long orgId, String[] filters, Date startDate,
            Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    int getDeliveredNotificationsCount(long orgId, String[] filters, Date startDate, Date endDate, boolean isMSP,
            long ownerId);

    List<LiveNotificationsReportDTO.Row> getDeliveredNotifications(long orgId,
            LiveNotificationsReportDTO.DeliveredNotificationsColumn column, boolean ascending, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    List<LiveNotificationsReportDTO.Row> getExportDeliveredNotifications(long orgId, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    int getRespondedNotificationsCount(long orgId, String[] filters, Date startDate, Date endDate, boolean isMSP,
            long ownerId);

    List<LiveNotificationsReportDTO.Row> getRespondedNotifications(long orgId,
            LiveNotificationsReportDTO.RespondedNotificationsColumn column, boolean ascending, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    List<LiveNotificationsReportDTO.Row> getExportRespondedNotifications(long orgId, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    int getAllNotificationsCount(long orgId, String[] filters, Date startDate, Date endDate, boolean isMSP,
            long ownerId);

    /**
     * The all-states page sorts by TotalNotificationsColumn.
     */
    List<LiveNotificationsReportDTO.Row> getAllNotifications(long orgId,
            LiveNotificationsReportDTO.TotalNotificationsColumn column, boolean ascending, String[] filters,
            Date startDate, Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    List<LiveNotificationsReportDTO.Row> getExportAllNotifications(long orgId, String[] filters, Date startDate,
            Date endDate, int firstResult, int maxResults, boolean isMSP, long ownerId);

    /**
     * Takes no filter array, unlike the per-state counts, so filters cannot narrow these counters.
     */
    NotificationsCountReportDTO getNotificationCounters(long orgId, Date startDate, Date endDate, boolean isMSP,
            long ownerId);

    /**
     * Takes neither filters nor the isMSP and ownerId limit.
     */
    long getEventCount(long orgId, Date startDate, Date endDate);

    /**
     * Takes no dates or filters, only the organization and the service provider limit.
     */
    List<String> getDomainNames(long orgId, boolean isMSP, long ownerId);

    List<DeviceType> getDeviceTypes(long orgId, boolean isMSP, long ownerId);
}
