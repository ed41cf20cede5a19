/*
 * Holds a tenant's identity, settings flags, event domains, valid device types and a quota map,
 * and defines how organizations are matched and ordered. An id of 0 means not yet saved: isNew and
 * hasNewEventDomains both test for 0, and equals and hashCode use the name instead of the id while
 * the id is 0. compareTo sorts by name ignoring case and then by id. getQuota reads from the quota
 * map, which setQuotas can replace.
 */
package com.mitebex.apex.model.location;

import java.util.Map;
import java.util.HashMap;
import com.mitebex.apex.model.QuotaType;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.devices.DeviceType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A company (tenant) of the system.
 */
public class Organization implements Comparable<Organization>, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /** Id of the organization that owns the system-wide data. */
    public static final long DEFAULT_ORG_ID = 1L;
    /** Opaque flag read by the model classes; stays 0. */
    public static int z;
    /**
     * 0 until the organization is saved; equals and hashCode switch from name to id once it is
     * non-zero.
     */
    private long id;
    private String name;
    private String hostnamePrefix;
    private Collection<EventDomain> eventDomains;
    private Collection<DeviceType> validDeviceTypes;
    private boolean auditEnabled;
    private boolean maintenance;
    private boolean terminated;
    private boolean test;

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

    public String getHostnamePrefix() {
        return hostnamePrefix;
    }

    public void setHostnamePrefix(String hostnamePrefix) {
        this.hostnamePrefix = hostnamePrefix;
    }

    public Collection<EventDomain> getEventDomains() {
        return eventDomains;
    }

    public void setEventDomains(Collection<EventDomain> eventDomains) {
        this.eventDomains = eventDomains;
    }

    public Collection<DeviceType> getValidDeviceTypes() {
        return validDeviceTypes;
    }

    public void setValidDeviceTypes(Collection<DeviceType> validDeviceTypes) {
        this.validDeviceTypes = validDeviceTypes;
    }

    public boolean isAuditEnabled() {
        return auditEnabled;
    }

    public void setAuditEnabled(boolean auditEnabled) {
        this.auditEnabled = auditEnabled;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void setTerminated(boolean terminated) {
        this.terminated = terminated;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    /**
     * Starts both collections empty, so their getters return lists rather than null until a setter
     * replaces them; quotas and active get their defaults from their field declarations instead.
     */
    public Organization() {
        eventDomains = new ArrayList<EventDomain>();
        validDeviceTypes = new ArrayList<DeviceType>();
    }

    public boolean isNew() {
        return id == 0L;
    }

    /** @return true when an event domain has been added and not yet saved */
    public boolean hasNewEventDomains() {
        // The setter may store null, so the loop is guarded; null then counts as nothing new.
        if (eventDomains == null) {
            return false;
        }
        for (EventDomain d : eventDomains) {
            // An id of 0 marks an event domain that has not yet been given an id, the same rule
            // isNew applies to the organization.
            if (d.getId() == 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(Organization other) {
        // Any organization sorts after null.
        if (other == null) {
            return 1;
        }
        // String.valueOf turns a null name into the text "null" instead of failing, so a null name
        // still sorts. For example "acme" and "ACME" compare as 0 and fall through to the id.
        int i = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        // Long.compare gives the sign without the overflow a subtraction could cause; ids 3 and 7
        // give a negative result.
        return i != 0 ? i : Long.compare(id, other.id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Organization)) {
            return false;
        }
        Organization o = (Organization) obj;
        // A saved organization matches on id alone, an unsaved one on a non-null name. For example
        // two unsaved objects named "X" are equal, while two unsaved objects with null names are
        // equal only when they are the same object.
        return id != 0L ? id == o.id : (name != null && name.equals(o.name));
    }

    @Override
    public int hashCode() {
        // Follows the same split as equals: the id folded to an int while it is non-zero,
        // otherwise the name's hash, and 0 for a null name.
        return id != 0L ? (int) (id ^ (id >>> 32)) : (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return name;
    }

    private String callInNumber;
    /**
     * Defaults to true, so a new organization is active until set otherwise.
     */
    private boolean active = true;
    private boolean samlEnabled;
    /**
     * Keyed by QuotaType, so each type holds at most one OrgQuota; putting a second one for the
     * same type replaces the first.
     */
    private Map<QuotaType, OrgQuota> quotas = new HashMap<QuotaType, OrgQuota>();

    public String getCallInNumber() {
        return callInNumber;
    }
    public void setCallInNumber(String callInNumber) {
        this.callInNumber = callInNumber;
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public boolean isSamlEnabled() {
        return samlEnabled;
    }
    public void setSamlEnabled(boolean samlEnabled) {
        this.samlEnabled = samlEnabled;
    }
    public Map<QuotaType, OrgQuota> getQuotas() {
        return quotas;
    }
    public void setQuotas(Map<QuotaType, OrgQuota> quotas) {
        this.quotas = quotas;
    }
    /** @return the organization's quota of the type, or null when none is set */
    public OrgQuota getQuota(QuotaType type) {
        // Guards against a map set to null; a type with no entry also yields null.
        return quotas == null ? null : quotas.get(type);
    }
}
