package com.mitebex.apex.model;

/**
 * A recipient that can be a member of a group or team: a person, a device,
 * a group, a team or a dynamic team.
 */
public interface GroupableRecipient extends Recipient {

    /**
     * @return true once the recipient has been deleted (it is kept for history)
     */
    boolean getIsDeleted();
}
