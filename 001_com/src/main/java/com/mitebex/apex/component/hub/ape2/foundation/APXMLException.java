/*
 * Checked exception for APXML failures; the two-argument form keeps the underlying parser error as
 * its cause, as APXMLHandler uses it.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

/**
 * Thrown when an APXML message cannot be parsed or is invalid.
 */
public class APXMLException extends Exception {

    private static final long serialVersionUID = 1L;

    public APXMLException(String message) {
        super(message);
    }

    public APXMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
