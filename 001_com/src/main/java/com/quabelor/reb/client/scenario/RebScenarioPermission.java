/*
 * Records a permission on a scenario for a person or a role, with a name, a description and an
 * initiator flag. Identity for equals and hashCode is the scenario, role and person ids only. Two
 * grants to the same holder on the same scenario therefore count as one in a hash set, even if
 * their names, flags or numeric ids differ. The constructor sets the three ids once.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;

/**
 * A permission on a scenario, given either to a person or to a role.
 */
public class RebScenarioPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private GwtFriendlyUuid rebScenarioId;
    private Long roleId;
    private Long personId;
    private String name;
    private String description;
    private boolean initiator;

    protected RebScenarioPermission() {
    }

    public RebScenarioPermission(GwtFriendlyUuid rebScenarioId, Long roleId, Long personId, String name,
            String description, boolean initiator) {
        this.rebScenarioId = rebScenarioId;
        this.roleId = roleId;
        this.personId = personId;
        this.name = name;
        this.description = description;
        this.initiator = initiator;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public GwtFriendlyUuid getRebScenarioId() {
        return rebScenarioId;
    }

    public Long getRoleId() {
        return roleId;
    }

    public Long getPersonId() {
        return personId;
    }

    /** @return true when the permission is given to a person */
    public boolean isPerson() {
        // isPerson and isRole are checked separately, so an instance with both ids set answers
        // true to both, and one with neither answers false to both.
        return personId != null;
    }

    /** @return true when the permission is given to a role */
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

    public boolean isInitiator() {
        return initiator;
    }

    public void setInitiator(boolean initiator) {
        this.initiator = initiator;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RebScenarioPermission)) {
            return false;
        }
        RebScenarioPermission other = (RebScenarioPermission) obj;
        // Example: scenario U with role 5 and no person equals any other permission on U with role
        // 5 and no person, whatever its id, name or initiator flag.
        return same(rebScenarioId, other.rebScenarioId) && same(roleId, other.roleId)
                && same(personId, other.personId);
    }

    /**
     * Null-safe comparison: two nulls match, while a null and a non-null never do.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the same three ids that equals compares, using 0 for each null, so equal
        // permissions always get equal hash codes.
        int result = rebScenarioId == null ? 0 : rebScenarioId.hashCode();
        result = 31 * result + (roleId == null ? 0 : roleId.hashCode());
        return 31 * result + (personId == null ? 0 : personId.hashCode());
    }
}
