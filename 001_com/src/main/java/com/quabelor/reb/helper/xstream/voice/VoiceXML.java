/*
 * Top of the voice model tree: a document holds forms, each form holds blocks, each block holds
 * prompts, and menus hold a prompt and choices.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Root of a voice document: its forms and menus.
 */
public class VoiceXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<VoiceForm> forms = new ArrayList<VoiceForm>();
    private List<VoiceMenu> menus = new ArrayList<VoiceMenu>();

    public void addVoiceForm(VoiceForm form) {
        getForms().add(form);
    }

    /**
     * Both getters recreate their list when the field is null, and both adders go through them, so
     * the lists are never null once reached through these methods.
     */
    public List<VoiceForm> getForms() {
        if (forms == null) {
            forms = new ArrayList<VoiceForm>();
        }
        return forms;
    }

    public void addVoiceMenu(VoiceMenu menu) {
        getMenus().add(menu);
    }

    public List<VoiceMenu> getMenus() {
        if (menus == null) {
            menus = new ArrayList<VoiceMenu>();
        }
        return menus;
    }
}
