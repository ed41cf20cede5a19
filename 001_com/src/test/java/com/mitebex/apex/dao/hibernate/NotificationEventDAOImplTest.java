/*
 * Saves a notification event with a status, a creation date and a node id, and checks the stored
 * status and node id on a read-back copy. It then deletes the event through the DAO and expects
 * the DAO's lookup by the same id to return null.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.NotificationEventDAO;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventImpl;
import com.mitebex.apex.model.notifications.NotificationEventStatus;

import java.util.Date;

import org.junit.Test;

/**
 * A notification event saved, got and deleted through the context.
 */
public class NotificationEventDAOImplTest extends BackendContextTestBase {

    @Test
    public void eventIsSavedGotAndDeleted() throws Exception {
        NotificationEventDAO dao = bean("notificationEventDAO", NotificationEventDAO.class);
        // The first constructor argument is passed as null; only the status and node id are
        // asserted below.
        final NotificationEventImpl event = new NotificationEventImpl(null, NotificationEventStatus.ESCALATE, new Date());
        event.setNodeId(Long.valueOf(3L));

        dao.saveOrUpdateNotificationEvent(event);

        NotificationEventImpl stored = readBack(NotificationEventImpl.class, Long.valueOf(event.getId()));
        assertEquals(NotificationEventStatus.ESCALATE, stored.getStatus());
        assertEquals(Long.valueOf(3L), stored.getNodeId());
        NotificationEvent got = dao.getNotificationEvent(event.getId());

        // The event deleted is the one getNotificationEvent returned.
        dao.deleteNotificationEvent(got);

        assertNull(dao.getNotificationEvent(event.getId()));
    }
}
