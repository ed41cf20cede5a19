/*
 * Declares data access for enhanced messages and the records around them. A message is attached,
 * persisted or deleted. It can be found by id, by name within an organization, by domain, by
 * scenario, by active launcher, or by person, date range, event id and incident name. Recipients,
 * responses and monitors each have their own attach and persist pair. A recipient's messages can
 * be orphaned, and response audit events are read per message id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;

import java.util.Date;
import java.util.List;

/**
 * Data access for enhanced messages and their recipients, responses and monitors.
 */
public interface EnhancedMessageDAO {

    EnhancedMessage attachEnhancedMessage(EnhancedMessage o);

    void deleteEnhancedMessage(EnhancedMessage o);

    List<EnhancedMessage> getAllEnhancedMessages();

    List<EnhancedMessage> getEnhancedMessagesByOrganization(Organization o);

    List<EnhancedMessage> getEnhancedMessagesByMessageDomain(MessageDomain m);

    List<EnhancedMessage> findEnhancedMessagesByScenario(Scenario m);

    List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(Person launcher);

    EnhancedMessage getEnhancedMessageById(long id);

    EnhancedMessage getEnhancedMessageByName(Organization o, String n);

    /**
     * The Person parameter is named org. eventId is a Long object, so it may be null.
     */
    List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(Person org, Date fromDate, Date toDate,
            Long eventId, String incidentName);

    EnhancedMessagePredicate getEnhancedMessagePredicateById(long id);

    void persistEnhancedMessage(EnhancedMessage m);

    EnhancedMessageRecipient attachEnhancedMessageRecipient(EnhancedMessageRecipient r);

    EnhancedMessageResponse attachEnhancedMessageResponse(EnhancedMessageResponse o);

    EnhancedMessageMonitor attachEnhancedMessageMonitor(EnhancedMessageMonitor o);

    void persistEnhancedMessageRecipient(EnhancedMessageRecipient r);

    void persistEnhancedMessageResponse(EnhancedMessageResponse r);

    void persistEnhancedMessageMonitor(EnhancedMessageMonitor r);

    void orphanRecipientEnhancedMessages(Recipient rec);

    /**
     * Returns the audit events for the responses to one message, found by its long id.
     */
    List<AlarmPointAuditEvent> getResponseAuditEvents(long messageId);
}
