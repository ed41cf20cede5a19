/*
 * Contract for a stored member list that can be looked up by id and have a member removed.
 */
package com.mitebex.apex.model;

/**
 * A reusable list of team members owned by a person.
 */
public interface TeamTemplate {

    long getId();

    /**
     * Removes the recipient from the template's members.
     */
    void removeMember(GroupableRecipient recipient);
}
