/*
 * Links one scenario to one groupable recipient and carries that recipient's fill count; scenario
 * and recipient are plain references, null until set, and the id stays 0 until assigned.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;

import java.io.Serializable;

/**
 * Persistent recipient of a scenario, with the number of responses it fills.
 */
public class ScenarioRecipient implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private Scenario scenario;

    private GroupableRecipient recipient;

    /**
     * Any int is accepted, negative values included; zero is the default after the no-argument
     * constructor.
     */
    private int fillCount;

    public ScenarioRecipient() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public GroupableRecipient getRecipient() {
        return recipient;
    }

    public void setRecipient(GroupableRecipient recipient) {
        this.recipient = recipient;
    }

    public int getFillCount() {
        return fillCount;
    }

    public void setFillCount(int fillCount) {
        this.fillCount = fillCount;
    }
}
