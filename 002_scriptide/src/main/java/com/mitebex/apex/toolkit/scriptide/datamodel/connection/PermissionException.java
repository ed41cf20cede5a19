/*
 * Unchecked exception signalling that the user lacks permission for a web service operation, so
 * methods can throw it without declaring it.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * The user lacks the permission for a web service operation.
 */
public class PermissionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Creates the exception. */
    public PermissionException() {
        super();
    }

    /**
     * @param message message
     */
    public PermissionException(String message) {
        super(message);
    }
}
