/*
 * Checks that the scenario-initiator DAO stores an initiator that links a scenario and a person,
 * has no role, and keeps the permission flags passed to add. The scenario is attached through its
 * own DAO and the person is saved in a separate session before add is called, so both already have
 * ids. The stored links are then compared by id.
 */
package com.mitebex.apex.dao.hibernate.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.messaging.ScenarioImpl;
import com.mitebex.apex.model.messaging.ScenarioInitiator;
import com.mitebex.foundation.type.Priority;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ScenarioInitiatorDAOTest extends BackendContextTestBase {

    @Test
    public void initiatorIsAddedWithItsPermissions() throws Exception {
        ScenarioImpl scenario = new ScenarioImpl();
        scenario.setName("Evacuation");
        scenario.setPriority(Priority.HIGH);
        bean("scenarioDAO", ScenarioDAO.class).attachScenario(scenario);
        final PersonImpl person = new PersonImpl();
        person.setTargetName("initiator");
        // The person is saved and flushed before add, so it has an id and a row that the initiator
        // can point to.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) throws HibernateException {
                session.save(person);
                session.flush();
                return null;
            }
        });

        // The null is the role, and the eleven booleans are positional. The assertions below check
        // only six of them, and which argument sets which permission follows the DAO's parameter
        // order.
        ScenarioInitiator initiator = bean("scenarioInitiatorDAO", ScenarioInitiatorDAO.class).add(scenario,
                null, person, true, false, false, true, false, false, true, false, false, false, true);

        // Scenario and person are compared by id rather than by instance, because the read-back
        // object may hold different instances.
        ScenarioInitiator stored = readBack(ScenarioInitiator.class, initiator.getId());
        assertEquals(scenario.getId(), stored.getScenario().getId());
        assertEquals(person.getId(), stored.getPerson().getId());
        assertNull(stored.getRole());
        assertTrue(stored.isTestAllowed());
        assertFalse(stored.isLaunchAllowed());
        assertTrue(stored.isEditMessageAllowed());
        assertTrue(stored.isEditRecipientsAllowed());
        assertFalse(stored.isEditDevicesAllowed());
        assertTrue(stored.isEditStatusMessagesAllowed());
    }
}
