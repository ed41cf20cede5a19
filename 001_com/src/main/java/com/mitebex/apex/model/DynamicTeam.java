/*
 * Contract of a team whose membership is checked person by person instead of listed, and which can
 * be flagged deleted.
 */
package com.mitebex.apex.model;

/**
 * A team whose members are the people of the organization that match its
 * criteria rather than a fixed list.
 */
public interface DynamicTeam extends GroupableRecipient {

    /**
     * @return true when the person is currently a member of this team
     */
    boolean hasMember(Person person);

    void setIsDeleted(boolean isDeleted);
}
