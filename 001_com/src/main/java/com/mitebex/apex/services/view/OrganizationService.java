/*
 * Organizations are found by long id or by name. Beyond lookups, the interface reports totals
 * across all organizations.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Organization;

/**
 * Organizations (companies) and their quotas.
 */
public interface OrganizationService {

    Organization getOrganization(long id);

    /** @throws com.mitebex.apex.exceptions.AlarmPointNotFoundException when no organization has the name */
    Organization getOrganizationByName(String name);

    /**
     * Returns a primitive long, so it cannot use null to signal a missing name.
     */
    long getOrgIdByName(String name);

    /** @return the organization of the given company name; throws when it is not valid */
    Organization validateCompany(String companyName);

    /**
     * Takes no argument, so the result is not scoped to an organization.
     */
    String getSANLocation();

    /** @return the sum of the user quotas of all organizations */
    Integer getTotalUserQuota();

    /** @return the sum of the group quotas of all organizations */
    Integer getTotalGroupQuota();

    /** @return the sum of the mobile gateway user quotas of all organizations */
    Integer getTotalMobileUserQuota();

    /**
     * Returns a primitive int, unlike the Integer quota totals, whose type allows null.
     */
    int getSystemOrganizationCount();
}
