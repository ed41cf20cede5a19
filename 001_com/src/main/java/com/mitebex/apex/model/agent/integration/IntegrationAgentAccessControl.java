/*
 * Holds one persistent record of access settings for integration agents: an id, whether agents
 * must authenticate, and the allowed addresses as a single String. Every field has a setter, so an
 * instance is filled in after the no-argument constructor.
 */
package com.mitebex.apex.model.agent.integration;

import java.io.Serializable;

/**
 * Persistent access settings for integration agents: whether agents must
 * authenticate, and the addresses they may connect from.
 */
public class IntegrationAgentAccessControl implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private boolean authenticationRequired;
    private String allowedAddresses;

    /**
     * Leaves id 0, authenticationRequired false and allowedAddresses null until the setters run.
     */
    public IntegrationAgentAccessControl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isAuthenticationRequired() {
        return authenticationRequired;
    }

    public void setAuthenticationRequired(boolean authenticationRequired) {
        this.authenticationRequired = authenticationRequired;
    }

    public String getAllowedAddresses() {
        return allowedAddresses;
    }

    public void setAllowedAddresses(String allowedAddresses) {
        this.allowedAddresses = allowedAddresses;
    }
}
