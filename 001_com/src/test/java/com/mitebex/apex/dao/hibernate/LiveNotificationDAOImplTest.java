/*
 * Saves a live notification with one content entry through the DAO, reads it back outside the DAO,
 * changes its state on that copy and writes it again with updateLiveNotification. Each check after
 * a write goes through read, so the values asserted come from session.get inside a callback and
 * not from the object the test built.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.model.notifications.live.LiveNotificationImpl;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A live notification saved with its content, then updated to another state, through the context.
 */
public class LiveNotificationDAOImplTest extends BackendContextTestBase {

    private static LiveNotificationImpl read(final long id) throws Exception {
        return inFreshSession(new HibernateCallback<LiveNotificationImpl>() {
            public LiveNotificationImpl doInHibernate(Session session) {
                LiveNotificationImpl read = (LiveNotificationImpl) session.get(LiveNotificationImpl.class, id);
                // Touching the content collection inside the callback loads it while the session
                // is open; otherwise getContentStringField, called after the callback returns,
                // could meet an uninitialised lazy collection.
                read.getContent().size();
                return read;
            }
        });
    }

    @Test
    public void notificationIsSavedThenUpdated() throws Exception {
        LiveNotificationDAO dao = bean("liveNotificationDAO", LiveNotificationDAO.class);
        LiveNotificationImpl notification = new LiveNotificationImpl();
        notification.setEventId(12L);
        notification.setContentField("subject", "Outage");

        dao.saveOrUpdateNotification(notification);

        LiveNotificationImpl stored = read(notification.getId());
        assertEquals("Outage", stored.getContentStringField("subject"));
        // The state is changed on the copy returned by read, not on the original object, so the
        // update works on a separately loaded instance.
        stored.setState(LiveNotificationState.QUEUED);

        dao.updateLiveNotification(stored);

        assertEquals(LiveNotificationState.QUEUED, read(notification.getId()).getState());
        assertEquals(12L, ((LiveNotificationImpl) dao.getNotification(notification.getId())).getEventId());
    }
}
