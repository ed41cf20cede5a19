/*
 * Stores a message-bus message as unposted and then checks it in two ways. The MessageWrapper row
 * read back under the message's id must be unposted and must hold the message with its target
 * notification id. The DAO's getMessage must return a message with the same id and target.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.foundation.component.communication.MessageBusMessageImpl;

import org.junit.Test;

/**
 * A message-bus message stored unposted, then fetched by the id it was given, through the context.
 */
public class MessageDAOImplTest extends BackendContextTestBase {

    @Test
    public void unpostedMessageIsStoredAndFetchedById() throws Exception {
        MessageDAO dao = bean("messageDAO", MessageDAO.class);
        MessageBusMessageImpl message = new MessageBusMessageImpl();
        message.setTargetNotificationId(77L);

        dao.saveUnpostedMessage(message);

        final Long id = message.getId();
        // The id is known only after saveUnpostedMessage fills it in, and both reads below are
        // keyed on it.
        assertNotNull(id);
        MessageWrapper stored = readBack(MessageWrapper.class, id);
        assertFalse(stored.isPosted());
        assertEquals(77L, ((MessageBusMessageImpl) stored.getMessage()).getTargetNotificationId());
        MessageBusMessageImpl fetched = (MessageBusMessageImpl) dao.getMessage(id.longValue());
        assertEquals(id, fetched.getId());
        assertEquals(77L, fetched.getTargetNotificationId());
    }
}
