/*
 * Immutable pair of a phrase and the language of its recording, used where phrases are compared or
 * hashed. Both equals and hashCode ignore case, and a null field matches only a null field.
 */
package com.mitebex.apex.component.device.engine.phone;

import java.io.Serializable;

/**
 * A phrase to be played to a phone user, with the language of its recording. Phrases and languages
 * compare without regard to case.
 */
public class VoicePhrase implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    private final String language;

    public VoicePhrase(String value, String language) {
        this.value = value;
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VoicePhrase)) {
            return false;
        }
        VoicePhrase other = (VoicePhrase) o;
        return (value == null ? other.value == null : value.equalsIgnoreCase(other.value))
                && (language == null ? other.language == null : language.equalsIgnoreCase(other.language));
    }

    @Override
    public int hashCode() {
        // Lower-casing before hashing keeps hashCode consistent with equalsIgnoreCase. For
        // example, "Hello"/"EN" and "hello"/"en" are equal and also hash alike; a null field
        // contributes 0.
        return (value == null ? 0 : value.toLowerCase().hashCode()) * 31
                + (language == null ? 0 : language.toLowerCase().hashCode());
    }
}
