/*
 * Serializable holder of one sign-in result, with plain getters and setters and no checks. The
 * person is kept both as an object and as an id; the two are set separately, so nothing here keeps
 * them in agreement, and the id stays 0 until it is set.
 */
package com.mitebex.apex.model;

/**
 * The result of a sign-in attempt: the user name tried, the outcome, the message for the user and the person signed
 * in.
 */
public class AuthenticationImpl implements Authentication, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String attemptedUsername;
    /**
     * Null until a result is set, so calling isSuccessful on it before then throws.
     */
    private AuthenticationResultType authenticationResult;
    private String authenticationMessage;
    /**
     * Part of the serialized state, so when it is set the person object must itself be
     * serializable or serialization fails.
     */
    private Person authenticatedPerson;
    private long authenticatedPersonId;
    /**
     * False by default; only the setter changes it.
     */
    private boolean lockOutReset;

    public AuthenticationImpl() {
    }

    public String getAttemptedUsername() {
        return attemptedUsername;
    }

    public void setAttemptedUsername(String attemptedUsername) {
        this.attemptedUsername = attemptedUsername;
    }

    public AuthenticationResultType getAuthenticationResult() {
        return authenticationResult;
    }

    public void setAuthenticationResult(AuthenticationResultType authenticationResult) {
        this.authenticationResult = authenticationResult;
    }

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    public Person getAuthenticatedPerson() {
        return authenticatedPerson;
    }

    public void setAuthenticatedPerson(Person authenticatedPerson) {
        this.authenticatedPerson = authenticatedPerson;
    }

    public long getAuthenticatedPersonId() {
        return authenticatedPersonId;
    }

    public void setAuthenticatedPersonId(long authenticatedPersonId) {
        this.authenticatedPersonId = authenticatedPersonId;
    }

    /**
     * @return {@code true} if this sign-in ended a lock-out of the user
     */
    public boolean isLockOutReset() {
        return lockOutReset;
    }

    public void setLockOutReset(boolean lockOutReset) {
        this.lockOutReset = lockOutReset;
    }
}
