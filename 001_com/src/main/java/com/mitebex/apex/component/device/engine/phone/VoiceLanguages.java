/*
 * Static helper that reduces a language code to its bare language and accepts it only when some
 * ResourceSetType reports that language as its voice language.
 */
package com.mitebex.apex.component.device.engine.phone;

import com.mitebex.apex.model.resource.ResourceSetType;

/**
 * The languages the phone engine can speak, named by their two-letter code.
 */
public final class VoiceLanguages {

    private VoiceLanguages() {
    }

    /**
     * Voice language of a language code: "fr", "fr_CA" and "FR-ca" all give "fr".
     *
     * @param code a language code, optionally with a country
     * @return the voice language, or null when the code is blank or no voice speaks it
     */
    public static String getVoiceLanguageFromCode(String code) {
        if (code == null) {
            return null;
        }
        String language = code.trim().toLowerCase();
        // An underscore takes precedence over a hyphen, so "fr_ca-x" is cut at the underscore.
        // With neither, separator is -1 and the whole code is kept. A separator at index 0, as in
        // "_fr", also leaves the code uncut, because the test is separator > 0.
        int separator = language.indexOf('_') >= 0 ? language.indexOf('_') : language.indexOf('-');
        if (separator > 0) {
            language = language.substring(0, separator);
        }
        for (ResourceSetType type : ResourceSetType.values()) {
            if (language.equals(type.getVoiceLanguage())) {
                return language;
            }
        }
        return null;
    }
}
