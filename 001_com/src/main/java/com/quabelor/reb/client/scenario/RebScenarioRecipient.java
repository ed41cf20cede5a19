/*
 * Links a scenario to one recipient by id, with its own numeric id that stays 0 until set.
 */
package com.quabelor.reb.client.scenario;

import java.io.Serializable;

/**
 * A recipient of a scenario.
 */
public class RebScenarioRecipient implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Boxed, and left null when built with the protected no-argument constructor.
     */
    private Long recipientId;

    protected RebScenarioRecipient() {
    }

    public RebScenarioRecipient(Long recipientId) {
        this.recipientId = recipientId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }
}
