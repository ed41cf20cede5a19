/*
 * Stores a live notification's delivery data and ends it on the events that finish a live
 * exchange. process sets the terminated flag for a response, a delivery failure or a time-out; for
 * a response it also marks the notification responded. Completed therefore means a response
 * arrived, while terminated covers every ending. The delivery state is separate from these flags
 * and changes only through setState. Content is a map of string fields, with numbers parsed when
 * read.
 */
package com.mitebex.apex.model.notifications.live;

import com.mitebex.apex.component.ServiceProvider;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Persistent live notification. It ends when its delivery fails, times out
 * or a response comes back; it publishes no child notifications.
 */
public class LiveNotificationImpl extends NotificationBase implements LiveNotification {

    private static final long serialVersionUID = 1L;

    private long eventId;
    private String companyName;
    private Long deviceId;
    private ServiceProvider deliveryProvider;
    /**
     * New instances start in CREATED.
     */
    private LiveNotificationState state = LiveNotificationState.CREATED;
    /**
     * All values are strings; getContentLongField parses them when read. The getter returns this
     * same map, so changes made through it are kept.
     */
    private Map<String, String> content = new HashMap<String, String>();
    private boolean terminated;
    private boolean responded;

    public LiveNotificationImpl() {
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public ServiceProvider getDeliveryProvider() {
        return deliveryProvider;
    }

    public void setDeliveryProvider(ServiceProvider deliveryProvider) {
        this.deliveryProvider = deliveryProvider;
    }

    public LiveNotificationState getState() {
        return state;
    }

    public void setState(LiveNotificationState state) {
        this.state = state;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public void setContent(Map<String, String> content) {
        this.content = content;
    }

    /**
     * Overwrites any earlier value stored under the same name.
     */
    public void setContentField(String name, String value) {
        content.put(name, value);
    }

    public String getContentStringField(String name) {
        return content.get(name);
    }

    public Long getContentLongField(String name) {
        // An absent key gives null. Surrounding spaces are trimmed first, so " 42 " gives 42,
        // while "4.2" or "abc" give null instead of throwing.
        String value = content.get(name);
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A response, a failed delivery or a time-out ends the notification.
     */
    public void process(NotificationEvent notificationEvent) {
        // Statuses other than the three handled leave both flags as they were; ESCALATE, SUSPEND
        // and RESUME, for instance, have no effect here.
        NotificationEventStatus status = notificationEvent.getStatus();
        if (status == NotificationEventStatus.RECEIVED_RESPONSE) {
            // Set before terminate, so a response counts as both completed and terminated. A
            // time-out or failure leaves responded false, giving terminated but not completed.
            responded = true;
            terminate();
        } else if (status == NotificationEventStatus.DELIVERY_FAILURE
                || status == NotificationEventStatus.TIMED_OUT) {
            terminate();
        }
    }

    public void terminate() {
        terminated = true;
    }

    public Set<Notification> publish(NotificationEvent notificationEvent) {
        return Collections.emptySet();
    }

    /**
     * Goes only by the flag and ignores the delivery state, so a QUEUED_SUSPENDED notification is
     * still active.
     */
    public boolean isActiveState() {
        return !terminated;
    }

    public boolean isCompleted() {
        return responded;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public boolean getIsTerminated() {
        return terminated;
    }

    public void setIsTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    /**
     * Bean-style accessors for the flag that isCompleted reads; setting it directly bypasses
     * process.
     */
    public boolean getIsResponded() {
        return responded;
    }

    public void setIsResponded(boolean responded) {
        this.responded = responded;
    }
}
