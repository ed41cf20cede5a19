/*
 * Supplies NotificationCategory to EnumNameUserType. The column holds the constant's name, and
 * unknown stored text fails with a HibernateException.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.notifications.NotificationCategory;

/**
 * Hibernate type for the notification category ({@link NotificationCategory}), stored under the constant's name.
 */
public class NotificationCategoryUserType extends EnumNameUserType<NotificationCategory> {

    public NotificationCategoryUserType() {
        super(NotificationCategory.class);
    }
}
