/*
 * A serializable entry that places one scenario in one person's fast access list at an integer
 * position. It holds only plain fields with getters and setters, and nothing here checks that
 * positions are unique or contiguous.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Person;

import java.io.Serializable;

/**
 * Persistent entry of a person's fast access list of scenarios.
 */
public class FastAccessScenario implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private Person person;

    private Scenario scenario;

    /**
     * The entry's order within the person's list; it defaults to 0 until setPosition is called.
     */
    private int position;

    public FastAccessScenario() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
