/*
 * Checks that a contact session is saved, read and deleted by its node id through the context's
 * contact session DAO.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ContactSessionDAO;
import com.mitebex.apex.model.notifications.ContactSession;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A node's contact session saved, got and deleted through the context.
 */
public class ContactSessionDAOImplTest extends BackendContextTestBase {

    @Test
    public void sessionIsSavedGotAndDeletedByNode() throws Exception {
        ContactSessionDAO dao = bean("contactSessionDAO", ContactSessionDAO.class);
        ContactSession session = new ContactSession();
        session.setNodeId(41L);
        session.setPersonId(5L);
        session.setTargetName("bsmith");

        dao.saveOrUpdateSession(session);

        // The Hibernate session is named hibernate because session already holds the
        // ContactSession. The lookup uses node id 41 as the key, so the saved row is found by its
        // node id.
        ContactSession stored = inFreshSession(new HibernateCallback<ContactSession>() {
            public ContactSession doInHibernate(Session hibernate) {
                return (ContactSession) hibernate.get(ContactSession.class, Long.valueOf(41L));
            }
        });
        assertEquals(5L, stored.getPersonId());
        assertEquals("bsmith", dao.getContactSession(41L).getTargetName());

        // deleteSession takes the node id, not the object; afterwards getContactSession for that
        // node is expected to give null.
        dao.deleteSession(41L);

        assertNull(dao.getContactSession(41L));
    }
}
