/*
 * Serializable bean carrying one conference identifier string, set through the constructor or the
 * setter.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;

/**
 * The conference bridge chosen when a message is sent.
 */
public class ConferenceBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This stays null until set, and its format is never checked.
     */
    private String conferenceId;

    public ConferenceBridge() {
    }

    public ConferenceBridge(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }
}
