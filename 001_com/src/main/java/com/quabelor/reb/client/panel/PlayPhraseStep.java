/*
 * Builds a voice script step of type PLAY_PHRASE that holds one phrase text.
 */
package com.quabelor.reb.client.panel;

/**
 * A {@link VoiceScriptStep} that plays a fixed phrase.
 */
public class PlayPhraseStep extends VoiceScriptStep {

    private static final long serialVersionUID = 1L;

    private String phrase;

    public PlayPhraseStep() {
        super(VoiceScriptStepType.PLAY_PHRASE);
    }

    public PlayPhraseStep(String phrase) {
        // Calling this() first sets the step type. Only the phrase is added here.
        this();
        this.phrase = phrase;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
