/*
 * Keeps a prompt's phrases in the order they are added, which is the order VoicePromptConverter
 * writes them; both the adder and the getter recreate the list if the field is null.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A voice prompt: the phrases played one after the other.
 */
public class VoicePrompt implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SayAs> phrases = new ArrayList<SayAs>();

    public void addPhrase(SayAs phrase) {
        if (phrases == null) {
            phrases = new ArrayList<SayAs>();
        }
        phrases.add(phrase);
    }

    public List<SayAs> getPhrases() {
        if (phrases == null) {
            phrases = new ArrayList<SayAs>();
        }
        return phrases;
    }
}
