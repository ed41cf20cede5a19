/*
 * Holds one permission that administrative groups can be granted, as a plain bean: a numeric id, a
 * name and a description, each with a getter and setter, serializable so it can be stored or sent.
 */
package com.mitebex.apex.access;

import java.io.Serializable;

/**
 * Persistent permission that an administrative group (role) can be granted.
 */
public class AdministrativeGroupPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private String description;

    public AdministrativeGroupPermission() {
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
}
