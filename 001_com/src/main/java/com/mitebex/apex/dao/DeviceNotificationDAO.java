/*
 * Declares storage of device notifications: load by id, save or update, list for one device, and a
 * duplicate check against the source notification a device notification came from.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.util.Collection;

/**
 * Storage of the device notifications.
 */
public interface DeviceNotificationDAO {

    DeviceNotification getNotification(long id);

    void saveOrUpdateNotification(DeviceNotification notification);

    Collection<DeviceNotification> getNotifications(Device device);

    /**
     * @param notification a device notification
     * @param source the source notification it stems from
     * @return {@code true} if the device already has a notification of the same source
     */
    boolean isDuplicate(DeviceNotification notification, SourceNotification source);
}
