/*
 * Holds a team's members and rotation settings and carries out the member edits and rotations that
 * Team declares. Member edits match recipients by id, never by equals, so two objects with the
 * same id count as one member. Time-based rotation takes two calls: rotateTeam reorders the
 * members, and updateNextRotation derives the next due time from lastRotated (or rotationStart)
 * plus the interval in milliseconds. rotateTeam does not touch lastRotated, so unless it is set
 * before updateNextRotation runs, the next rotation is computed from the older time. Event-based
 * ordering rotates a caller's list instead of the members and returns the index to store in
 * lastContactedIndex.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.CoverageTimeframe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Persistent team: an ordered list of members. A round robin team rotates its members, on a time schedule
 * (every rotation interval from the rotation start) or per event.
 */
public class TeamImpl implements Team, Serializable {

    private static final long serialVersionUID = 1L;

    /** Rotation direction that moves the last member to the front; any other direction moves the first to the end. */
    public static final String ROTATION_BACKWARD = "BACKWARD";

    /**
     * One minute in milliseconds, 60,000; every interval unit below is a multiple of it.
     */
    private static final long MINUTE = 60L * 1000L;

    private long id;

    private String targetName;

    private String subTargetName;

    private Organization organization;

    private Recipient owner;

    /**
     * New teams start as BASIC and visible with empty lists, so the member methods never meet a
     * null list unless a setter passes one.
     */
    private TeamType type = TeamType.BASIC;

    private List<GroupableRecipient> members = new ArrayList<GroupableRecipient>();

    private List inRotationList = new ArrayList();

    private List escalationList = new ArrayList();

    private boolean visible = true;

    private CoverageTimeframe rotationCoverage;

    private String rotationDirection;

    private String rotationIntervalUnits;

    private Integer rotationIntervalValue;

    private Date rotationStart;

    private Date nextRotation;

    private Date lastRotated;

    /**
     * -1 means no event has been ordered yet, so the first ordering starts at index 0.
     */
    private int lastContactedIndex = -1;

    private boolean isDeleted;

