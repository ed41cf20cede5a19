/*
 * Keeps a dynamic team's names, organization, deleted flag and stored member set. Its display and
 * notification names are both the target name, its category is fixed and it has no device name.
 * hasMember answers from the stored set by comparing ids.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Persistent dynamic team; its members are the people last found to match
 * its criteria.
 */
public class DynamicTeamImpl implements DynamicTeam, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String targetName;
    private String description;
    private Organization organization;
    private boolean isDeleted;
    /**
     * Starts empty so hasMember works on a new team before any members are set.
     */
    private Set<Person> members = new HashSet<Person>();

    public DynamicTeamImpl() {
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

    public String getDisplayName() {
        return targetName;
    }

    public String getNotificationTargetName() {
        return targetName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public RecipientCategory getCategory() {
        // Always DYNAMIC_TEAM; getCategoryName returns this constant's name.
        return RecipientCategory.DYNAMIC_TEAM;
    }

    public String getCategoryName() {
        return getCategory().name();
    }

    public DeviceName getDeviceName() {
        return null;
    }

    public boolean isPerson() {
        return false;
    }

    public boolean isDevice() {
        return false;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Set<Person> getMembers() {
        return members;
    }

    public void setMembers(Set<Person> members) {
        this.members = members;
    }

    public boolean hasMember(Person person) {
        if (person == null) {
            return false;
        }
        for (Person member : members) {
            // Matches by id with ==, not by equals, so another instance with the same id counts as
            // a member. The scan is linear in the number of members, and a null person gives
            // false.
            if (member.getId() == person.getId()) {
                return true;
            }
        }
        return false;
    }
}
