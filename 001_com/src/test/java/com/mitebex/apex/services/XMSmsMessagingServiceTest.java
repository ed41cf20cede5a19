/*
 * Sends the messaging service an SMS callback reporting that the message cannot be routed. It then
 * checks that exactly one unposted delink message was queued for the notification, with auditing
 * turned on. The queue is read back through a separate session helper rather than through the
 * service.
 */
package com.mitebex.apex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.dao.hibernate.MessageWrapper;
import com.mitebex.apex.model.XMSmsStatus;
import com.mitebex.apex.services.view.XMSmsMessagingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class XMSmsMessagingServiceTest extends BackendContextTestBase {

    @Test
    public void queuesAnUnroutableSmsAsADelinkMessage() throws Exception {
        // The second argument carries the notification id before the dash, and 91817 is the id
        // that the queued message is expected to name.
        bean("xmsmsMessagingService", XMSmsMessagingService.class).processCallback("sender", "91817-3", "title",
                "gateway-1", new Date(), "UTF-8", XMSmsStatus.CANNOT_ROUTE);

        List<MessageWrapper> queued = new ArrayList<MessageWrapper>();
        // The queue table may hold other messages, so rows are kept only if they are delink
        // messages for exactly this one id before they are counted.
        for (Object wrapper : inFreshSession(session -> session.createCriteria(MessageWrapper.class).list())) {
            Object message = ((MessageWrapper) wrapper).getMessage();
            if (message instanceof DelinkNotificationsMessage
                    && Arrays.asList(91817L).equals(((DelinkNotificationsMessage) message).getNotificationIds())) {
                queued.add((MessageWrapper) wrapper);
            }
        }
        assertEquals(1, queued.size());
        assertFalse(queued.get(0).isPosted());
        assertTrue(((DelinkNotificationsMessage) queued.get(0).getMessage()).isShouldAddAudit());
    }
}
