/*
 * Checks that an integration agent access control written through the DAO from the context can be
 * read back in two ways: directly from a Hibernate session by its generated id, and through the
 * DAO's own getter. The save has to come first, because it assigns the id that both reads use.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.IntegrationAgentDAO;
import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * The integration agents' access control saved and got back by id through the context.
 */
public class IntegrationAgentDAOImplTest extends BackendContextTestBase {

    @Test
    public void accessControlIsSavedAndGotById() throws Exception {
        IntegrationAgentDAO dao = bean("integrationAgentDAO", IntegrationAgentDAO.class);
        final IntegrationAgentAccessControl control = new IntegrationAgentAccessControl();
        control.setAuthenticationRequired(true);
        control.setAllowedAddresses("10.0.0.1");

        dao.saveOrUpdateIntegrationAgentAcssCtrl(control);

        // This first read skips the DAO and loads the row by class and id inside the callback, so
        // a DAO getter that returned the in-memory object could not hide a save that stored
        // nothing.
        IntegrationAgentAccessControl stored = inFreshSession(new HibernateCallback<IntegrationAgentAccessControl>() {
            public IntegrationAgentAccessControl doInHibernate(Session session) {
                return (IntegrationAgentAccessControl) session.get(IntegrationAgentAccessControl.class,
                        Long.valueOf(control.getId()));
            }
        });
        assertTrue(stored.isAuthenticationRequired());
        // The second check goes through the DAO's lookup, using the same id.
        assertEquals("10.0.0.1", dao.getIntegrationAgentAcssCtrl(control.getId()).getAllowedAddresses());
    }
}
