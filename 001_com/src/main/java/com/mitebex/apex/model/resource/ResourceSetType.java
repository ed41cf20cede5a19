/*
 * Set types, each carrying an optional voice language code, plus a lookup that maps free-form
 * language tags onto them.
 */
package com.mitebex.apex.model.resource;

/**
 * Type of a resource set. The voice types hold the recordings of one voice language; their name is the language code.
 */
public enum ResourceSetType {
    /**
     * TEXT has no language, so the lookup below can never match it, because equals against a null
     * field is always false.
     */
    TEXT(null),
    EN("en"),
    FR("fr"),
    DE("de"),
    ES("es"),
    IT("it"),
    NL("nl"),
    PT("pt"),
    JA("ja"),
    ZH("zh");

    private final String voiceLanguage;

    ResourceSetType(String voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    /**
     * @return the language code of a voice set type, <code>null</code> for other set types
     */
    public String getVoiceLanguage() {
        return voiceLanguage;
    }

    /**
     * Voice set type of a language code ("fr", "fr_CA", "FR-ca" all give FR); a blank or unknown language
     * gives the default voice language EN.
     */
    public static ResourceSetType getVoiceLanguageSetType(String language) {
        if (language != null) {
            String code = language.trim().toLowerCase();
            // An underscore is used when present, otherwise a hyphen. For "pt-BR_x" the cut is at
            // the underscore, which gives "pt-br"; that matches nothing, so the result falls back
            // to EN.
            int sep = code.indexOf('_') >= 0 ? code.indexOf('_') : code.indexOf('-');
            // Only a separator after the first character cuts, so "_fr" keeps the whole string and
            // gives EN.
            if (sep > 0) {
                code = code.substring(0, sep);
            }
            for (ResourceSetType type : values()) {
                if (code.equals(type.voiceLanguage)) {
                    return type;
                }
            }
        }
        return EN;
    }
}
