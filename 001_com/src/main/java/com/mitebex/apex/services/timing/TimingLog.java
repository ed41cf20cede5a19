/*
 * Records one timing entry in an event's processing: a type tag, the event, and optionally a node,
 * a notification with its parent, a duration and a creation time. Each static factory picks a type
 * from STRINGS and fills only the fields that step needs. Most factories pass through the
 * six-argument constructor, which stamps the current time, and on to the full constructor, which
 * rejects a null type or event. TimingLogMapper uses the full constructor directly, supplying the
 * stored id and time. Entries order by id through compareTo.
 */
package com.mitebex.apex.services.timing;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.Notification;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TimingLog implements Comparable<TimingLog> {
    public static boolean flag;

    private Long id;
    private String type;
    private Event event;
    private Date createDate;
    private Node node;
    private Long duration;
    private Notification notification;
    private Notification parent;


    /**
     * Type tags and exception messages are looked up here by index. Each of the fifteen entries is
     * used exactly once: thirteen as factory types, and indexes 5 and 6 as the messages for the
     * null checks.
     */
    private static final String[] STRINGS = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };

    public static TimingLog newEventInjected(Event event) {
        return new TimingLog(STRINGS[7], event, null, null, null, null);
    }

    public static TimingLog newResolutionStarted(Event event, Node node) {
        return new TimingLog(STRINGS[2], event, node, null, null, null);
    }

    /**
     * The event is taken from the notification, so a null notification throws
     * NullPointerException, and a notification with no event fails the constructor's check; the
     * other notification-based factories behave the same way.
     */
    public static TimingLog newNotificationResolved(Node node, Notification notification, Notification parent) {
        return new TimingLog(STRINGS[13], notification.getEvent(), node, null, notification, parent);
    }

    public static TimingLog newSuspendedDueToTimeframe(Node node, Notification notification, Long duration) {
        return new TimingLog(STRINGS[4], notification.getEvent(), node, duration, notification, null);
    }

    public static TimingLog newSuspendedDueToEscalation(Node node, Notification notification, Long duration) {
        // Backdates the entry by duration so createDate marks when the suspension began: a
        // duration of 5000 ms logged at time T gives a createDate of T minus 5000 ms. A null
        // duration throws NullPointerException on unboxing, and id stays null.
        Date fakeTime = new Date(System.currentTimeMillis() - duration);
        return new TimingLog(null, STRINGS[3], notification.getEvent(),fakeTime, node, duration, notification, null);
    }

    public static TimingLog newSuspendedDueToDeviceDelay(Node node, Notification notification, Long duration) {
        return new TimingLog(STRINGS[12], notification.getEvent(), node, duration, notification, null);
    }

    public static TimingLog newDeviceEngineQueued(Node node, Notification notification, Notification parent) {
        return new TimingLog(STRINGS[0], notification.getEvent(), node, null, notification, parent);
    }

    public static TimingLog newProtocolProviderBatchStarting(Node node, Notification notification) {
        return new TimingLog(STRINGS[14], notification.getEvent(), node, null, notification, null);
    }

    public static TimingLog newProtocolProviderDelivering(Node node, Notification notification) {
        return new TimingLog(STRINGS[9], notification.getEvent(), node, null, notification, null);
    }

    public static TimingLog newProtocolProviderDelivered(Node node, Notification notification) {
        return new TimingLog(STRINGS[11], notification.getEvent(), node, null, notification, null);
    }

    public static TimingLog newEventSuspended(Node node, Event event) {
        return new TimingLog(STRINGS[8], event, node, null, null, null);
    }

    public static TimingLog newEventResumed(Node node, Event event) {
        return new TimingLog(STRINGS[10], event, node, null, null, null);
    }

    public static TimingLog newEventClosed(Node node, Event event) {
        return new TimingLog(STRINGS[1], event, node, null, null, null);
    }

    /**
     * Leaves every field null and skips the type and event checks, as the setters below also do.
     */
    public TimingLog() {}

    /**
     * Only type and event are checked; id, createDate and every other argument may be null.
     */
    public TimingLog(Long id, String type, Event event, Date createDate, Node node, Long duration, Notification notification, Notification parent) {
        this.id = id;
        if (type == null) throw new IllegalArgumentException(STRINGS[6]);
        if (event == null) throw new IllegalArgumentException(STRINGS[5]);
        this.type = type;
        this.event = event;
        this.node = node;
        this.duration = duration;
        this.notification = notification;
        this.parent = parent;

        this.createDate = createDate;
    }

    /**
     * Serves every factory except the escalation one, which needs its own createDate; id is left
     * null until setId.
     */
    public TimingLog(String type, Event event, Node node, Long duration, Notification notification, Notification parent) {
        this(null, type, event, new Date(), node, duration, notification, parent);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Notification getParent() {
        return parent;
    }

    public void setParent(Notification parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        // Appends only id, type and createDate, so the event, node and notifications are not
        // rendered.
        return new ToStringBuilder(this)
                .append(id)
                .append(type)
                .append(createDate)
                .toString();
    }

    /**
     * Orders by id ascending. Both entries need a non-null id, otherwise NullPointerException is
     * thrown, so entries fresh from the factories cannot be compared before setId.
     */
    public int compareTo(TimingLog o) {
        return id.compareTo(o.id);
    }
}
