/*
 * Adds what a person's notification needs beyond a recipient notification: content chosen per
 * device type, an optional restriction to a single device, its lifecycle state, and a recursive
 * view of the notifications under it. The implementation returns null content for a device type
 * that has none set.
 */
package com.mitebex.apex.model.notifications.person;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;

import java.util.Set;

/**
 * The notification of a person, delivered to the person's devices.
 */
public interface PersonNotification extends RecipientNotification {

    /**
     * @return the content of the notification for a type of device
     */
    NotificationCommodity getContent(DeviceType deviceType);

    /**
     * Sets the only device the notification goes to (<code>null</code>: no such restriction).
     */
    void setDeviceOnlyDevice(Device device);

    PersonNotificationState getState();

    /**
     * @return the notification's children, their children and so on
     */
    @Override
    Set<Notification> getChildrenRecursive();
}
