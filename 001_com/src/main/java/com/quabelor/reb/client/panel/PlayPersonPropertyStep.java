/*
 * Builds a voice script step that plays a named property of the recipient person. Both
 * constructors fix the step type.
 */
package com.quabelor.reb.client.panel;

/**
 * A {@link VoiceScriptStep} that plays a property of the recipient person.
 */
public class PlayPersonPropertyStep extends VoiceScriptStep {

    private static final long serialVersionUID = 1L;

    private String propertyName;

    public PlayPersonPropertyStep() {
        super(VoiceScriptStepType.PLAY_PERSON_PROPERTY);
    }

    public PlayPersonPropertyStep(String propertyName) {
        // Chaining to this() is what sets the step type to PLAY_PERSON_PROPERTY before the name is
        // stored.
        this();
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
}
