/*
 * Contract for a launched scenario message, covering its text, organization, scenario, people,
 * timing, delivery and bridge options, and its recipients, responses, monitors and predicate
 * values. EnhancedMessageImpl implements it and orders instances through the raw Comparable. Some
 * values are derived rather than stored: the last action user, whether a bridge is used, and the
 * predicate list.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.mitebex.foundation.type.Priority;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * A scenario launched as a message: its options, recipients, predicates and responses.
 */
@SuppressWarnings("rawtypes")
public interface EnhancedMessage extends Comparable {

    /**
     * The interface offers no setter for the id.
     */
    long getId();

    String getName();

    void setName(String name);

    String getIncidentId();

    void setIncidentId(String incidentId);

    String getMessage();

    void setMessage(String message);

    String getDescription();

    void setDescription(String description);

    Organization getOrganization();

    void setOrganization(Organization organization);

    MessageDomain getMessageDomain();

    void setMessageDomain(MessageDomain messageDomain);

    Scenario getScenario();

    void setScenario(Scenario scenario);

    long getEventId();

    void setEventId(long eventId);

    SourceNotification getNotification();

    Person getLauncher();

    void setLauncher(Person launcher);

    Person getHalter();

    void setHalter(Person halter);

    /**
     * Derived in EnhancedMessageImpl from the halter, falling back to the launcher; null when
     * neither is set.
     */
    String getLastActionUser();

    void setCreationTime(Date creationTime);

    Priority getPriority();

    void setPriority(Priority priority);

    int getDuration();

    void setDuration(int duration);

    DurationDisplayType getDurationDisplay();

    void setDurationDisplay(DurationDisplayType durationDisplay);

    int getAdditionalFillCount();

    void setAdditionalFillCount(int additionalFillCount);

    boolean isOverrideDeviceHandling();

    void setOverrideDeviceHandling(boolean overrideDeviceHandling);

    boolean isRequireAuthentication();

    void setRequireAuthentication(boolean requireAuthentication);

    VoiceMailOptions getVoiceMailOptions();

    void setVoiceMailOptions(VoiceMailOptions voiceMailOptions);

    Integer getEscalationOverride();

    void setEscalationOverride(Integer escalationOverride);

    boolean isNotifyInitiation();

    void setNotifyInitiation(boolean notifyInitiation);

    boolean isNotifyConclusion();

    void setNotifyConclusion(boolean notifyConclusion);

    boolean isBypassPhoneIntro();

    void setBypassPhoneIntro(boolean bypassPhoneIntro);

    /**
     * Derived from the bridge type: true exactly when getConferenceBridgeType is non-null.
     */
    boolean isConferenceBridge();

    ConferenceBridgeType getConferenceBridgeType();

    void setConferenceBridgeType(ConferenceBridgeType conferenceBridgeType);

    String getExternalBridgeNumber();

    void setExternalBridgeNumber(String externalBridgeNumber);

    String getExternalConferencePhoneNumber();

    void setExternalConferencePhoneNumber(String externalConferencePhoneNumber);

    String getPauseBeforeBridgeNumber();

    void setPauseBeforeBridgeNumber(String pauseBeforeBridgeNumber);

    String getDialAfterBridgeNumber();

    void setDialAfterBridgeNumber(String dialAfterBridgeNumber);

    boolean getIsTestMode();

    void setIsTestMode(boolean isTestMode);

    Set<OrgDeviceName> getDeviceFilters();

    void setDeviceFilters(Set<OrgDeviceName> deviceFilters);

    Set<FileAttachment> getAttachments();

    void setAttachments(Set<FileAttachment> attachments);

    Collection<EnhancedMessageRecipient> getRecipients();

    Map<String, EnhancedMessageResponse> getResponses();

    void setResponses(Map<String, EnhancedMessageResponse> responses);

    /**
     * Read through the message domain's event domain; empty when either one is missing.
     */
    Collection<Predicate> getPredicates();

    /**
     * Matches names ignoring case and returns null when nothing matches.
     */
    Predicate getPredicateByName(String name);

    /**
     * Takes the implementation class, which is given a link back to this message before it is
     * stored.
     */
    void addPredicate(EnhancedMessagePredicateImpl predicate);

    EnhancedMessageCompletionStatus getCompletionStatus();

    /**
     * Wraps the recipient and its fill count in a new recipient record that points back to this
     * message.
     */
    void addRecipient(GroupableRecipient recipient, int fillCount);

    /**
     * Stored under the response's name, so a second response with the same name replaces the
     * first.
     */
    void addResponse(EnhancedMessageResponse response);

    /**
     * The monitor is pointed back at this message before it is kept.
     */
    void addMonitor(EnhancedMessageMonitor monitor);

    void setUniqueRecipients(boolean uniqueRecipients);
}
