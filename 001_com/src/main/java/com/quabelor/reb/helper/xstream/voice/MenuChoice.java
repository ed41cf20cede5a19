/*
 * Pairs a key press with the name of the action that follows it, both as plain strings.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.io.Serializable;

/**
 * One choice of a voice menu: the key to press (dtmf) and the action it leads to.
 */
public class MenuChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dtmf;
    private String nextAction;

    public String getDtmf() {
        return dtmf;
    }

    public void setDtmf(String dtmf) {
        this.dtmf = dtmf;
    }

    public String getNextAction() {
        return nextAction;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    /** @return true when no key is set */
    public boolean isEmpty() {
        // Only null or zero length counts as empty; a key of a single space is not empty, unlike
        // the trimmed check in SayAs.
        return dtmf == null || dtmf.length() == 0;
    }
}
