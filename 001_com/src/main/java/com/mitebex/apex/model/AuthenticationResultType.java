/*
 * Outcomes of a sign-in attempt, with tests for success and for lock-out; UNSUCCESSFUL and
 * UNKNOW_USER are both neither successful nor locked out.
 */
package com.mitebex.apex.model;

/**
 * The outcome of a sign-in attempt.
 */
public enum AuthenticationResultType {
    SUCCESSFUL,
    UNSUCCESSFUL,
    UNKNOW_USER,
    USER_LOCKED_OUT;

    /**
     * @return {@code true} for a successful sign-in
     */
    public boolean isSuccessful() {
        return this == SUCCESSFUL;
    }

    /**
     * @return {@code true} if the user is locked out
     */
    public boolean isUserLockedOut() {
        return this == USER_LOCKED_OUT;
    }

    /**
     * @return {@code true} if the directory server could not be reached; no outcome of this type says so
     */
    public boolean isLdapConnectionError() {
        // False for every constant, so callers that branch on it never take the connection-error
        // path.
        return false;
    }
}
