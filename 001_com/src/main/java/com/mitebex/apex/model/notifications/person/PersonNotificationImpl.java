/*
 * Stores the state of a person's notification. It neither reacts to events nor publishes children,
 * so its lifecycle moves only through terminate and setState. Active, completed and terminated are
 * all read from the single state field, where active means ACTIVE or SUSPENDED. Content is kept
 * per device type and responses in list order, and the last response is the final list element
 * rather than the latest by time. The recipient, intended recipient and ancestor lookup behave as
 * in the group notification.
 */
package com.mitebex.apex.model.notifications.person;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationResponse;
import com.mitebex.apex.model.notifications.RecipientNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Persistent notification of a person: its state, its recipient, its content per device type, the responses
 * received and the device it is restricted to, if any.
 */
public class PersonNotificationImpl extends NotificationBase implements PersonNotification {

    private static final long serialVersionUID = 1L;

    /**
     * New notifications start ACTIVE. A null set through setState makes isActiveState, isCompleted
     * and isTerminated all false.
     */
    private PersonNotificationState state = PersonNotificationState.ACTIVE;

    /**
     * Holds at most one content per device type; setContent replaces any earlier entry for the
     * same type.
     */
    private Map<DeviceType, NotificationCommodity> contents = new HashMap<DeviceType, NotificationCommodity>();

    /**
     * Null means there is no single-device restriction.
     */
    private Device deviceOnlyDevice;

    private Recipient recipient;

    /**
     * Null means the notification was meant for its recipient, so getIntendedRecipient returns
     * recipient.
     */
    private Recipient intendedRecipient;

    private int escalationLevel;

    private int numberOfAttemptsMade;

    private int invalidResponseCount;

    /**
     * Kept as a List because getLastResponseValue reads the last element by position.
     */
    private List<NotificationResponse> notificationResponses = new ArrayList<NotificationResponse>();

    public PersonNotificationImpl() {
    }

    @Override
    public PersonNotificationState getState() {
        return state;
    }

    public void setState(PersonNotificationState state) {
        this.state = state;
    }

    @Override
    public NotificationCommodity getContent(DeviceType deviceType) {
        // A device type with no entry gives null.
        return contents.get(deviceType);
    }

    public void setContent(DeviceType deviceType, NotificationCommodity content) {
        contents.put(deviceType, content);
    }

    public Map<DeviceType, NotificationCommodity> getContents() {
        return contents;
    }

    public void setContents(Map<DeviceType, NotificationCommodity> contents) {
        this.contents = contents;
    }

    public Device getDeviceOnlyDevice() {
        return deviceOnlyDevice;
    }

    @Override
    public void setDeviceOnlyDevice(Device device) {
        this.deviceOnlyDevice = device;
    }

    /**
     * A person's notification has no work of its own to do for an event; its devices' notifications do it.
     */
    public void process(NotificationEvent notificationEvent) {
    }

    /**
     * Ends the notification: it is no longer active.
     */
    public void terminate() {
        // Overwrites any state, COMPLETED included, so a completed notification that is then
        // terminated reports terminated and no longer completed.
        state = PersonNotificationState.TERMINATED;
    }

    /**
     * @return no further notifications: a person's notification publishes none itself
     */
    public Set<Notification> publish(NotificationEvent notificationEvent) {
        return Collections.emptySet();
    }

    public boolean isActiveState() {
        // Guards against a null state set through setState. ACTIVE and SUSPENDED both count, so a
        // suspended notification is still active.
        return state != null && state.isActive();
    }

    public boolean isCompleted() {
        return state == PersonNotificationState.COMPLETED;
    }

    public boolean isTerminated() {
        return state == PersonNotificationState.TERMINATED;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    /**
     * @return the id of the recipient, 0 when there is none
     */
    public long getRecipientId() {
        return recipient == null ? 0L : recipient.getId();
    }

    /**
     * @return the recipient the notification was first meant for; the recipient itself unless another was set
     */
    public Recipient getIntendedRecipient() {
        return intendedRecipient != null ? intendedRecipient : recipient;
    }

    public void setIntendedRecipient(Recipient intendedRecipient) {
        this.intendedRecipient = intendedRecipient;
    }

    /**
     * @return the nearest ancestor that is a recipient notification (for instance the team or group notification
     *         this one was escalated from), <code>null</code> when there is none
     */
    public RecipientNotification getAncestorRecipientNotification() {
        // Starts at the parent, so the result is never this notification. Notifications in between
        // that are not recipient notifications are skipped, and a chain that ends gives null.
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

    public int getInvalidResponseCount() {
        return invalidResponseCount;
    }

    public void setInvalidResponseCount(int invalidResponseCount) {
        this.invalidResponseCount = invalidResponseCount;
    }

    public Collection<NotificationResponse> getNotificationResponses() {
        return notificationResponses;
    }

    /**
     * Stores the list given without copying it. A null list makes getLastResponseValue return null
     * and getNotificationResponses return null.
     */
    public void setNotificationResponses(List<NotificationResponse> notificationResponses) {
        this.notificationResponses = notificationResponses;
    }

    /**
     * @return the text of the response received last, <code>null</code> when there is none
     */
    public String getLastResponseValue() {
        if (notificationResponses == null || notificationResponses.isEmpty()) {
            return null;
        }
        // Takes the last element by position, so the response added last wins even if an earlier
        // one has a later time. For example, responses timed 11:00 then 10:00 in list order give
        // the 10:00 text.
        return notificationResponses.get(notificationResponses.size() - 1).getResponse();
    }

    /**
     * Exactly one of the four kind checks returns true here.
     */
    public boolean isPersonNotification() {
        return true;
    }

    public boolean isDeviceNotification() {
        return false;
    }

    public boolean isTeamNotification() {
        return false;
    }

    public boolean isGroupNotification() {
        return false;
    }
}
