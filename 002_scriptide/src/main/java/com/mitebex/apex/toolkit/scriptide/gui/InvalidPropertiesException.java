package com.mitebex.apex.toolkit.scriptide.gui;

/**
 * The values entered in a properties dialog are not acceptable.
 */
public class InvalidPropertiesException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong
     */
    public InvalidPropertiesException(String message) {
        super(message);
    }
}
