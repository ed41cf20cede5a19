/*
 * Service contract for enhanced messages. It creates a message blank or from a scenario and its
 * launcher, attaches and persists it, and finds messages by person, date, event, incident, ids,
 * scenario, launcher, name or organization. It also launches and halts messages and computes fill,
 * delivery and response counts. Recipients, responses and monitors each have their own attach and
 * persist pair.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.notifications.NotificationResponse;
import com.mitebex.apex.model.notifications.RecipientNotification;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Enhanced messages: created from scenarios, launched as events, halted, and their fill, delivery and response tallies.
 */
public interface EnhancedMessageService {

    EnhancedMessage createEnhancedMessage();

    EnhancedMessage createEnhancedMessage(Scenario scenario, Person launcher);

    /**
     * Attach methods return an instance, and callers should go on with the returned one rather
     * than the argument, as the two need not be the same object.
     */
    EnhancedMessage attachEnhancedMessage(EnhancedMessage enhancedMessage);

    void persistEnhancedMessage(EnhancedMessage enhancedMessage);

    void deleteEnhancedMessage(EnhancedMessage enhancedMessage);

    EnhancedMessagePredicate getEnhancedMessagePredicateById(long id);

    long launch(EnhancedMessage originatingEnhancedMessage);

    /**
     * preGeneratedVoiceMessage and skipVoiceMessage both bear on the voice part.
     * existingConferenceId is a boxed Long, so null can be passed.
     */
    long launch(EnhancedMessage originatingEnhancedMessage, VoiceMessage preGeneratedVoiceMessage, boolean skipVoiceMessage, Long existingConferenceId);

    EnhancedMessageRecipient attachEnhancedMessageRecipient(EnhancedMessageRecipient enhancedMessageRecipient);

    void persistEnhancedMessageRecipient(EnhancedMessageRecipient enhancedMessageRecipient);

    EnhancedMessageResponse attachEnhancedMessageResponse(EnhancedMessageResponse enhancedMessageResponse);

    void persistEnhancedMessageResponse(EnhancedMessageResponse enhancedMessageResponse);

    /**
     * eventId is a boxed Long and incidentId a String, so either can be passed as null.
     */
    List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(Person person, Date startDate, Date endDate, Long eventId, String incidentId);

    List<EnhancedMessage> getEnhancedMessagesByIds(Collection<String> messageIds);

    List<EnhancedMessage> getEnhancedMessagesByScenario(Scenario scenario);

    List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(Person person);

    EnhancedMessage getEnhancedMessageByName(Organization organization, String name);

    List<EnhancedMessage> getEnhancedMessagesByOrganization(Organization organization);

    EnhancedMessageMonitor attachEnhancedMessageMonitor(EnhancedMessageMonitor enhancedMessageMonitor);

    EnhancedMessage getEnhancedMessage(long id);

    EnhancedMessage getEnhancedMessageByEvent(long eventId);

    void persistEnhancedMessageMonitor(EnhancedMessageMonitor messageMonitor);

    /**
     * Group fill counts come as string lists under string keys. The misc counts below are plain
     * ints for the whole message, and the recipient counts take one EnhancedMessageRecipient.
     */
    Map<String, List<String>> getGroupFillCounts(EnhancedMessage message);

    int getMiscFillCount(EnhancedMessage message);

    /**
     * A TreeMap over these keys using EnhancedMessageComparator with the message's responses would
     * list response names first.
     */
    Map<String, List<Recipient>> getResponseTallyMap(EnhancedMessage enhancedMessage);

    NotificationResponse getFirstValidResponse(RecipientNotification recipientNotification, Collection<String> responseTriggers);

    int getMiscDeliveredCount(EnhancedMessage message);

    int getRecipientFillCount(EnhancedMessageRecipient recipient);

    int getRecipientDeliveredCount(EnhancedMessageRecipient recipient);

    boolean haltEnhancedMessage(long enhancedMessageId, Person halter);

    /**
     * Second halt overload, which also takes a DeviceType. Both forms return a boolean.
     */
    boolean haltEnhancedMessage(long id, Person halter, DeviceType deviceType);
}
