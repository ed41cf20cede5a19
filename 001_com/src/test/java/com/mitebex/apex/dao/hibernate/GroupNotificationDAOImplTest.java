/*
 * Saves a group notification with escalation level 2 through the context's DAO and checks the
 * level both by a raw read and through the DAO's getter.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.GroupNotificationDAO;
import com.mitebex.apex.model.notifications.group.GroupNotificationImpl;

import org.junit.Test;

/**
 * A group notification saved and got back through the context.
 */
public class GroupNotificationDAOImplTest extends BackendContextTestBase {

    @Test
    public void notificationIsSavedAndGot() throws Exception {
        GroupNotificationDAO dao = bean("groupNotificationDAO", GroupNotificationDAO.class);
        final GroupNotificationImpl notification = new GroupNotificationImpl();
        notification.setEscalationLevel(2);

        dao.saveOrUpdateNotification(notification);

        GroupNotificationImpl stored = readBack(GroupNotificationImpl.class, notification.getId());
        assertEquals(2, stored.getEscalationLevel());
        // The getter's result is cast to GroupNotificationImpl before its level is read.
        assertEquals(2, ((GroupNotificationImpl) dao.getNotification(notification.getId())).getEscalationLevel());
    }
}
