/*
 * Exposes what a live channel needs to deliver to one device: the event, company, device and
 * delivery provider, a mutable delivery state, and content fields looked up by name. Numeric
 * fields are read through getContentLongField, which gives null rather than failing on text that
 * is not a number.
 */
package com.mitebex.apex.model.notifications.live;

import com.mitebex.apex.component.ServiceProvider;
import com.mitebex.apex.model.notifications.Notification;

/**
 * A notification delivered over a live channel (a phone call, a WCTP or
 * SNPP exchange) to one device, with the content fields the channel needs.
 */
public interface LiveNotification extends Notification {

    /**
     * @return the id of the event the notification belongs to
     */
    long getEventId();

    String getCompanyName();

    Long getDeviceId();

    ServiceProvider getDeliveryProvider();

    LiveNotificationState getState();

    void setState(LiveNotificationState state);

    /**
     * @return the text of a content field, or null when the field is not set
     */
    String getContentStringField(String name);

    /**
     * @return the numeric value of a content field, or null when the field is not set or not a number
     */
    Long getContentLongField(String name);
}
