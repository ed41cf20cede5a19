/*
 * Unchecked exception for an error status returned by the web service. The status is stored as the
 * exception message, so getStatus and getMessage always return the same string.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * The web service answered with an error status. The message carries the status.
 */
public class WebserviceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param status the status (message) of the failure
     */
    public WebserviceException(String status) {
        super(status);
    }

    /**
     * @return the status reported by the web service
     */
    public String getStatus() {
        return getMessage();
    }
}
