/*
 * Unchecked exception for an operation that would go beyond what the licence allows; it takes only
 * a message.
 */
package com.mitebex.apex.exceptions;

/**
 * Thrown when an operation would exceed what the licence allows.
 */
public class AlarmPointLicenseViolatedException extends AlarmPointRuntimeException {

    private static final long serialVersionUID = 1L;

    public AlarmPointLicenseViolatedException(String message) {
        super(message);
    }
}
