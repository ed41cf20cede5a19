/*
 * Carries a failure text of the EPIC data synchronization as an immutable, serializable bus
 * message.
 */
package com.mitebex.apex.services.messaging;

/**
 * Bus message reporting a failure of the EPIC data synchronization.
 */
public class EpicDatasyncErrorMessage implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private final String message;

    public EpicDatasyncErrorMessage(String message) {
        this.message = message;
    }

    public EpicDatasyncErrorMessage(Exception e) {
        // String.valueOf gives "null" for a null exception, otherwise its toString.
        this.message = String.valueOf(e);
    }

    public String getMessage() {
        return message;
    }
}
