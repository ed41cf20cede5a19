/*
 * Holds an integration agent's registration and decides whether it is active by comparing its last
 * keep-alive with a current time supplied from outside. The active flag is not computed on read;
 * it changes only when setCurrentTimestamp is called with updateStatus true. lastKeepAlive and
 * keepAliveTimeout must therefore be set before that call for the flag to reflect them.
 */
package com.mitebex.apex.model.agent.integration;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Persistent registration of an integration agent: a client program of a
 * company that connects to the server and keeps its registration alive.
 */
public class IntegrationAgent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Keep-alive period, in milliseconds, after which an agent counts as gone when none is set. */
    public static final long DEFAULT_KEEP_ALIVE_TIMEOUT = 5L * 60L * 1000L;

    private long id;
    private String name;
    private String companyName;
    private String url;
    private Timestamp lastKeepAlive;
    /**
     * Starts at the 300,000 ms default, so a new agent is allowed five minutes between
     * keep-alives.
     */
    private long keepAliveTimeout = DEFAULT_KEEP_ALIVE_TIMEOUT;
    private Timestamp currentTimestamp;
    /**
     * False until setCurrentTimestamp recomputes it.
     */
    private boolean active;

    public IntegrationAgent() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Timestamp getLastKeepAlive() {
        return lastKeepAlive;
    }

    public void setLastKeepAlive(Timestamp lastKeepAlive) {
        this.lastKeepAlive = lastKeepAlive;
    }

    public long getKeepAliveTimeout() {
        return keepAliveTimeout;
    }

    public void setKeepAliveTimeout(long keepAliveTimeout) {
        this.keepAliveTimeout = keepAliveTimeout;
    }

    public Timestamp getCurrentTimestamp() {
        return currentTimestamp;
    }

    /**
     * @param currentTimestamp the database's current time, read with the agent
     * @param updateStatus true to work out again whether the agent is active at that time
     */
    public void setCurrentTimestamp(Timestamp currentTimestamp, boolean updateStatus) {
        // The time is stored even when updateStatus is false, and active then keeps its old value.
        this.currentTimestamp = currentTimestamp;
        if (updateStatus) {
            // Active when both times exist and the gap is at most the timeout, inclusive; with the
            // default, a gap of 300,000 ms is active and 300,001 ms is not. A keep-alive later
            // than the current time gives a negative gap and also counts as active.
            active = currentTimestamp != null && lastKeepAlive != null
                    && currentTimestamp.getTime() - lastKeepAlive.getTime() <= keepAliveTimeout;
        }
    }

    /**
     * @return true when the agent kept its registration alive within the timeout
     */
    public boolean isActive() {
        return active;
    }
}
