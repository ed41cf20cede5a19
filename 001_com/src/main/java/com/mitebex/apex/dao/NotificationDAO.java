/*
 * Declares storage of notifications of every kind through one interface: save, typed load,
 * refresh, delete, and flush and clear. It also narrows a general Notification to its group, team,
 * person or device subtype. It reads the interaction context of a notification or a conclusion
 * notification, and answers the bypass-phone-intro questions for a list of notification ids.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.broker.process.scriptObjects.impl.InteractionContext;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.model.notifications.ConclusionNotificationContextKey;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;

import java.util.List;
import java.util.Map;

/**
 * Storage of the notifications of every kind, and of their interaction contexts.
 */
public interface NotificationDAO {

    void saveOrUpdate(Notification notification);

    /**
     * @param id the notification id
     * @param type the notification class to load
     * @return the notification, or {@code null}
     */
    <T extends Notification> T get(long id, Class<T> type);

    void refresh(Notification notification);

    void delete(Notification notification);

    void flush();

    void clear();

    InteractionContext getInteractionContext(long notificationId);

    /**
     * The four cast methods each take a general Notification and return one subtype.
     */
    GroupNotification castToGroupNotification(Notification notification);

    TeamNotification castToTeamNotification(Notification notification);

    PersonNotification castToPersonNotification(Notification notification);

    DeviceNotification castToDeviceNotification(Notification notification);

    /**
     * @return the id of the person who owns the event of the notification, or {@code null}
     */
    Long getNotificationOwner(long notificationId);

    /**
     * The three checks take the same list of notification ids and return one boolean each.
     */
    boolean isNotificationBypassPhoneIntro(List<Long> notificationIds);

    boolean isNotificationBypassPhoneIntroConst(List<Long> notificationIds);

    boolean isNotificationBypassPhoneIntroSet(List<Long> notificationIds);

    /**
     * Returns transient content for a live notification as CommodityField values keyed by string.
     */
    Map<String, CommodityField> getSerializableTransientContent(LiveNotification notification);

    /**
     * @return the keys of the interaction context of a conclusion notification, or {@code null}
     */
    ConclusionNotificationContextKey prepareConclusionInteractionContextKeys(long notificationId);

    /**
     * Needs a script object proxy, a script package version and a process id alongside the person
     * notification; prepareConclusionInteractionContextKeys works by notification id alone.
     */
    InteractionContext getConclusionInteractionContext(PersonNotification notification, ScriptObjectProxy proxy,
            ScriptPackageVersion version, long processId);
}
