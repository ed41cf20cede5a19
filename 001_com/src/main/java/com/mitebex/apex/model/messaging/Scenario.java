/*
 * Declares a scenario: its text, priority, duration, fill and escalation settings, phone and
 * conference-bridge options, device filters, attachments, recipients, responses and chosen
 * predicates. Besides removeRecipient, the only mutators declared are setters for the name,
 * description, message domain and deleted id.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.mitebex.foundation.type.Priority;

import java.util.Collection;

/**
 * A scenario: a prepared message of a messaging domain (text, recipients,
 * responses, predicates and delivery options) that can be launched as an
 * enhanced message.
 */
public interface Scenario {

    long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    Organization getOrganization();

    MessageDomain getMessageDomain();

    void setMessageDomain(MessageDomain messageDomain);

    /**
     * @return the id the scenario had before it was deleted, 0 while it is not deleted
     */
    long getDeletedId();

    void setDeletedId(long deletedId);

    String getMessage();

    Priority getPriority();

    int getDuration();

    DurationDisplayType getDurationDisplay();

    /**
     * A plain int, so unlike the escalation override it has no unset state.
     */
    int getAdditionalFillCount();

    /**
     * Boxed so it can be null; ScenarioImpl leaves it null until it is set.
     */
    Integer getEscalationOverride();

    boolean isNotifyInitiation();

    boolean isNotifyConclusion();

    boolean isOverrideDeviceHandling();

    boolean isRequireAuthentication();

    boolean isBypassPhoneIntro();

    boolean isUniqueRecipients();

    VoiceMailOptions getVoiceMailOptions();

    ConferenceBridgeType getConferenceBridgeType();

    String getExternalBridgeNumber();

    String getExternalConferencePhoneNumber();

    String getPauseBeforeBridgeNumber();

    String getDialAfterBridgeNumber();

    /**
     * Returned as a collection without a stated order; ScenarioImpl hands out its live list.
     */
    Collection<OrgDeviceName> getDeviceFilters();

    Collection<FileAttachment> getAttachments();

    Collection<ScenarioRecipient> getRecipients();

    /**
     * Removes every recipient entry that refers to the given recipient; ScenarioImpl matches them
     * by id.
     */
    void removeRecipient(GroupableRecipient recipient);

    Collection<ScenarioResponse> getResponses();

    Collection<ScenarioPredicate> getSelectedScenarioPredicates();

    /**
     * @return the recorded voice message of the scenario, or null
     */
    VoiceMessage getVoiceMessage();
}
