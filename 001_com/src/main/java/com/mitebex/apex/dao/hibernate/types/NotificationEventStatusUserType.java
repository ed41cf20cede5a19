/*
 * Gives EnumNameUserType the NotificationEventStatus class. A stored name matches regardless of
 * case, and all-digit text is taken as an ordinal.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.notifications.NotificationEventStatus;

/**
 * Hibernate type for {@link NotificationEventStatus} (the status of a notification event), stored under the constant's name.
 */
public class NotificationEventStatusUserType extends EnumNameUserType<NotificationEventStatus> {

    public NotificationEventStatusUserType() {
        super(NotificationEventStatus.class);
    }
}
