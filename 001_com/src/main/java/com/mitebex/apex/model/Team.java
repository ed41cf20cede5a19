/*
 * Contract for a team recipient whose ordered member list can be edited, rotated on a schedule, or
 * reordered per event. Implementations keep the members, the in-rotation and escalation lists, and
 * the rotation settings as state. rotateTeam changes the member order, while updateNextRotation
 * reads the interval settings and the last rotation time to set the next one. Event-based ordering
 * reads and returns the last contacted index, which is stored back through its setter so the next
 * event starts one further on.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.time.CoverageTimeframe;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A team: an ordered list of groupable recipients, owned by a group, that
 * can rotate its members and escalate through them.
 */
public interface Team extends GroupableRecipient {

    void setTargetName(String targetName);

    String getSubTargetName();

    void setSubTargetName(String subTargetName);

    /**
     * @return the group (or person) the team belongs to
     */
    Recipient getOwner();

    TeamType getType();

    void setType(TeamType type);

    boolean isVisible();

    void setVisible(boolean visible);

    void setIsDeleted(boolean isDeleted);

    List<GroupableRecipient> getMembers();

    void addMembers(Collection<GroupableRecipient> recipients);

    /**
     * Replaces the members of the categories found among the given recipients by those recipients.
     */
    void replaceAllMembersOfOneType(Collection<GroupableRecipient> recipients);

    void removeMember(GroupableRecipient recipient);

    /**
     * Raw list, so the element type of the in-rotation and escalation lists is not fixed by this
     * contract.
     */
    List getInRotationList();

    void setInRotationList(List inRotationList);

    List getEscalationList();

    void setEscalationList(List escalationList);

    CoverageTimeframe getRotationCoverage();

    void setRotationCoverage(CoverageTimeframe rotationCoverage);

    String getRotationDirection();

    void setRotationDirection(String rotationDirection);

    String getRotationIntervalUnits();

    void setRotationIntervalUnits(String rotationIntervalUnits);

    Integer getRotationIntervalValue();

    void setRotationIntervalValue(Integer rotationIntervalValue);

    Date getRotationStart();

    void setRotationStart(Date rotationStart);

    Date getNextRotation();

    void setNextRotation(Date nextRotation);

    Date getLastRotated();

    void setLastRotated(Date lastRotated);

    /**
     * Position that came first in the last event-based ordering; orderAvailableRecipients starts
     * after it.
     */
    int getLastContactedIndex();

    void setLastContactedIndex(int lastContactedIndex);

    /**
     * Moves the first member in rotation to the end.
     */
    void rotateTeam();

    /**
     * Works out the next rotation time from the last one and the rotation interval.
     */
    void updateNextRotation();

    /**
     * Orders the available recipients for event based round robin, starting after the one that came first
     * last time.
     *
     * @return the new last contacted index
     */
    int orderAvailableRecipients(List<GroupableRecipient> availableRecipients);
}
