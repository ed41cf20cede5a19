/*
 * Holds a menu prompt, which may be null, and its choices in insertion order; the choice list is
 * rebuilt by the getter when the field is null, and adding uses the getter.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A voice menu: a prompt and the choices offered.
 */
public class VoiceMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private VoicePrompt prompt;
    private List<MenuChoice> choices = new ArrayList<MenuChoice>();

    public VoicePrompt getPrompt() {
        return prompt;
    }

    public void setPrompt(VoicePrompt prompt) {
        this.prompt = prompt;
    }

    public void addMenuChoice(MenuChoice choice) {
        getChoices().add(choice);
    }

    public List<MenuChoice> getChoices() {
        if (choices == null) {
            choices = new ArrayList<MenuChoice>();
        }
        return choices;
    }
}
