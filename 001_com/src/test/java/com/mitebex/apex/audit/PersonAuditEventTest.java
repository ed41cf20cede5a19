/*
 * Checks PersonAuditEvent's two createEvent factories. The plain one leaves the message null. The
 * one given message lines puts each line into the audit message, which toString prints after the
 * person id.
 */
package com.mitebex.apex.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;

public class PersonAuditEventTest {

    @Test
    public void createEventSetsPersonTypeAuditAndMessage() {
        PersonAuditEvent plain = PersonAuditEvent.createEvent(42L, AlarmPointAuditEventType.CREATE_SUBSCRIPTION, 7L);
        assertEquals(42L, plain.getPersonId());
        assertEquals(AlarmPointAuditEventType.CREATE_SUBSCRIPTION, plain.getAuditEventType());
        assertEquals(Long.valueOf(7L), plain.getAuditId());
        assertNull(plain.getAuditMessage());

        PersonAuditEvent lines = PersonAuditEvent.createEvent(42L, AlarmPointAuditEventType.CREATE_SUBSCRIPTION,
                Arrays.asList("first", "second"), 7L);
        assertTrue(lines.getAuditMessage().contains("first"));
        assertTrue(lines.getAuditMessage().contains("second"));
        // With person id 42, toString ends with "42 " and then the whole audit message.
        assertTrue(lines.toString().endsWith("42 " + lines.getAuditMessage()));
    }
}
