/*
 * Stores a named member list with its owner; the members start as an empty list and are edited
 * here only by id-based removal.
 */
package com.mitebex.apex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Persistent team template.
 */
public class TeamTemplateImpl implements TeamTemplate, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private Person owner;

    /**
     * The setter stores the passed list itself, so later changes to that list show up in the
     * template.
     */
    private List<GroupableRecipient> members = new ArrayList<GroupableRecipient>();

    public TeamTemplateImpl() {
    }

    @Override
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

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public List<GroupableRecipient> getMembers() {
        return members;
    }

    public void setMembers(List<GroupableRecipient> members) {
        this.members = members;
    }

    /**
     * Removes every member with the recipient's id.
     */
    @Override
    public void removeMember(GroupableRecipient recipient) {
        // Matches on id rather than equals and keeps scanning, so every member with that id is
        // removed; an unknown id changes nothing.
        for (Iterator<GroupableRecipient> it = members.iterator(); it.hasNext();) {
            if (it.next().getId() == recipient.getId()) {
                it.remove();
            }
        }
    }
}
