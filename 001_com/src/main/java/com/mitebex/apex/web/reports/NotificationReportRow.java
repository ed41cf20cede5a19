/*
 * Immutable snapshot of one notification line of a report: the constructor fixes every value,
 * including caller-supplied text forms of the start and last-transition dates, and afterwards the
 * values are only read. Its identity is the notification id alone, so it can act as a key and as a
 * list element in NotificationReport's tree, where lookups match rows by id whatever their other
 * fields hold.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.notifications.DeliveryStatus;
import java.util.Date;

/**
 * One notification of an event's notification report.
 */
public class NotificationReportRow implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final Long notificationId;
    private final Date startTime;
    /**
     * Supplied by the caller next to startTime; the class never derives one from the other.
     */
    private final String startTimeAsString;
    private final String recipientType;
    private final Long recipientId;
    private final String recipientDescription;
    private final Long recipientLabelClientId;
    private final String owner;
    private final DeliveryStatus status;
    private final String response;
    private final Date lastTransitionDate;
    private final String lastTransitionDateAsString;
    private final boolean hasData;
    private final boolean initiation;
    private final boolean conclusion;

    /**
     * Takes every value as given without checks; the two Date fields are kept by reference, so
     * final does not stop a caller from changing those dates later.
     */
    public NotificationReportRow(Long notificationId, Date startTime, String startTimeAsString, String recipientType,
            Long recipientId, String recipientDescription, Long recipientLabelClientId, String owner,
            DeliveryStatus status, String response, Date lastTransitionDate, String lastTransitionDateAsString,
            boolean hasData, boolean initiation, boolean conclusion) {
        this.notificationId = notificationId;
        this.startTime = startTime;
        this.startTimeAsString = startTimeAsString;
        this.recipientType = recipientType;
        this.recipientId = recipientId;
        this.recipientDescription = recipientDescription;
        this.recipientLabelClientId = recipientLabelClientId;
        this.owner = owner;
        this.status = status;
        this.response = response;
        this.lastTransitionDate = lastTransitionDate;
        this.lastTransitionDateAsString = lastTransitionDateAsString;
        this.hasData = hasData;
        this.initiation = initiation;
        this.conclusion = conclusion;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    /**
     * Returns the stored Date, not a copy.
     */
    public Date getStartTime() {
        return startTime;
    }

    public String getStartTimeAsString() {
        return startTimeAsString;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public String getRecipientDescription() {
        return recipientDescription;
    }

    public Long getRecipientLabelClientId() {
        return recipientLabelClientId;
    }

    public String getOwner() {
        return owner;
    }

    public DeliveryStatus getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public Date getLastTransitionDate() {
        return lastTransitionDate;
    }

    public String getLastTransitionDateAsString() {
        return lastTransitionDateAsString;
    }

    public boolean isHasData() {
        return hasData;
    }

    public boolean isInitiation() {
        return initiation;
    }

    public boolean isConclusion() {
        return conclusion;
    }

    /**
     * Two rows are equal when their ids print the same. A row for id 42 equals any other row for
     * id 42 whatever its status or recipient, and two rows with null ids are equal because both
     * print as "null". Comparing the text needs no null check on either side.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NotificationReportRow
                && String.valueOf(notificationId).equals(String.valueOf(((NotificationReportRow) obj).notificationId));
    }

    /**
     * Agrees with equals: equal ids give the same Long hash, and every null-id row hashes to 0,
     * which matches null ids counting as equal.
     */
    @Override
    public int hashCode() {
        return notificationId == null ? 0 : notificationId.hashCode();
    }
}
