/*
 * Checks that enqueue on the context's outbound queue DAO stores a message with its agent name and
 * APXML, clears its processing flag and stamps a save time.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.APIAOutboundQueueDAO;
import com.mitebex.apex.model.apia.OutboundMessage;

import org.junit.Test;

/**
 * Queuing an outbound APXML message through the context: it is stored waiting, with its save time.
 */
public class APIAOutboundQueueDAOImplTest extends BackendContextTestBase {

    @Test
    public void enqueuedMessageIsStoredWaiting() throws Exception {
        final OutboundMessage message = new OutboundMessage("agent", "<apxml/>");
        // The flag is set to true first, so the assertion below shows that enqueue stores the
        // message as not processing.
        message.setProcessing(true);
        // Captured before enqueue, so the save time must fall between this value and the time of
        // the check.
        long before = System.currentTimeMillis();

        bean("APIAOutboundQueueDAO", APIAOutboundQueueDAO.class).enqueue(message);

        OutboundMessage stored = readBack(OutboundMessage.class, Long.valueOf(message.getId()));
        assertEquals("agent", stored.getAgentName());
        assertEquals("<apxml/>", stored.getAPXML());
        assertFalse(stored.isProcessing());
        assertTrue(stored.getSaveTime() >= before && stored.getSaveTime() <= System.currentTimeMillis());
    }
}
