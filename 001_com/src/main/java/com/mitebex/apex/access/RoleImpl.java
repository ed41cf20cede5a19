/*
 * Implements the system role as a serializable bean whose id and name are set through setters and
 * read back through the interface getters.
 */
package com.mitebex.apex.access;

import java.io.Serializable;

/**
 * Persistent system role.
 */
public class RoleImpl implements Role, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    public RoleImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
