/*
 * Keeps the id, target name and organization shared by all recipient kinds; being abstract, it
 * leaves display name, category and the kind checks to subclasses.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;

/**
 * Persistent recipient: the common root of persons, devices, groups and teams. Loaded by id, a
 * recipient comes back as the concrete kind it was stored as.
 */
public abstract class RecipientImpl implements Recipient, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so an unassigned recipient reports 0 rather than null.
     */
    private long id;

    private String targetName;

    private Organization organization;

    public RecipientImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
