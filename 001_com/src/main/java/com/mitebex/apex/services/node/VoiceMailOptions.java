/*
 * Maps voice mail handling options to and from the text that events carry.
 */
package com.mitebex.apex.services.node;

/**
 * What happens when a phone notification reaches voice mail.
 */
public enum VoiceMailOptions {
    CALLBACK, HANG_UP, CONTENT_AND_CALLBACK, CONTENT;

    /** @return the value an event carries for the option */
    public static String getEventValue(VoiceMailOptions option) {
        // The event value is the constant's name, so getValue reads it back. A null option throws
        // NullPointerException.
        return option.name();
    }

    /** @return the option of an event value, or null when the value names none */
    public static VoiceMailOptions getValue(String eventValue) {
        if (eventValue != null) {
            for (VoiceMailOptions option : values()) {
                // Matching trims the value and ignores case, so " content " gives CONTENT.
                if (option.name().equalsIgnoreCase(eventValue.trim())) {
                    return option;
                }
            }
        }
        return null;
    }
}
