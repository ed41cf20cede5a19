/*
 * Declares the root notification of an event: its event id, an active flag, the recipients it
 * targets and links, and its priority. It also holds the content and scripts that the
 * notifications below it are built from. Content comes as one generic item plus one per device
 * type, and presentation scripts can likewise be set generally or per device type. It further
 * carries device filters, validated device names, and whether notifications outside coverage are
 * allowed.
 */
package com.mitebex.apex.model.notifications.source;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.model.scripts.Script;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The root notification of an event: whom to notify and with what content.
 */
public interface SourceNotification extends Notification {

    long getEventId();

    boolean isActive();

    void setActive(boolean active);

    void addRecipient(Recipient recipient);

    Collection<String> getTargetedRecipients();

    void link(List<String> recipients);

    NotificationPriority getPriority();

    NotificationCommodity getGenericContent();

    Map<DeviceType, NotificationCommodity> getDeviceContent();

    Set<String> getDeviceFilters();

    Set<String> getValidatedDeviceNames();

    void setAllowOutOfCoverageNotifications(boolean allow);

    void setPresentationScript(Script script);

    void setDeviceTypePresentationScript(DeviceType deviceType, Script script);

    void setResponseScript(Script script);

    void setGenericContent(NotificationCommodity content);
}
