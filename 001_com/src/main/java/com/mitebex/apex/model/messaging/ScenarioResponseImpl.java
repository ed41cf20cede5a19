/*
 * Plain bean implementation of the response contract; each getter returns the field its setter
 * stored, with no checks or conversions, so null names and descriptions are kept as given.
 */
package com.mitebex.apex.model.messaging;

import java.io.Serializable;

/**
 * A response that recipients of a scenario's message can choose, with the phone menu key that selects it.
 */
public class ScenarioResponseImpl implements ScenarioResponse, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    /**
     * Zero by default; the class accepts any int and does not check that two responses of a
     * scenario use different keys.
     */
    private int phoneMenuChoice;
    /**
     * False by default, so a new response does not count towards fill until set.
     */
    private boolean affectsFill;

    public ScenarioResponseImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Not part of the ScenarioResponse contract, which only reads the id, so code holding the
     * interface type cannot change it.
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getPhoneMenuChoice() {
        return phoneMenuChoice;
    }

    @Override
    public void setPhoneMenuChoice(int phoneMenuChoice) {
        this.phoneMenuChoice = phoneMenuChoice;
    }

    @Override
    public boolean isAffectsFill() {
        return affectsFill;
    }

    @Override
    public void setAffectsFill(boolean affectsFill) {
        this.affectsFill = affectsFill;
    }
}
