/*
 * Carries one group to the client: identity, texts, status, schedules in two forms (display text
 * and raw XML), and flags for completeness, simple groups and read-only access. The constructor
 * fills the data fields. Only the read-only flag and the first schedule id can be changed after
 * construction. compareTo gives a stable display order, by name first and then by id, and it
 * tolerates missing names and ids.
 */
package com.quabelor.reb.client.group;

import com.quabelor.reb.client.common.Id;

import java.io.Serializable;

/**
 * A group as shown to the client: its name, description, status, whether it
 * is complete, its schedules (transformed for display and as raw XML) and
 * whether the viewer may only read it.
 */
public class GroupDTO implements Serializable, Comparable<GroupDTO> {

    private static final long serialVersionUID = 1L;

    private Id id;
    private String name;
    private String description;
    private String status;
    private boolean complete;
    private String schedules;
    private String timeframesXML;
    private boolean simpleGroup;
    /**
     * Starts as true, so a group is read-only until a caller explicitly grants write access
     * through setReadOnly(false).
     */
    private boolean readOnly = true;
    /**
     * Left at 0 by both constructors; only setFirstSchedule gives it another value.
     */
    private long firstSchedule;

    public GroupDTO() {
    }

    public GroupDTO(Id id, String name, String description, String status, boolean complete, String schedules,
            String timeframesXML, boolean simpleGroup) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.complete = complete;
        this.schedules = schedules;
        this.timeframesXML = timeframesXML;
        this.simpleGroup = simpleGroup;
    }

    public Id getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public boolean isComplete() {
        return complete;
    }

    public String getSchedules() {
        return schedules;
    }

    public String getTimeframesXML() {
        return timeframesXML;
    }

    public boolean isSimpleGroup() {
        return simpleGroup;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * @return the id of the schedule of a simple group, 0 when not set
     */
    public long getFirstSchedule() {
        return firstSchedule;
    }

    public void setFirstSchedule(long firstSchedule) {
        this.firstSchedule = firstSchedule;
    }

    /**
     * Orders groups by name (ignoring case), then by id.
     */
    public int compareTo(GroupDTO other) {
        // A null name counts as the empty string, so groups with no name sort before every named
        // group and never cause a NullPointerException.
        String mine = name == null ? "" : name;
        String theirs = other.name == null ? "" : other.name;
        int result = mine.compareToIgnoreCase(theirs);
        if (result != 0) {
            return result;
        }
        // Ids are compared by the text String.valueOf gives, character by character and not as
        // numbers. If two ids print as "10" and "9", the one printing "10" sorts first. A null id
        // counts as the empty string and sorts before all others.
        String myId = id == null ? "" : String.valueOf(id);
        String theirId = other.id == null ? "" : String.valueOf(other.id);
        return myId.compareTo(theirId);
    }

    @Override
    public String toString() {
        // The description, schedules, XML and flags other than complete are left out of this text.
        return "GroupDTO[id=" + id + ", name=" + name + ", status=" + status + ", complete=" + complete + "]";
    }
}
