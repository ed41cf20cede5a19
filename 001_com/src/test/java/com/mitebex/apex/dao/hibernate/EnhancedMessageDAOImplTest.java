/*
 * Attaches an enhanced message with one response and one predicate through the context's enhanced
 * message DAO. It checks them in a separate session and through the DAO's getters, then deletes
 * the message.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.model.messaging.EnhancedMessageImpl;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageResponseImpl;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * An enhanced message attached with a response and a predicate, got by id and deleted, through the context.
 */
public class EnhancedMessageDAOImplTest extends BackendContextTestBase {

    @Test
    public void messageIsAttachedGotAndDeleted() throws Exception {
        EnhancedMessageDAO dao = bean("enhancedMessageDAO", EnhancedMessageDAO.class);
        final EnhancedMessageImpl message = new EnhancedMessageImpl();
        message.setName("Outage");
        EnhancedMessageResponseImpl response = new EnhancedMessageResponseImpl();
        response.setName("Accept");
        message.addResponse(response);
        EnhancedMessagePredicateImpl predicate = new EnhancedMessagePredicateImpl();
        predicate.setName("severity");
        // The response and predicate are added to the message, not saved alone, so attaching the
        // message must store them too.
        message.addPredicate(predicate);

        dao.attachEnhancedMessage(message);

        EnhancedMessageImpl stored = inFreshSession(new HibernateCallback<EnhancedMessageImpl>() {
            public EnhancedMessageImpl doInHibernate(Session session) {
                EnhancedMessageImpl read = (EnhancedMessageImpl) session.get(EnhancedMessageImpl.class, message.getId());
                // Calling size loads the responses while the session is open.
                read.getResponses().size();
                return read;
            }
        });
        assertEquals("Outage", stored.getName());
        // Responses are held in a map keyed by name, so Accept finds the response named Accept.
        assertEquals("Accept", stored.getResponses().get("Accept").getName());
        // The predicate has an id here only because attaching the message stored it.
        assertEquals("severity", dao.getEnhancedMessagePredicateById(predicate.getId()).getName());

        // The message handed to delete is the one the DAO's getter returns, and the same getter is
        // expected to give null afterwards.
        dao.deleteEnhancedMessage(dao.getEnhancedMessageById(message.getId()));

        assertNull(dao.getEnhancedMessageById(message.getId()));
    }
}
