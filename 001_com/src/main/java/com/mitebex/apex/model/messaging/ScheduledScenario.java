/*
 * Records that a scenario is to be sent at a given time on behalf of a person, as a bean of
 * references; nothing here checks that the time lies in the future or starts the sending.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent schedule for sending a scenario at a later time.
 */
public class ScheduledScenario implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private Scenario scenario;

    private Person initiator;

    /**
     * A mutable java.util.Date that the getter and setter pass through as the same instance, so
     * changing it elsewhere also moves the schedule.
     */
    private Date scheduledTime;

    public ScheduledScenario() {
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

    public Person getInitiator() {
        return initiator;
    }

    public void setInitiator(Person initiator) {
        this.initiator = initiator;
    }

    public Date getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(Date scheduledTime) {
        this.scheduledTime = scheduledTime;
    }
}
