/*
 * Keeps the state of a group's notification and derives its lifecycle from its children. It does
 * nothing on events and publishes nothing itself, so its progress shows only through the child
 * notifications attached under it. It stays active until terminate is called, or until it has at
 * least one child and every child reports terminated. Responses, the invalid response count and
 * the attempt count are stored as given, and the latest response is chosen by response time. The
 * ancestor lookup walks parent links upward past any notification that is not a recipient
 * notification.
 */
package com.mitebex.apex.model.notifications.group;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationResponse;
import com.mitebex.apex.model.notifications.RecipientNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Persistent group notification. Its children (the notifications of the
 * members on duty) are published by the notification service; the group
 * notification itself ends when it is terminated and is complete once none
 * of its children is still active.
 */
public class GroupNotificationImpl extends NotificationBase implements GroupNotification {

    private static final long serialVersionUID = 1L;

    /**
     * Who was notified; getRecipientId gives 0 while this is null.
     */
    private Recipient recipient;
    /**
     * When null, getIntendedRecipient falls back to recipient.
     */
    private Recipient intendedRecipient;
    private int escalationLevel;
    private int numberOfAttemptsMade;
    /**
     * Starts empty so getLastResponseValue can iterate before any setter runs. The getter hands
     * out this same collection, so additions through it are kept.
     */
    private Collection<NotificationResponse> notificationResponses = new ArrayList<NotificationResponse>();
    private int invalidResponseCount;
    /**
     * Only terminate and setIsTerminated change this flag. Once it is set, isActiveState is false
     * whatever the children say.
     */
    private boolean terminated;

    public GroupNotificationImpl() {
    }

    public long getRecipientId() {
        return recipient == null ? 0L : recipient.getId();
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public Recipient getIntendedRecipient() {
        return intendedRecipient != null ? intendedRecipient : recipient;
    }

    public void setIntendedRecipient(Recipient intendedRecipient) {
        this.intendedRecipient = intendedRecipient;
    }

    /**
     * @return the closest ancestor that is a recipient notification, or null
     */
    public RecipientNotification getAncestorRecipientNotification() {
        // Starts from the direct parent, so the result is never this object. For a parent chain A
        // (not a recipient notification) then B (a team notification), it returns B. If the chain
        // ends first, it returns null, which the cast allows.
        Notification ancestor = getParent();
        while (ancestor != null && !(ancestor instanceof RecipientNotification)) {
            ancestor = ancestor.getParent();
        }
        return (RecipientNotification) ancestor;
    }

    public int getEscalationLevel() {
        return escalationLevel;
    }

    public void setEscalationLevel(int escalationLevel) {
        this.escalationLevel = escalationLevel;
    }

    public int getNumberOfAttemptsMade() {
        return numberOfAttemptsMade;
    }

    public void setNumberOfAttemptsMade(int numberOfAttemptsMade) {
        this.numberOfAttemptsMade = numberOfAttemptsMade;
    }

    public boolean isPersonNotification() {
        return false;
    }

    public boolean isDeviceNotification() {
        return false;
    }

    public boolean isTeamNotification() {
        return false;
    }

    public boolean isGroupNotification() {
        return true;
    }

    public Collection<NotificationResponse> getNotificationResponses() {
        return notificationResponses;
    }

    public void setNotificationResponses(Collection<NotificationResponse> notificationResponses) {
        this.notificationResponses = notificationResponses;
    }

    /**
     * @return the most recent response, or null when there is none
     */
    public String getLastResponseValue() {
        // Takes the first response, then replaces it only with one whose time is strictly later,
        // and only when both times are set. For example, times 10:00, 09:00, 11:00 give the 11:00
        // text. Equal times keep the earlier one in iteration order, a pick with no time is never
        // replaced, and an empty collection gives null.
        NotificationResponse last = null;
        for (NotificationResponse response : notificationResponses) {
            if (last == null || (response.getResponseTime() != null && last.getResponseTime() != null
                    && response.getResponseTime().after(last.getResponseTime()))) {
                last = response;
            }
        }
        return last == null ? null : last.getResponse();
    }

    public int getInvalidResponseCount() {
        return invalidResponseCount;
    }

    public void setInvalidResponseCount(int invalidResponseCount) {
        this.invalidResponseCount = invalidResponseCount;
    }

    /**
     * A group notification has no work of its own to do for an event; its children do it.
     */
    public void process(NotificationEvent notificationEvent) {
    }

    /**
     * Leaves the children as they are; only this group's own flag changes.
     */
    public void terminate() {
        terminated = true;
    }

    /**
     * @return no notifications: the members' notifications are created by the notification service
     */
    public Set<Notification> publish(NotificationEvent notificationEvent) {
        return Collections.emptySet();
    }

    public boolean isActiveState() {
        // A group with no children is never completed, so it stays active until it is terminated.
        return !terminated && !isCompleted();
    }

    /**
     * @return true once it has children and none of them is still active
     */
    public boolean isCompleted() {
        // Without this check, the loop below would find nothing to fail on and would report a
        // group with no children as completed.
        if (getChildren().isEmpty()) {
            return false;
        }
        for (Notification child : getChildren()) {
            // Goes by each child's terminated flag. For example, children that are terminated,
            // terminated and still running give false.
            if (!child.isTerminated()) {
                return false;
            }
        }
        return true;
    }

    public boolean isTerminated() {
        return terminated;
    }

    /**
     * Bean-style pair over the same flag as isTerminated and terminate. Setting it to false makes
     * the group active again unless it is completed.
     */
    public boolean getIsTerminated() {
        return terminated;
    }

    public void setIsTerminated(boolean terminated) {
        this.terminated = terminated;
    }
}
