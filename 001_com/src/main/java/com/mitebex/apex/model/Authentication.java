/*
 * Contract for the outcome of one sign-in attempt: the user name tried, the result type, a
 * message, the signed-in person and their id, and whether the attempt ended a lock-out.
 */
package com.mitebex.apex.model;

/**
 * The result of a sign-in attempt.
 */
public interface Authentication {

    String getAttemptedUsername();

    void setAttemptedUsername(String attemptedUsername);

    AuthenticationResultType getAuthenticationResult();

    void setAuthenticationResult(AuthenticationResultType authenticationResult);

    String getAuthenticationMessage();

    void setAuthenticationMessage(String authenticationMessage);

    Person getAuthenticatedPerson();

    void setAuthenticatedPerson(Person authenticatedPerson);

    long getAuthenticatedPersonId();

    void setAuthenticatedPersonId(long authenticatedPersonId);

    boolean isLockOutReset();

    void setLockOutReset(boolean lockOutReset);
}
