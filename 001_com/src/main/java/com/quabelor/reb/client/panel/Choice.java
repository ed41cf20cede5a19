/*
 * Pairs a chosen text with its language code. Both are fixed at construction.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * A text chosen for a response choice field, with the language it is in.
 */
public class Choice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, with no setters, so a Choice never changes once built.
     */
    private final String value;
    private final String languageCode;

    public Choice(String value, String languageCode) {
        this.value = value;
        this.languageCode = languageCode;
    }

    public String getValue() {
        return value;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
