/*
 * Declares the contract of a person's notification device: its names, owner, type, status,
 * organization, provider, test status and validation code, its place in the owner's list of
 * devices and its timeframe rules. As a GroupableRecipient it can be placed in groups and teams.
 * DeviceImpl supplies the behaviour, taking the organization, time zone and target name from the
 * owner when none is set on the device itself.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.DeviceTimeframe;
import java.util.Collection;

/**
 * A device of a person that notifications are delivered to.
 */
public interface Device extends GroupableRecipient {

    String getName();

    String getDetails();

    void setDescription(String description);

    Person getOwner();

    void setOwner(Person owner);

    OrgTimeZone getOwnerOrgTimeZone();

    DeviceType getType();

    void setType(DeviceType type);

    @Override
    OrgDeviceName getDeviceName();

    void setDeviceName(OrgDeviceName deviceName);

    void setCategory(RecipientCategory category);

    void setStatus(DeviceStatus status);

    boolean isActive();

    boolean isNew();

    void setIsDeleted(boolean deleted);

    int getSequence();

    /** Gives the device the next free sequence number among its owner's devices. */
    void setNextSequence();

    DeviceTimeframe getDeviceTimeframe();

    /**
     * Drops every inclusive rule with this id from the device timeframe; DeviceImpl does nothing
     * when there is no timeframe or rule set.
     */
    void removeInclusiveRule(long ruleId);

    Collection<Team> getGroupMemberships();

    DeviceTestStatus getTestStatus();

    Integer getValidationCode();

    void setValidationCode(Integer validationCode);

    void setDeviceTimeframe(DeviceTimeframe deviceTimeframe);

    void setOrganization(Organization organization);

    void setProvider(OrgUserServiceProvider provider);

    void setTargetName(String targetName);

    void setTestStatus(DeviceTestStatus testStatus);
}
