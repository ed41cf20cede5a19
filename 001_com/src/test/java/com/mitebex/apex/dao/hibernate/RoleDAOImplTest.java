/*
 * Builds an organization role from a plain role and an organization, both saved directly in a
 * session first, then saves, reads back and deletes it through the role DAO. The role and
 * organization need ids before the DAO can fetch the role and before the org role can refer to
 * them. Because read returns null for a missing row, the final check shows that the delete removed
 * the row rather than flagging it.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.access.OrgRoleImpl;
import com.mitebex.apex.access.RoleImpl;
import com.mitebex.apex.dao.RoleDAO;
import com.mitebex.apex.model.location.Organization;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RoleDAOImplTest extends BackendContextTestBase {

    @Test
    public void orgRoleIsSavedReadBackAndDeleted() throws Exception {
        final RoleImpl role = new RoleImpl();
        role.setName("Supervisor");
        final Organization organization = new Organization();
        organization.setName("Role test org");
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) throws HibernateException {
                session.save(role);
                session.save(organization);
                // Flushing inside the callback writes both rows before it returns, so the DAO's
                // getRole below can find the role.
                session.flush();
                return null;
            }
        });
        RoleDAO dao = bean("roleDAO", RoleDAO.class);
        OrgRoleImpl orgRole = new OrgRoleImpl();
        orgRole.setRole(dao.getRole(role.getId()));
        orgRole.setOrganization(organization);
        orgRole.setLicenseId("L7");
        dao.saveOrUpdate(orgRole);
        final long id = orgRole.getId();

        OrgRoleImpl stored = read(id);
        // No name is ever set on the org role, so the name asserted here is the one given to the
        // linked role.
        assertEquals("Supervisor", stored.getName());
        assertEquals("L7", stored.getLicenseId());
        assertEquals(organization.getId(), stored.getOrganization().getId());

        dao.deleteRole(id);
        assertNull(read(id));
    }

    private static OrgRoleImpl read(final long id) throws Exception {
        return inFreshSession(new HibernateCallback<OrgRoleImpl>() {
            public OrgRoleImpl doInHibernate(Session session) throws HibernateException {
                OrgRoleImpl orgRole = (OrgRoleImpl) session.get(OrgRoleImpl.class, id);
                // The null check lets read serve the check after the delete, where the row is
                // expected to be gone.
                if (orgRole != null) {
                    orgRole.getName();
                }
                return orgRole;
            }
        });
    }
}
