/*
 * Declares data access for voice messages: attaching, persisting, loading and deleting single
 * messages, and listing those that may be deleted. It also counts or locates messages by phrase
 * id, removes a scenario's messages and updates the event ids of a scenario's runtime messages.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.VoiceMessage;

import java.util.List;

/**
 * Data access for voice messages.
 */
public interface VoiceMessageDAO {

    VoiceMessage attachVoiceMessage(VoiceMessage voiceMessage);

    void persistVoiceMessage(VoiceMessage voiceMessage);

    void deleteVoiceMessage(VoiceMessage voiceMessage);

    VoiceMessage getVoiceMessage(Long id);

    List<VoiceMessage> getDeletableVoiceMessages();

    long countVoiceMessagesForPhrase(String pid, long orgId);

    boolean existsVoiceRecordingEvent(String pid);

    void deleteVoiceMessages(Scenario scenario);

    VoiceMessage findRebScenarioOrRuntimeVoiceMessageByPhrase(String pid);

    void updateEventIdForRuntimeVoiceMessages(long scenarioId, List<String> eventId);
}
