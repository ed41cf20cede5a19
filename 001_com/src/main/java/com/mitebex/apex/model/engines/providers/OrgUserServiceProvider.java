/*
 * Persistent link between an organization, a device type and the protocol service provider that
 * carries its messages, under a name of its own. Every field is a plain property with no checks,
 * and the long id is 0 until assigned. Removal is a soft delete through the isDeleted flag, so a
 * deleted provider can still be loaded and is told apart only by getIsDeleted.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;

/**
 * Persistent service provider of one organization for a type of device, delivering through a protocol
 * service provider. A removed provider keeps its row, marked as deleted.
 */
public class OrgUserServiceProvider implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String name;

    private Organization organization;

    private DeviceType deviceType;

    /**
     * The referenced protocol provider has a soft-delete flag of its own. This object keeps the
     * reference whether or not that provider is flagged deleted.
     */
    private ProtocolServiceProvider protocolServiceProvider;

    private boolean isDeleted;

    public OrgUserServiceProvider() {
    }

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

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ProtocolServiceProvider getProtocolServiceProvider() {
        return protocolServiceProvider;
    }

    public void setProtocolServiceProvider(ProtocolServiceProvider protocolServiceProvider) {
        this.protocolServiceProvider = protocolServiceProvider;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
