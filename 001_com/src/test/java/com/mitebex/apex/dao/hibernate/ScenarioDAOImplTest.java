/*
 * Saves a scenario holding one response by attaching it through the DAO, deletes it at once, and
 * reads it back in a session to show that the delete is soft. The deleted scenario keeps its row
 * and its responses, and its deletedId is set to its own id. Its priority and duration display
 * enums must also come back unchanged.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.messaging.ScenarioImpl;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScenarioResponseImpl;
import com.mitebex.foundation.type.Priority;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ScenarioDAOImplTest extends BackendContextTestBase {

    @Test
    public void scenarioIsSavedWithItsResponsesAndSoftDeleted() throws Exception {
        ScenarioImpl scenario = new ScenarioImpl();
        scenario.setName("Outage");
        scenario.setPriority(Priority.HIGH);
        scenario.setDuration(2);
        scenario.setDurationDisplay(DurationDisplayType.HOURS);
        ScenarioResponseImpl response = new ScenarioResponseImpl();
        response.setName("On my way");
        response.setPhoneMenuChoice(1);
        // The response is only added to the scenario's collection and never saved on its own, so
        // finding it later shows that saving the scenario also stores its responses.
        scenario.getResponses().add(response);
        ScenarioDAO dao = bean("scenarioDAO", ScenarioDAO.class);
        dao.attachScenario(scenario);
        dao.deleteScenario(scenario);

        final long id = scenario.getId();
        ScenarioImpl stored = inFreshSession(new HibernateCallback<ScenarioImpl>() {
            public ScenarioImpl doInHibernate(Session session) throws HibernateException {
                ScenarioImpl found = (ScenarioImpl) session.get(ScenarioImpl.class, id);
                // Sizing the responses inside the callback loads them while the session is still
                // open.
                found.getResponses().size();
                return found;
            }
        });
        assertEquals(id, stored.getDeletedId());
        assertEquals(Priority.HIGH, stored.getPriority());
        assertEquals(DurationDisplayType.HOURS, stored.getDurationDisplay());
        assertEquals(1, stored.getResponses().size());
        ScenarioResponse storedResponse = stored.getResponses().iterator().next();
        assertEquals("On my way", storedResponse.getName());
    }
}
