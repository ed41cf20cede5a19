/*
 * Carries a sign-in outcome as four independent fields with no checks between them; every field
 * starts null until set.
 */
package com.mitebex.apex.model;

/**
 * The result of a web service sign-in attempt: the access name tried, the outcome, the message and the web service
 * user signed in.
 */
public class WebServiceAuthenticationImpl implements WebServiceAuthentication {

    private String attemptedUsername;
    private AuthenticationResultType authenticationResult;
    private String authenticationMessage;
    /**
     * Null until set, and the setter accepts any user regardless of the stored result type.
     */
    private WebServiceUser authenticatedWebServiceUser;

    /**
     * Built empty and filled through the setters, so readers must allow for null in any field.
     */
    public WebServiceAuthenticationImpl() {
    }

    @Override
    public String getAttemptedUsername() {
        return attemptedUsername;
    }

    @Override
    public void setAttemptedUsername(String attemptedUsername) {
        this.attemptedUsername = attemptedUsername;
    }

    @Override
    public AuthenticationResultType getAuthenticationResult() {
        return authenticationResult;
    }

    @Override
    public void setAuthenticationResult(AuthenticationResultType authenticationResult) {
        this.authenticationResult = authenticationResult;
    }

    @Override
    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    @Override
    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    @Override
    public WebServiceUser getAuthenticatedWebServiceUser() {
        return authenticatedWebServiceUser;
    }

    @Override
    public void setAuthenticatedWebServiceUser(WebServiceUser webServiceUser) {
        this.authenticatedWebServiceUser = webServiceUser;
    }
}
