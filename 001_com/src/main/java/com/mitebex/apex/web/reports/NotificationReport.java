/*
 * Holds an event's notification report as a map from parent rows to child rows, plus separate id
 * collections per outcome. Callers fill all of it through setters, which keep the objects they are
 * given. The one piece of logic, findParentGroupDTNotification, walks the tree to find which key
 * lists a given row among its children. Because NotificationReportRow equality compares only
 * notification ids, that lookup matches rows by id, not by object.
 */
package com.mitebex.apex.web.reports;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The notification report of an event: its notification tree and the ids by outcome.
 */
public class NotificationReport implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Keys are parent rows and values their child rows; a null child list is allowed and is
     * skipped by the lookup below.
     */
    private Map<NotificationReportRow, List<NotificationReportRow>> notificationTree;
    private Collection<Long> allIds;
    private Collection<Long> successOneWayIds;
    private Collection<Long> successTwoWayIds;
    private Collection<Long> pendingIds;
    private Collection<Long> notNotifiedIds;
    private Collection<Long> failureIds;

    public Map<NotificationReportRow, List<NotificationReportRow>> getNotificationTree() {
        return notificationTree;
    }

    public void setNotificationTree(Map<NotificationReportRow, List<NotificationReportRow>> notificationTree) {
        this.notificationTree = notificationTree;
    }

    public Collection<Long> getAllIds() {
        return allIds;
    }

    public void setAllIds(Collection<Long> allIds) {
        this.allIds = allIds;
    }

    public Collection<Long> getSuccessOneWayIds() {
        return successOneWayIds;
    }

    public void setSuccessOneWayIds(Collection<Long> successOneWayIds) {
        this.successOneWayIds = successOneWayIds;
    }

    public Collection<Long> getSuccessTwoWayIds() {
        return successTwoWayIds;
    }

    public void setSuccessTwoWayIds(Collection<Long> successTwoWayIds) {
        this.successTwoWayIds = successTwoWayIds;
    }

    public Collection<Long> getPendingIds() {
        return pendingIds;
    }

    public void setPendingIds(Collection<Long> pendingIds) {
        this.pendingIds = pendingIds;
    }

    public Collection<Long> getNotNotifiedIds() {
        return notNotifiedIds;
    }

    public void setNotNotifiedIds(Collection<Long> notNotifiedIds) {
        this.notNotifiedIds = notNotifiedIds;
    }

    public Collection<Long> getFailureIds() {
        return failureIds;
    }

    public void setFailureIds(Collection<Long> failureIds) {
        this.failureIds = failureIds;
    }

    /** @return the group or dynamic-team notification that the row's notification was sent under, or null */
    public NotificationReportRow findParentGroupDTNotification(NotificationReportRow row) {
        // Also covers a report whose tree was never set.
        if (row == null || notificationTree == null) {
            return null;
        }
        // Linear scan over every entry. When a row appears under several keys, the first key met
        // wins, and that order depends on the Map implementation passed to setNotificationTree.
        for (Map.Entry<NotificationReportRow, List<NotificationReportRow>> entry : notificationTree.entrySet()) {
            // contains uses NotificationReportRow.equals, so a different row object with the same
            // notification id also matches; rows with null ids match each other.
            if (entry.getValue() != null && entry.getValue().contains(row)) {
                return entry.getKey();
            }
        }
        // A root row, or a row that is not in the tree, gets null.
        return null;
    }
}
