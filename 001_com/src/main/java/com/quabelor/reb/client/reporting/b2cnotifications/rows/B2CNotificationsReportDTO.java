/*
 * Describes the rows of the B2C notification reports as interfaces: a common Row, one view per
 * notification state adding that state's data, AllRow joining the delivered, responded and failed
 * views, and ExportRow for exports; an enum gives the sort columns of the full report.
 */
package com.quabelor.reb.client.reporting.b2cnotifications.rows;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.b2cnotifications.B2CNotificationSortColumn;
import java.io.Serializable;
import java.util.Date;

/**
 * B2C notification report: the row views of each report kind and the sort columns of the
 * report of all notifications.
 */
public class B2CNotificationsReportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** What every report row shows. */
    public interface Row {

        Long getOrgId();

        String getCompanyName();

        /**
         * Company name, event link, link visibility and protocol are the only parts a row lets
         * callers set; the rest is read-only.
         */
        void setCompanyName(String companyName);

        Long getNotificationId();

        String getUserName();

        DeviceType getDeviceType();

        Long getEventId();

        String getEventIdLink();

        void setEventIdLink(String eventIdLink);

        boolean isShowEventLink();

        void setShowEventLink(boolean showEventLink);

        String getEngine();

        String getForm();

        ReportType getStatus();

        Date getEventCreationTime();

        String getSender();

        String getProtocol();

        void setProtocol(String protocol);

        String getProtocolProvider();

        String getUserServiceProvider();
    }

    /** Row of a pending notification. */
    public interface PendingRow extends Row {

        /**
         * Only pending rows carry elapsed time; AllRow does not extend PendingRow, so it has no
         * such value.
         */
        Long getElapsedTime();
    }

    /** Row of a delivered notification. */
    public interface DeliveredRow extends Row {

        Date getDeliveredTime();
    }

    /** Row of a responded notification. */
    public interface RespondedRow extends Row {

        Date getResponseTime();

        String getResponse();
    }

    /** Row of a failed notification. */
    public interface FailedRow extends Row {

        Date getFailedTime();
    }

    /** Row of the report of all notifications. */
    public interface AllRow extends DeliveredRow, RespondedRow, FailedRow {
    }

    /** Row of an exported report. */
    public interface ExportRow extends AllRow {
    }

    /** Sort columns of the report of all notifications. */
    public enum TotalNotificationsColumn implements B2CNotificationSortColumn {
        /**
         * The only sort column, with ordinal 0; new constants take later ordinals, which serve as
         * column positions in the report query.
         */
        EVENT_CREATE_TIME(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP);

        private final B2CNotificationAttribute attribute;

        TotalNotificationsColumn(B2CNotificationAttribute attribute) {
            this.attribute = attribute;
        }

        @Override
        public B2CNotificationAttribute getAttribute() {
            return attribute;
        }
    }
}
