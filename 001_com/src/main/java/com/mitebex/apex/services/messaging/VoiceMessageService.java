/*
 * Declares attaching a voice message, and linking the runtime voice messages of the listed
 * resource ids to one event id.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.messaging.VoiceMessage;

import java.util.List;

/**
 * Reads and writes voice messages.
 */
public interface VoiceMessageService {

    void attachVoiceMessage(VoiceMessage voiceMessage);

    /** Links the runtime voice messages of the given resources to the event. */
    void updateEventIdForRuntimeVoiceMessages(long eventId, List<String> resourceIds);
}