    public TeamImpl() {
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

    public String getSubTargetName() {
        return subTargetName;
    }

    public void setSubTargetName(String subTargetName) {
        this.subTargetName = subTargetName;
    }

    /**
     * @return the target name, followed by the sub target name when there is one
     */
    public String getDisplayName() {
        // Null and empty sub target names both give the bare target name; for example, "Ops" with
        // "east" gives "Ops/east".
        if (subTargetName == null || subTargetName.length() == 0) {
            return targetName;
        }
        return targetName + "/" + subTargetName;
    }

    public String getNotificationTargetName() {
        return getDisplayName();
    }

    public RecipientCategory getCategory() {
        return RecipientCategory.TEAM;
    }

    public String getCategoryName() {
        return getCategory().getName();
    }

    /**
     * @return <code>null</code>: a team has no device name
     */
    public DeviceName getDeviceName() {
        return null;
    }

    public boolean isDevice() {
        return false;
    }

    public boolean isPerson() {
        return false;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Recipient getOwner() {
        return owner;
    }

    public void setOwner(Recipient owner) {
        this.owner = owner;
    }

    public TeamType getType() {
        return type;
    }

    public void setType(TeamType type) {
        this.type = type;
    }

    public List<GroupableRecipient> getMembers() {
        return members;
    }

    public void setMembers(List<GroupableRecipient> members) {
        this.members = members;
    }

    /**
     * Adds the recipients that are not members yet (matched by id) at the end of the members.
     */
    public void addMembers(Collection<GroupableRecipient> recipients) {
        // Duplicates inside the given collection are skipped too, since each added recipient is
        // already a member by the time the next one is checked.
        for (GroupableRecipient recipient : recipients) {
            if (indexOfMember(recipient) < 0) {
                members.add(recipient);
            }
        }
    }

    /**
     * Removes every member with the recipient's id.
     */
    public void removeMember(GroupableRecipient recipient) {
        // Keeps scanning after a hit, so members with duplicate ids are all removed.
        for (Iterator<GroupableRecipient> it = members.iterator(); it.hasNext();) {
            if (it.next().getId() == recipient.getId()) {
                it.remove();
            }
        }
    }

    /**
     * Replaces the members of the kinds (person, device, ...) of the given recipients by the given recipients;
     * members of other kinds stay.
     */
    public void replaceAllMembersOfOneType(Collection<GroupableRecipient> recipients) {
        // The first pass collects each category once, in the order met. The second pass drops the
        // members of those categories, and then all the given recipients are appended. Passing
        // only persons therefore replaces the persons and keeps members of other categories, while
        // an empty collection removes and adds nothing.
        List<RecipientCategory> categories = new ArrayList<RecipientCategory>();
        for (GroupableRecipient recipient : recipients) {
            if (!categories.contains(recipient.getCategory())) {
                categories.add(recipient.getCategory());
            }
        }
        for (Iterator<GroupableRecipient> it = members.iterator(); it.hasNext();) {
            if (categories.contains(it.next().getCategory())) {
                it.remove();
            }
        }
        // Appended as given with no id check, so duplicates in the argument stay duplicates.
        members.addAll(recipients);
    }

    /**
     * Linear scan by id that returns -1 when absent, which addMembers treats as not yet a member.
     */
    private int indexOfMember(GroupableRecipient recipient) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getId() == recipient.getId()) {
                return i;
            }
        }
        return -1;
    }

    public List getInRotationList() {
        return inRotationList;
    }

    public void setInRotationList(List inRotationList) {
        this.inRotationList = inRotationList;
    }

    public List getEscalationList() {
        return escalationList;
    }

    public void setEscalationList(List escalationList) {
        this.escalationList = escalationList;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public CoverageTimeframe getRotationCoverage() {
        return rotationCoverage;
    }

    public void setRotationCoverage(CoverageTimeframe rotationCoverage) {
        this.rotationCoverage = rotationCoverage;
    }

    public String getRotationDirection() {
        return rotationDirection;
    }

    public void setRotationDirection(String rotationDirection) {
        this.rotationDirection = rotationDirection;
    }

    public String getRotationIntervalUnits() {
        return rotationIntervalUnits;
    }

    public void setRotationIntervalUnits(String rotationIntervalUnits) {
        this.rotationIntervalUnits = rotationIntervalUnits;
    }

    public Integer getRotationIntervalValue() {
        return rotationIntervalValue;
    }

    public void setRotationIntervalValue(Integer rotationIntervalValue) {
        this.rotationIntervalValue = rotationIntervalValue;
    }

    public Date getRotationStart() {
        return rotationStart;
    }

    public void setRotationStart(Date rotationStart) {
        this.rotationStart = rotationStart;
    }

    public Date getNextRotation() {
        return nextRotation;
    }

    public void setNextRotation(Date nextRotation) {
        this.nextRotation = nextRotation;
    }

    public Date getLastRotated() {
        return lastRotated;
    }

    public void setLastRotated(Date lastRotated) {
        this.lastRotated = lastRotated;
    }

    public int getLastContactedIndex() {
        return lastContactedIndex;
    }

    public void setLastContactedIndex(int lastContactedIndex) {
        this.lastContactedIndex = lastContactedIndex;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Rotates the members once: the first member moves to the end, or, for a backward rotation, the last
     * member moves to the front.
     */
    public void rotateTeam() {
        // Zero or one member leaves nothing to move.
        if (members.size() > 1) {
            // A distance of 1 moves the last member to the front and -1 moves the first to the
            // end. The direction is matched ignoring case, and null or any other value rotates
            // forward. For example, [A, B, C] becomes [C, A, B] backward and [B, C, A] forward.
            Collections.rotate(members, ROTATION_BACKWARD.equalsIgnoreCase(rotationDirection) ? 1 : -1);
        }
    }

    /**
     * Sets the next rotation one rotation interval after the last rotation (after the rotation start when the
     * team has not rotated yet); a team without a rotation interval has no next rotation.
     */
    public void updateNextRotation() {
        long interval = getRotationIntervalMillis();
        // lastRotated wins over rotationStart, so once it is set the schedule runs from the latest
        // rotation.
        Date from = lastRotated != null ? lastRotated : rotationStart;
        // A missing start or a zero, negative or unknown interval clears nextRotation rather than
        // leaving an old value in place.
        if (from == null || interval <= 0) {
            nextRotation = null;
            return;
        }
        // For example, lastRotated at t ms with an interval of 2 HOURS gives t + 7,200,000.
        nextRotation = new Date(from.getTime() + interval);
    }

    /**
     * @return the length of one rotation interval in milliseconds: the interval value in the interval units
     *         (minutes, hours, days or weeks; the units are matched by their start, ignoring case), 0 when the
     *         team has no interval or unknown units
     */
    protected long getRotationIntervalMillis() {
        if (rotationIntervalValue == null || rotationIntervalUnits == null) {
            return 0L;
        }
        // Prefix match after trimming and upper-casing, so " minutes", "Min" and "HOURS" all work;
        // the checks run in order and the first match wins.
        String units = rotationIntervalUnits.trim().toUpperCase();
        long unit;
        if (units.startsWith("MIN")) {
            unit = MINUTE;
        } else if (units.startsWith("HOUR")) {
            unit = 60L * MINUTE;
        } else if (units.startsWith("DAY")) {
            unit = 24L * 60L * MINUTE;
        } else if (units.startsWith("WEEK")) {
            unit = 7L * 24L * 60L * MINUTE;
        } else {
            return 0L;
        }
        // For example, a value of 3 with units "weeks" gives 3 × 604,800,000 = 1,814,400,000 ms;
        // the long product keeps this from overflowing an int. A negative value gives a negative
        // result, which updateNextRotation treats as no interval.
        return rotationIntervalValue.longValue() * unit;
    }

    /**
     * Orders the available recipients for event based round robin: the list is rotated so that it starts with
     * the recipient after the one that came first last time.
     *
     * @return the index (in the given order) of the recipient that now comes first, to be stored as the last
     *         contacted index
     */
    public int orderAvailableRecipients(List<GroupableRecipient> availableRecipients) {
        // An empty list returns the stored index unchanged, so the round robin position survives
        // an event with nobody available.
        int size = availableRecipients.size();
        if (size == 0) {
            return lastContactedIndex;
        }
        // Wraps past the end. A last index of 2 with 3 recipients gives first 0, and the default
        // -1 also gives 0. The modulo keeps first inside the list even when the list is shorter
        // than at the last event.
        int first = (lastContactedIndex + 1) % size;
        // Only reachable when lastContactedIndex is below -1, where Java's remainder is negative;
        // for example, -5 with size 3 gives -1, which restarts at 0.
        if (first < 0) {
            first = 0;
        }
        // Rotates the caller's list in place; for example, [A, B, C, D] with first 1 becomes [B,
        // C, D, A] and 1 is returned.
        Collections.rotate(availableRecipients, -first);
        // The returned index refers to the list as it was before the rotation.
        return first;
    }
}
