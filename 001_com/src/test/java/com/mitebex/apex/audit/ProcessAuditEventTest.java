/*
 * Checks ProcessAuditEvent's factories. createEvent copies the event id, status, last acting user,
 * creation date, audit type and audit id. createEventWithMessageList keeps the message list apart
 * and leaves the audit message null.
 */
package com.mitebex.apex.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class ProcessAuditEventTest {

    @Test
    public void createEventCarriesEventDetails() {
        // A fixed date, so assertEquals compares the stored value exactly.
        Date created = new Date(1000L);
        ProcessAuditEvent event = ProcessAuditEvent.createEvent(99L, "ACTIVE", "jsmith", created,
                AlarmPointAuditEventType.DELETE_INCIDENT, 3L);
        assertEquals(99L, event.getEventId());
        assertEquals("ACTIVE", event.getEventStatus());
        assertEquals("jsmith", event.getLastActionUser());
        assertEquals(created, event.getEventCreationDate());
        assertEquals(AlarmPointAuditEventType.DELETE_INCIDENT, event.getAuditEventType());
        assertEquals(Long.valueOf(3L), event.getAuditId());
    }

    @Test
    public void messageListIsKeptApartFromTheMessage() {
        List<String> messages = Arrays.asList("a", "b");
        ProcessAuditEvent event = ProcessAuditEvent.createEventWithMessageList(5L,
                AlarmPointAuditEventType.DELETE_INCIDENT, messages, 3L);
        assertEquals(messages, event.getMessageList());
        assertNull(event.getAuditMessage());
        // Given the same two lines, createEvent instead joins them with a newline: [a, b] becomes
        // "a\nb", with no trailing newline.
        assertEquals("a\nb", ProcessAuditEvent.createEvent(5L, AlarmPointAuditEventType.DELETE_INCIDENT,
                messages, 3L).getAuditMessage());
    }
}
