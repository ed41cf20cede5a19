/*
 * Holds a form block's prompts in insertion order; the getter recreates the list if the field is
 * null, and adding goes through the getter, so neither path meets a null list.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of a voice form, holding its prompts.
 */
public class FormBlock implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<VoicePrompt> prompts = new ArrayList<VoicePrompt>();

    public void addVoicePrompt(VoicePrompt prompt) {
        getPrompts().add(prompt);
    }

    public List<VoicePrompt> getPrompts() {
        if (prompts == null) {
            prompts = new ArrayList<VoicePrompt>();
        }
        return prompts;
    }
}
