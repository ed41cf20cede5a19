/*
 * Saves an external data lock for a stored organization through the context's lock DAO, reads it
 * back field by field, then removes it.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ExternalDataLockDAO;
import com.mitebex.apex.model.datalock.ExternalDataLockImpl;
import com.mitebex.apex.model.location.Organization;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * An organization's external data lock persisted, then removed, through the context.
 */
public class ExternalDataLockDAOImplTest extends BackendContextTestBase {

    @Test
    public void lockIsPersistedThenRemoved() throws Exception {
        ExternalDataLockDAO dao = bean("externalDataLockDAO", ExternalDataLockDAO.class);
        final Organization organization = new Organization();
        organization.setName("Acme");
        // The organization is saved first, so the lock can point at a stored row that has an id.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.save(organization);
                session.flush();
                return null;
            }
        });
        // The constructor takes organization, name, limitation and override permission in that
        // order, as the checks below show with users, read-only and 3.
        ExternalDataLockImpl lock = new ExternalDataLockImpl(organization, "users", "read-only", 3L);

        dao.saveOrUpdateLock(lock);

        ExternalDataLockImpl stored = readBack(ExternalDataLockImpl.class, lock.getId());
        assertEquals("users", stored.getName());
        assertEquals("read-only", stored.getLimitation());
        assertEquals(3L, stored.getOverridePermission());
        assertEquals(organization.getId(), stored.getOrganization().getId());

        // The lock is removed using the object read back, and reading it again by id must then
        // give null.
        dao.removeLock(stored);

        assertNull(readBack(ExternalDataLockImpl.class, lock.getId()));
    }
}
