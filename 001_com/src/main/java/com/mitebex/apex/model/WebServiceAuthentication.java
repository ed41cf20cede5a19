/*
 * Contract for the outcome of one web service sign-in: the name tried, the result type, a message,
 * and the user signed in.
 */
package com.mitebex.apex.model;

/**
 * The result of a web service sign-in attempt.
 */
public interface WebServiceAuthentication {

    String getAttemptedUsername();

    void setAttemptedUsername(String attemptedUsername);

    AuthenticationResultType getAuthenticationResult();

    void setAuthenticationResult(AuthenticationResultType authenticationResult);

    String getAuthenticationMessage();

    void setAuthenticationMessage(String authenticationMessage);

    WebServiceUser getAuthenticatedWebServiceUser();

    void setAuthenticatedWebServiceUser(WebServiceUser webServiceUser);
}
