package com.mitebex.apex.model.messaging;

/**
 * What a voice message belongs to; it is kept while its owner exists.
 */
public enum VoiceMessageDependencyType {
    /** The voice message belongs to an event */
    EVENT
}
