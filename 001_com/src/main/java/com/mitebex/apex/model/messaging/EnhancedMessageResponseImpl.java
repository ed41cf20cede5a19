/*
 * A serializable response choice whose copying constructor takes name, description, phone menu
 * choice and fill flag from a ScenarioResponse. The copy is taken once, so later edits to the
 * scenario response are not seen here, and edits here do not reach it.
 */
package com.mitebex.apex.model.messaging;

import java.io.Serializable;

/**
 * A response that the recipients of an enhanced message can choose, copied from a response of its scenario.
 */
public class EnhancedMessageResponseImpl implements EnhancedMessageResponse, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not copied from the scenario response; it stays 0 until setId is called.
     */
    private long id;
    private String name;
    private String description;
    private int phoneMenuChoice;
    private boolean affectsFill;

    /**
     * Leaves the name and description null, the menu choice 0 and the fill flag false.
     */
    public EnhancedMessageResponseImpl() {
    }

    /**
     * @param scenarioResponse the scenario response to copy
     */
    public EnhancedMessageResponseImpl(ScenarioResponse scenarioResponse) {
        // Reads the four values from the argument; a null scenarioResponse throws a
        // NullPointerException here, before any field is set.
        this.name = scenarioResponse.getName();
        this.description = scenarioResponse.getDescription();
        // Copied as a plain int, so two responses may share a menu choice; nothing here keeps the
        // choices unique.
        this.phoneMenuChoice = scenarioResponse.getPhoneMenuChoice();
        this.affectsFill = scenarioResponse.isAffectsFill();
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPhoneMenuChoice() {
        return phoneMenuChoice;
    }

    public void setPhoneMenuChoice(int phoneMenuChoice) {
        this.phoneMenuChoice = phoneMenuChoice;
    }

    /**
     * @return {@code true} if choosing this response counts towards the fill of the message
     */
    public boolean isAffectsFill() {
        return affectsFill;
    }

    public void setAffectsFill(boolean affectsFill) {
        this.affectsFill = affectsFill;
    }
}
