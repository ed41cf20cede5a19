/*
 * Declares lookups of an organization by id, of a company id by conference id, and of a named
 * device of an organization.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;

/**
 * Data access for organizations (companies).
 */
public interface OrganizationDAO {

    Organization getOrganizationById(long organizationId);

    /**
     * Returns a boxed Long, so the result can be null and must be checked.
     */
    Long getCompanyIdByConferenceId(long conferenceId);

    OrgDeviceName getOrgDeviceNameByName(Organization organization, String deviceName);
}
