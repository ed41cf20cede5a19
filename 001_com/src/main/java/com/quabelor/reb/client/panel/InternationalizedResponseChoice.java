/*
 * Holds the texts of one response choice in one language: the shown text, the voice prompt and a
 * description. The four-argument constructor fills everything except the id. All fields can be
 * changed through setters. toString prints the three texts after the language code.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * The texts of a response choice in one language.
 */
public class InternationalizedResponseChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left at 0 by both constructors, so it is only set through setId.
     */
    private long id;
    private String languageCode;
    private String textResponse;
    private String voicePrompt;
    private String description;

    public InternationalizedResponseChoice() {
    }

    /**
     * The id is not a parameter and stays 0 until setId is called.
     */
    public InternationalizedResponseChoice(String languageCode, String textResponse, String voicePrompt,
            String description) {
        this.languageCode = languageCode;
        this.textResponse = textResponse;
        this.voicePrompt = voicePrompt;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getTextResponse() {
        return textResponse;
    }

    public void setTextResponse(String textResponse) {
        this.textResponse = textResponse;
    }

    public String getVoicePrompt() {
        return voicePrompt;
    }

    public void setVoicePrompt(String voicePrompt) {
        this.voicePrompt = voicePrompt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Null fields print as "null". For example, language "en", text "Yes", no prompt and no
        // description give "[en: Yes / null / null]".
        return "[" + languageCode + ": " + textResponse + " / " + voicePrompt + " / " + description + "]";
    }
}
