/*
 * Saves an administrative group twice through the DAO, first bare and then with one permission
 * grant, and checks it in a separate session. The permission is saved directly beforehand because
 * the grant refers to it only by id.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.AdministrativeGroupPermissionGrant;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.dao.AdministrativeGroupDAO;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * An administrative group (role) and its permission grants saved, then loaded, through the context.
 */
public class AdministrativeGroupDAOImplTest extends BackendContextTestBase {

    @Test
    public void groupAndItsGrantsAreSavedAndLoaded() throws Exception {
        AdministrativeGroupDAO dao = bean("administrativeGroupDAO", AdministrativeGroupDAO.class);
        final AdministrativeGroupPermission permission = new AdministrativeGroupPermission();
        permission.setName("VIEW_REPORTS");
        // The permission is saved and flushed in its own session, so it has an id before the grant
        // below needs one.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.save(permission);
                session.flush();
                return null;
            }
        });
        final DefaultAdministrativeGroupImpl group = new DefaultAdministrativeGroupImpl();
        group.setName("Supervisor");
        // The first save gives the group its id, which the grant must carry; the second save then
        // stores the grant added to the group.
        dao.saveOrUpdate(group);
        AdministrativeGroupPermissionGrant grant = new AdministrativeGroupPermissionGrant();
        grant.setAdministrativeGroupId(group.getId());
        grant.setPermissionId(permission.getId());
        group.getPermissionGrants().add(grant);

        dao.saveOrUpdate(group);

        DefaultAdministrativeGroupImpl loaded = inFreshSession(new HibernateCallback<DefaultAdministrativeGroupImpl>() {
            public DefaultAdministrativeGroupImpl doInHibernate(Session session) {
                DefaultAdministrativeGroupImpl read =
                        (DefaultAdministrativeGroupImpl) session.get(DefaultAdministrativeGroupImpl.class, group.getId());
                // Calling size loads the grant collection while the session is open, so the
                // assertions can read it afterwards.
                read.getPermissionGrants().size();
                return read;
            }
        });
        assertEquals("Supervisor", loaded.getName());
        assertEquals(1, loaded.getPermissionGrants().size());
        assertEquals(permission.getId(), loaded.getPermissionGrants().iterator().next().getPermissionId());
        // These two calls check that the DAO's own getters return the same rows the raw session
        // saw.
        assertEquals("Supervisor", dao.getAdministrativeGroup(group.getId()).getName());
        assertEquals("VIEW_REPORTS", dao.getAdminGroupPermissionById(permission.getId()).getName());
    }
}
