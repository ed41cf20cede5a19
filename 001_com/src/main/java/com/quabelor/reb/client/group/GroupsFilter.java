/*
 * Holds the criteria for a groups list: name text, description text and a supervisor id. Every
 * field starts null and is set through its own setter. Nothing in this class applies the criteria.
 */
package com.quabelor.reb.client.group;

import com.quabelor.reb.client.common.Id;

import java.io.Serializable;

/**
 * Filter of a groups list: text the name and description must contain, and
 * the supervisor the groups must have.
 */
public class GroupsFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String description;

    /**
     * Null until setSupervisorId is called.
     */
    private Id supervisorId;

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

    public Id getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Id supervisorId) {
        this.supervisorId = supervisorId;
    }
}
