/*
 * Adds an event template owned by a stored person through the context's event template DAO. It
 * checks the template's cron text and owner in a separate session, then gets it by id and deletes
 * it.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.event.EventTemplateImpl;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A person's event template (scheduled message) added, got by id and deleted, through the context.
 */
public class EventTemplateDAOImplTest extends BackendContextTestBase {

    @Test
    public void templateIsAddedGotAndDeleted() throws Exception {
        EventTemplateDAO dao = bean("eventTemplateDAO", EventTemplateDAO.class);
        final PersonImpl owner = new PersonImpl();
        owner.setTargetName("jdoe");
        // The owner is saved and flushed in its own session first, so the template refers to a
        // stored person.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.save(owner);
                session.flush();
                return null;
            }
        });
        final EventTemplateImpl template = new EventTemplateImpl();
        template.setName("Weekly test");
        template.setCronExpression("0 0 9 ? * MON");
        template.setOwner(owner);

        dao.addEventTemplate(template);

        EventTemplateImpl stored = inFreshSession(new HibernateCallback<EventTemplateImpl>() {
            public EventTemplateImpl doInHibernate(Session session) {
                EventTemplateImpl read = (EventTemplateImpl) session.get(EventTemplateImpl.class, template.getId());
                // Reading the owner's name here loads the owner inside the session, so it can be
                // checked after the session ends.
                read.getOwner().getTargetName();
                return read;
            }
        });
        // The cron expression is stored as text and must come back unchanged.
        assertEquals("0 0 9 ? * MON", stored.getCronExpression());
        assertEquals("jdoe", stored.getOwner().getTargetName());
        EventTemplate got = dao.getEventTemplateById(template.getId());

        // The delete uses the template the DAO returned, and the same getter is expected to give
        // null afterwards.
        dao.deleteEventTemplate(got);

        assertNull(dao.getEventTemplateById(template.getId()));
    }
}
