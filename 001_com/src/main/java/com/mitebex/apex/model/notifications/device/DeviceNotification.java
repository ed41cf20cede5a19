/*
 * Ties a device notification to its device, its company name and the source notification at the
 * root of its event. It also reports whether the notification went back to the queue.
 */
package com.mitebex.apex.model.notifications.device;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;

/**
 * A notification sent to one device.
 */
public interface DeviceNotification extends RecipientNotification {

    Device getDevice();

    /** @return the name of the company of the event */
    String getCompanyName();

    /** @return the source notification of the event this notification belongs to */
    SourceNotification getSourceNotification();

    /** @return true when the notification was put back in the queue for another attempt */
    boolean isRequeued();
}
