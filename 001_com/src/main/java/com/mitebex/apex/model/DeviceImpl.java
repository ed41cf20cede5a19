/*
 * Holds the state of one device and derives from it, and from its owner, what a recipient must
 * report. The target name, display name, notification target name, organization and time zone all
 * fall back to the owning Person when the device has no value of its own, and to the device name
 * when there is no owner. setNextSequence numbers a device from the other devices in the owner's
 * list. A shared comparator sorts devices by device name and then by name.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.component.GlobalPIN;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DeviceTimeframe;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * A person's device: the base of the concrete device kinds.
 */
public class DeviceImpl extends AlarmPointAuditableModelObject implements Device {

    private static final long serialVersionUID = 1L;
    /**
     * One shared instance, returned by getDeviceNameComparator; the comparator keeps no state.
     */
    private static final Comparator<Device> DEVICE_NAME_COMPARATOR = new DeviceNameComparator();
    private String name;
    private String description;
    private Person owner;
    private DeviceType type;
    private OrgDeviceName deviceName;
    private RecipientCategory category;
    private DeviceStatus status;
    private OrgUserServiceProvider provider;
    private int sequence;
    private DeviceTimeframe deviceTimeframe;
    private Collection<Team> groupMemberships;
    private DeviceTestStatus testStatus;
    private Integer validationCode;
    /**
     * Explicit target name; while it is null, getTargetName derives one from the owner or the
     * device name.
     */
    private String targetName;
    /**
     * Explicit organization; while it is null, getOrganization takes the owner's.
     */
    private Organization organization;
    private boolean isDeleted;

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

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public OrgDeviceName getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(OrgDeviceName deviceName) {
        this.deviceName = deviceName;
    }

    public RecipientCategory getCategory() {
        return category;
    }

    public void setCategory(RecipientCategory category) {
        this.category = category;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    public OrgUserServiceProvider getProvider() {
        return provider;
    }

    public void setProvider(OrgUserServiceProvider provider) {
        this.provider = provider;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public DeviceTimeframe getDeviceTimeframe() {
        return deviceTimeframe;
    }

    public void setDeviceTimeframe(DeviceTimeframe deviceTimeframe) {
        this.deviceTimeframe = deviceTimeframe;
    }

    public Collection<Team> getGroupMemberships() {
        return groupMemberships;
    }

    public void setGroupMemberships(Collection<Team> groupMemberships) {
        this.groupMemberships = groupMemberships;
    }

    public DeviceTestStatus getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(DeviceTestStatus testStatus) {
        this.testStatus = testStatus;
    }

    public Integer getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(Integer validationCode) {
        this.validationCode = validationCode;
    }

    @Override
    public boolean getIsDeleted() {
        return isDeleted;
    }

    @Override
    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    /** @return the PIN the device is reached by; null unless the device kind has one */
    public GlobalPIN getGlobalPIN() {
        return null;
    }

    @Override
    public String getDetails() {
        // The details shown for a plain device are just its name.
        return getName();
    }

    @Override
    public boolean isActive() {
        // A null status counts as inactive, so a device with no status is never active.
        return getStatus() != null && getStatus().isActive();
    }

    @Override
    public String getTargetName() {
        if (targetName != null) {
            return targetName;
        }
        // With no explicit value, a device with an owner shares the owner's target name, e.g.
        // owner1. A device with no owner falls back to its own name.
        return getOwner() == null ? getName() : getOwner().getTargetName();
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String getDisplayName() {
        // An owner with display name Owner One and a device named Work Phone give Owner One Work
        // Phone; without an owner the result is only Work Phone.
        return getOwner() == null ? getName() : getOwner().getDisplayName() + " " + getName();
    }

    @Override
    public String getNotificationTargetName() {
        // Joins the owner's target name and the device name with a bar, e.g. owner1|Work Phone, so
        // each device of one owner gets a distinct value as long as the device names differ.
        return getOwner() == null ? getName() : getOwner().getTargetName() + "|" + getName();
    }

    @Override
    public Organization getOrganization() {
        if (organization != null) {
            return organization;
        }
        // Null when neither the device nor an owner supplies an organization.
        return getOwner() == null ? null : getOwner().getOrganization();
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    @Override
    public String getCategoryName() {
        return getCategory() == null ? null : getCategory().getFormattedName();
    }

    @Override
    public boolean isPerson() {
        return false;
    }

    @Override
    public boolean isDevice() {
        return true;
    }

    @Override
    public OrgTimeZone getOwnerOrgTimeZone() {
        if (getOwner() == null) {
            return null;
        }
        // The time zone of the owner's current site wins. Only when there is no site, or the site
        // has no time zone, is the owner's preferred time zone used, and that may itself be null.
        if (getOwner().getCurrentSite() != null && getOwner().getCurrentSite().getTimezone() != null) {
            return getOwner().getCurrentSite().getTimezone();
        }
        return getOwner().getPreferredTimezone();
    }

    @Override
    public void setNextSequence() {
        int next = 0;
        if (getOwner() != null && getOwner().getOwnedDevices() != null) {
            for (Device d : getOwner().getOwnedDevices()) {
                // Skips this device so its own old sequence is not counted. The result is one
                // above the highest sibling, not the lowest gap: siblings 0, 2 and 1 give 3, and
                // no owner or no devices gives 0.
                if (d != this && d.getSequence() >= next) {
                    next = d.getSequence() + 1;
                }
            }
        }
        setSequence(next);
    }

    @Override
    public void removeInclusiveRule(long ruleId) {
        if (getDeviceTimeframe() == null || getDeviceTimeframe().getRules() == null) {
            return;
        }
        // Walks a copy so that rules can be removed from the rule set inside the loop; every rule
        // with the id is removed, not only the first.
        for (DateRule rule : new ArrayList<DateRule>(getDeviceTimeframe().getRules().getInclusiveRules())) {
            if (rule.getId() == ruleId) {
                getDeviceTimeframe().getRules().removeInclusiveRule(rule);
            }
        }
    }

    /** @return the comparator that orders devices by their device name */
    public static Comparator<Device> getDeviceNameComparator() {
        return DEVICE_NAME_COMPARATOR;
    }

    /** Orders devices by device name, then by name. */
    public static class DeviceNameComparator implements Comparator<Device>, java.io.Serializable {
        private static final long serialVersionUID = 1L;
    
        @Override
        public int compare(Device d1, Device d2) {
            // A missing device name sorts as an empty string, before any named one.
            String n1 = d1.getDeviceName() == null ? "" : d1.getDeviceName().getName();
            String n2 = d2.getDeviceName() == null ? "" : d2.getDeviceName().getName();
            int i = String.valueOf(n1).compareToIgnoreCase(String.valueOf(n2));
            // Ties on device name, ignoring case, are broken by the name, also ignoring case.
            // String.valueOf turns a null name into the text null, which then sorts as that word.
            return i != 0 ? i : String.valueOf(d1.getName()).compareToIgnoreCase(String.valueOf(d2.getName()));
        }
    }
}
