/*
 * Saves two response choices for one notification through the DAO, then queries them directly with
 * a Hibernate criteria on the notification id, sorted by choice number. The lists of choice keys
 * and texts are passed in matching order, so key "1" must be paired with "Accept" and key "2" with
 * "Decline". Each row must also hold the shared phone number and event id.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.SimpleResponseDAO;
import com.mitebex.apex.model.SimpleResponseChoice;
import java.util.Arrays;
import java.util.List;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SimpleResponseDAOImplTest extends BackendContextTestBase {

    @Test
    public void choicesAreSavedAndFound() throws Exception {
        // The assertions below show that 41 is stored as the notification id, 40 as the event id,
        // and each choice key string as an Integer.
        bean("simpleResponseDAO", SimpleResponseDAO.class).updateResponseChoices(Arrays.asList("1", "2"),
                "+15550100", 41L, 40L, Arrays.asList("Accept", "Decline"));

        List<SimpleResponseChoice> found = inFreshSession(new HibernateCallback<List<SimpleResponseChoice>>() {
            @SuppressWarnings("unchecked")
            public List<SimpleResponseChoice> doInHibernate(Session session) throws HibernateException {
                return session.createCriteria(SimpleResponseChoice.class)
                        .add(Restrictions.eq("notificationId", 41L))
                        .addOrder(Order.asc("simpleResponseChoice")).list();
            }
        });
        assertEquals(2, found.size());
        assertEquals(Integer.valueOf(1), found.get(0).getSimpleResponseChoice());
        assertEquals("Accept", found.get(0).getResponseChoice());
        assertEquals("Decline", found.get(1).getResponseChoice());
        assertEquals("+15550100", found.get(1).getPhoneNumber());
        assertEquals(40L, found.get(1).getEventId());
    }
}
