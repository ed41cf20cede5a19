/*
 * Records one permission on a message panel, held by either a person or a role. Which one it is
 * can be read from which of the two nullable ids is set. The name and description are plain
 * settable fields that are filled for display. Every field has a getter and setter, and nothing is
 * checked when a value is set.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * Permission to use a message panel (form), given either to a person or to a role. The name and description are
 * filled in for display from the person or role.
 */
public class FormPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setId is called; the no-argument constructor leaves every field at its
     * default.
     */
    private long id;

    private long messagePanelId;

    /**
     * A Long so that null can mean no person; isPerson reads exactly this null check.
     */
    private Long personId;

    /**
     * Also nullable. Nothing here keeps personId and roleId exclusive, so isPerson and isRole can
     * both be true or both be false.
     */
    private Long roleId;

    private String name;

    private String description;

    public FormPermission() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public void setMessagePanelId(long messagePanelId) {
        this.messagePanelId = messagePanelId;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    /**
     * @return <code>true</code> if the permission is given to a person
     */
    public boolean isPerson() {
        return personId != null;
    }

    /**
     * @return <code>true</code> if the permission is given to a role
     */
    public boolean isRole() {
        return roleId != null;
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
