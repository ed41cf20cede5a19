/*
 * Base class for the steps of a presentation's voice script. Each subclass passes its kind to the
 * protected constructor, and the kind cannot be changed later. The play type is shared by all
 * steps and can be changed.
 */
package com.quabelor.reb.client.panel;

import com.mitebex.apex.component.device.engine.phone.PlayType;
import com.quabelor.reb.helper.AbstractModelWithId;

/**
 * One step of the voice script of a presentation.
 */
public abstract class VoiceScriptStep extends AbstractModelWithId {

    private static final long serialVersionUID = 1L;

    /** The kinds of voice script steps. */
    public enum VoiceScriptStepType {
        PLAY_PROPERTY, PLAY_PERSON_PROPERTY, PLAY_PHRASE
    }

    /**
     * No setter, so the kind given at construction is permanent.
     */
    private VoiceScriptStepType voiceScriptStepType;
    /**
     * Every new step starts as PlayType.TTS until setPlayType changes it.
     */
    private PlayType playType = PlayType.TTS;

    protected VoiceScriptStep(VoiceScriptStepType voiceScriptStepType) {
        this.voiceScriptStepType = voiceScriptStepType;
    }

    public VoiceScriptStepType getVoiceScriptStepType() {
        return voiceScriptStepType;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }
}
