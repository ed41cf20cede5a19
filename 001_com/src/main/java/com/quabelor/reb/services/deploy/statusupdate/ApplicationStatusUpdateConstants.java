/*
 * Holds format templates for the spoken status calls; each %s is a slot for String.format, so the
 * first initiation line with "Ops" and "Alert" reads "Ops has sent the message Alert."
 */
package com.quabelor.reb.services.deploy.statusupdate;

/**
 * Texts spoken in the status-update calls of application messages.
 */
public final class ApplicationStatusUpdateConstants {

    /** Spoken when a message starts: the first takes the initiator and the form name. */
    public static final String[] INITIATION_VOICE_MESSAGES = {
        "%s has sent the message %s.",
        "You will be called again when it completes.",
        "Goodbye."
    };

    /** Spoken when a message ends: the first takes the form name and the event status. */
    public static final String[] CONCLUSION_VOICE_MESSAGES = {
        "The message %s has ended with the status %s."
    };

    /**
     * Only constants, so no instance is made.
     */
    private ApplicationStatusUpdateConstants() {
    }
}
