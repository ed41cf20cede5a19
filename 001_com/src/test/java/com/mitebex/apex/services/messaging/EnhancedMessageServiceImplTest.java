/*
 * Checks getMiscDeliveredCount on a message with one person recipient whose only recipient
 * notification is in the DEVICE category; the test expects 0. All collaborators are proxies from
 * ScenarioStatusSummaryPageImplTest.fake, which answer the named methods and return null for any
 * other.
 */
package com.mitebex.apex.services.messaging;

import static com.mitebex.apex.model.reports.ScenarioStatusSummaryPageImplTest.fake;
import static org.junit.Assert.assertEquals;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.messaging.EnhancedMessageImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipientImpl;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.NotificationService;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class EnhancedMessageServiceImplTest {

    @Test
    public void aPersonWithNothingDeliveredIsNotCountedAsDelivered() {
        EnhancedMessageImpl message = new EnhancedMessageImpl();
        message.setNotification(fake(SourceNotification.class, "getId", Long.valueOf(5L)));
        GroupableRecipient ann = fake(GroupableRecipient.class, "getCategory", RecipientCategory.PERSON,
                "getTargetName", "ann");
        message.setRecipients(Collections.<EnhancedMessageRecipient>singletonList(
                new EnhancedMessageRecipientImpl(message, ann, 0)));

        EnhancedMessageServiceImpl service = new EnhancedMessageServiceImpl();
        // The proxies ignore arguments: every getRecipientNotificationIds call returns [7], and
        // every getRecipientNotification call returns the same DEVICE notification.
        service.setNotificationService(fake(NotificationService.class,
                "getRecipientNotificationIds", Arrays.asList(Long.valueOf(7L)),
                "getRecipientNotification", fake(RecipientNotification.class,
                        "getCategory", NotificationCategory.DEVICE)));
        // A DEVICE notification alone does not count the person as delivered, so the count stays
        // 0.
        assertEquals(0, service.getMiscDeliveredCount(message));
    }
}
