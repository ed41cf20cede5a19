/*
 * Contract for a response option: a name and description, the phone menu key that picks it, and a
 * flag for whether it counts towards fill. Only the id has no setter here.
 */
package com.mitebex.apex.model.messaging;

/**
 * A response that recipients of a scenario's message can choose (for instance by a phone menu key).
 */
public interface ScenarioResponse {

    long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    int getPhoneMenuChoice();

    void setPhoneMenuChoice(int phoneMenuChoice);

    /**
     * @return <code>true</code> if choosing this response counts towards the scenario's fill count
     */
    boolean isAffectsFill();

    void setAffectsFill(boolean affectsFill);
}
