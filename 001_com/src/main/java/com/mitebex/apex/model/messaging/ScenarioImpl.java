/*
 * A serializable scenario that stores each setting of a prepared message as a plain field, plus
 * five collections: attachments, recipients, responses, selected predicates and device filters.
 * Every collection starts as an empty ArrayList and is handed out and replaced by reference, never
 * copied. The only method with logic is removeRecipient, which walks the recipient list and drops
 * each entry whose recipient id equals the given one. Nothing here keeps the organization in step
 * with the message domain or checks any value range.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.mitebex.foundation.type.Priority;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Persistent scenario: a prepared message with its recipients, responses, predicates and attachments, and
 * how it is delivered. A deleted scenario keeps its row, marked with its own id as deleted id.
 */
public class ScenarioImpl implements Scenario, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setId is called; nothing in this class assigns it.
     */
    private long id;

    private String name;

    private String description;

    private String message;

    private Organization organization;

    private MessageDomain messageDomain;

    /**
     * Defaults to 0, so a new scenario starts out not deleted.
     */
    private long deletedId;

    private Priority priority;

    /**
     * A plain int with no range check; setDuration stores zero or negative values unchanged.
     */
    private int duration;

    private DurationDisplayType durationDisplay;

    /**
     * A boxed Integer, null by default, which keeps "no override" apart from an override of 0.
     */
    private Integer escalationOverride;

    /**
     * A plain int that defaults to 0; unlike escalationOverride, it has no null state.
     */
    private int additionalFillCount;

    /**
     * All six behaviour flags, from here down to overrideDeviceHandling, default to false and are
     * only read and written through their accessors.
     */
    private boolean uniqueRecipients;

    private boolean notifyInitiation;

    private boolean notifyConclusion;

    private boolean requireAuthentication;

    private boolean bypassPhoneIntro;

    private boolean overrideDeviceHandling;

    /**
     * Null by default; getVoiceMessage returns whatever was last set, including null.
     */
    private VoiceMessage voiceMessage;

    private VoiceMailOptions voiceMailOptions;

    private ConferenceBridgeType conferenceBridgeType;

    /**
     * The four bridge-number strings start null and are stored as text, with no validation.
     */
    private String externalBridgeNumber;

    private String externalConferencePhoneNumber;

    private String pauseBeforeBridgeNumber;

    private String dialAfterBridgeNumber;

    /**
     * Each collection starts as an empty ArrayList, so a freshly built scenario returns empty
     * collections rather than null.
     */
    private Collection<FileAttachment> attachments = new ArrayList<FileAttachment>();

    /**
     * A list keeps insertion order and allows duplicates. Two entries for the same recipient may
     * both exist, and removeRecipient drops all of them.
     */
    private Collection<ScenarioRecipient> recipients = new ArrayList<ScenarioRecipient>();

    private Collection<ScenarioResponse> responses = new ArrayList<ScenarioResponse>();

    private Collection<ScenarioPredicate> selectedScenarioPredicates = new ArrayList<ScenarioPredicate>();

    private Collection<OrgDeviceName> deviceFilters = new ArrayList<OrgDeviceName>();

    /**
     * Leaves every field at its default: references null, numbers 0, flags false, collections
     * empty.
     */
    public ScenarioImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public MessageDomain getMessageDomain() {
        return messageDomain;
    }

    public void setMessageDomain(MessageDomain messageDomain) {
        this.messageDomain = messageDomain;
    }

    public long getDeletedId() {
        return deletedId;
    }

    public void setDeletedId(long deletedId) {
        this.deletedId = deletedId;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public DurationDisplayType getDurationDisplay() {
        return durationDisplay;
    }

    public void setDurationDisplay(DurationDisplayType durationDisplay) {
        this.durationDisplay = durationDisplay;
    }

    public Integer getEscalationOverride() {
        return escalationOverride;
    }

    public void setEscalationOverride(Integer escalationOverride) {
        this.escalationOverride = escalationOverride;
    }

    public int getAdditionalFillCount() {
        return additionalFillCount;
    }

    public void setAdditionalFillCount(int additionalFillCount) {
        this.additionalFillCount = additionalFillCount;
    }

    public boolean isUniqueRecipients() {
        return uniqueRecipients;
    }

    public void setUniqueRecipients(boolean uniqueRecipients) {
        this.uniqueRecipients = uniqueRecipients;
    }

    public boolean isNotifyInitiation() {
        return notifyInitiation;
    }

    public void setNotifyInitiation(boolean notifyInitiation) {
        this.notifyInitiation = notifyInitiation;
    }

    public boolean isNotifyConclusion() {
        return notifyConclusion;
    }

    public void setNotifyConclusion(boolean notifyConclusion) {
        this.notifyConclusion = notifyConclusion;
    }

    public boolean isRequireAuthentication() {
        return requireAuthentication;
    }

    public void setRequireAuthentication(boolean requireAuthentication) {
        this.requireAuthentication = requireAuthentication;
    }

    public boolean isBypassPhoneIntro() {
        return bypassPhoneIntro;
    }

    public void setBypassPhoneIntro(boolean bypassPhoneIntro) {
        this.bypassPhoneIntro = bypassPhoneIntro;
    }

    public boolean isOverrideDeviceHandling() {
        return overrideDeviceHandling;
    }

    public void setOverrideDeviceHandling(boolean overrideDeviceHandling) {
        this.overrideDeviceHandling = overrideDeviceHandling;
    }

    public VoiceMessage getVoiceMessage() {
        return voiceMessage;
    }

    public void setVoiceMessage(VoiceMessage voiceMessage) {
        this.voiceMessage = voiceMessage;
    }

    public VoiceMailOptions getVoiceMailOptions() {
        return voiceMailOptions;
    }

    public void setVoiceMailOptions(VoiceMailOptions voiceMailOptions) {
        this.voiceMailOptions = voiceMailOptions;
    }

    public ConferenceBridgeType getConferenceBridgeType() {
        return conferenceBridgeType;
    }

    public void setConferenceBridgeType(ConferenceBridgeType conferenceBridgeType) {
        this.conferenceBridgeType = conferenceBridgeType;
    }

    public String getExternalBridgeNumber() {
        return externalBridgeNumber;
    }

    public void setExternalBridgeNumber(String externalBridgeNumber) {
        this.externalBridgeNumber = externalBridgeNumber;
    }

    public String getExternalConferencePhoneNumber() {
        return externalConferencePhoneNumber;
    }

    public void setExternalConferencePhoneNumber(String externalConferencePhoneNumber) {
        this.externalConferencePhoneNumber = externalConferencePhoneNumber;
    }

    public String getPauseBeforeBridgeNumber() {
        return pauseBeforeBridgeNumber;
    }

    public void setPauseBeforeBridgeNumber(String pauseBeforeBridgeNumber) {
        this.pauseBeforeBridgeNumber = pauseBeforeBridgeNumber;
    }

    public String getDialAfterBridgeNumber() {
        return dialAfterBridgeNumber;
    }

    public void setDialAfterBridgeNumber(String dialAfterBridgeNumber) {
        this.dialAfterBridgeNumber = dialAfterBridgeNumber;
    }

    /**
     * Getters return the live collection, so additions or removals through it change the scenario
     * directly.
     */
    public Collection<FileAttachment> getAttachments() {
        return attachments;
    }

    /**
     * Setters replace the collection reference itself. Passing null makes the matching getter
     * return null instead of an empty list.
     */
    public void setAttachments(Collection<FileAttachment> attachments) {
        this.attachments = attachments;
    }

    public Collection<ScenarioRecipient> getRecipients() {
        return recipients;
    }

    /**
     * Swaps the list that removeRecipient walks. With a null list, removeRecipient throws a
     * NullPointerException when it asks for an iterator.
     */
    public void setRecipients(Collection<ScenarioRecipient> recipients) {
        this.recipients = recipients;
    }

    public Collection<ScenarioResponse> getResponses() {
        return responses;
    }

    public void setResponses(Collection<ScenarioResponse> responses) {
        this.responses = responses;
    }

    public Collection<ScenarioPredicate> getSelectedScenarioPredicates() {
        return selectedScenarioPredicates;
    }

    public void setSelectedScenarioPredicates(Collection<ScenarioPredicate> selectedScenarioPredicates) {
        this.selectedScenarioPredicates = selectedScenarioPredicates;
    }

    public Collection<OrgDeviceName> getDeviceFilters() {
        return deviceFilters;
    }

    public void setDeviceFilters(Collection<OrgDeviceName> deviceFilters) {
        this.deviceFilters = deviceFilters;
    }

    /**
     * Removes the recipient (matched by id) from the scenario's recipients.
     */
    public void removeRecipient(GroupableRecipient recipient) {
        // Uses an explicit Iterator so it.remove can delete during the walk. Removing through the
        // ArrayList inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<ScenarioRecipient> it = recipients.iterator(); it.hasNext();) {
            // Reads each entry's recipient once. An entry whose recipient is null fails the check
            // below and is kept.
            GroupableRecipient r = it.next().getRecipient();
            // Matches on id, not object identity, so a different instance for the same recipient
            // still matches. For example, an entry with recipient id 7 is removed when the
            // argument has id 7, and kept when it has id 8.
            if (r != null && r.getId() == recipient.getId()) {
                // The loop does not stop after the first hit, so every entry with that recipient
                // id is removed. When none match, the list is left unchanged.
                it.remove();
            }
        }
    }
}
