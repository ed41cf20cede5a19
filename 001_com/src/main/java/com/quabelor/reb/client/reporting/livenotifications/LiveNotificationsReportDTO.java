/*
 * Groups the types that describe the live notifications report. These are the Row interface every
 * table row implements, one sort-column enum per table (pending, failed, delivered, responded and
 * all), and the enum of filter positions. The outer class holds no state; callers use its nested
 * types. Every sort enum opens with the same seven columns and differs only in the time and
 * response columns that follow.
 */
package com.quabelor.reb.client.reporting.livenotifications;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.reporting.NotificationSortColumn;

import java.io.Serializable;
import java.util.Date;

/**
 * The live notifications report: the row shape shared by its tables, the columns each table can be
 * sorted by (in the order of the report's columns) and the columns it can be filtered by.
 */
public class LiveNotificationsReportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A row of one of the live notification tables; the fields a table does not show are null. */
    public interface Row extends Serializable {

        String getEventDomain();

        Long getNotificationId();

        Long getEventId();

        String getRecipient();

        String getDevice();

        String getMessage();

        DeviceType getDeviceType();

        /** @return how long the notification has been pending, in seconds */
        Long getPendingTime();

        Date getFailedTime();

        Date getDeliveredTime();

        Date getRespondedTime();

        String getResponse();

        String getStatus();
    }

    /** Sort columns of the pending notifications table. */
    public enum PendingNotificationsColumn implements NotificationSortColumn {
        EVENT_DOMAIN, NOTIFICATION_ID, EVENT_ID, RECIPIENT, DEVICE, MESSAGE, DEVICE_TYPE, PENDING_TIME
    }

    /** Sort columns of the failed notifications table. */
    public enum FailedNotificationsColumn implements NotificationSortColumn {
        EVENT_DOMAIN, NOTIFICATION_ID, EVENT_ID, RECIPIENT, DEVICE, MESSAGE, DEVICE_TYPE, FAILED_TIME
    }

    /** Sort columns of the delivered notifications table. */
    public enum DeliveredNotificationsColumn implements NotificationSortColumn {
        EVENT_DOMAIN, NOTIFICATION_ID, EVENT_ID, RECIPIENT, DEVICE, MESSAGE, DEVICE_TYPE, DELIVERED_TIME
    }

    /** Sort columns of the responded notifications table. */
    public enum RespondedNotificationsColumn implements NotificationSortColumn {
        /**
         * Responded rows carry both the delivered and the responded time, then the response text.
         */
        EVENT_DOMAIN, NOTIFICATION_ID, EVENT_ID, RECIPIENT, DEVICE, MESSAGE, DEVICE_TYPE, DELIVERED_TIME,
        RESPONDED_TIME, RESPONSE
    }

    /** Sort columns of the table of all notifications. */
    public enum TotalNotificationsColumn implements NotificationSortColumn {
        /**
         * The all-notifications table has every time column except the pending time, plus the
         * response.
         */
        EVENT_DOMAIN, NOTIFICATION_ID, EVENT_ID, RECIPIENT, DEVICE, MESSAGE, DEVICE_TYPE, DELIVERED_TIME,
        RESPONDED_TIME, FAILED_TIME, RESPONSE
    }

    /** The filters of the report, by their index in the filter array. */
    public enum FilterColumn {
        EVENT_DOMAIN, DEVICE_TYPE, NOTIFICATION_ID
    }
}
