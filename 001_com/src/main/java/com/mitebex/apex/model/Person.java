/*
 * Declares what the rest of the model asks of a user: names, web sign-in and credential state, and
 * site, language and time zone preferences. It also covers roles and permissions, administrative
 * groups, coverage and team links, owned devices, and flags for the person's state and
 * organization. DeviceImpl reads getCurrentSite, getPreferredTimezone, getOwnedDevices,
 * getTargetName, getDisplayName and getOrganization to fill in values a device lacks.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.OrgLanguage;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * A user of the system: a recipient with a web sign-in, roles and devices.
 */
public interface Person extends GroupableRecipient {

    String getFirstName();

    String getLastName();

    String getFullName();

    String getWebLogin();

    String getWebPassword();

    WebCredential getWebCredential();

    CredentialType getWebCredentialType();

    boolean hasCredentialExpired();

    void setAuthenticated(boolean authenticated);

    boolean getHasMobileAccess();

    /**
     * DeviceImpl uses this site's time zone first, and falls back to getPreferredTimezone when
     * there is no site or the site has no time zone.
     */
    Site getCurrentSite();

    OrgLanguage getPreferredLanguage();

    String getPreferredLanguageCode();

    String getSiteLanguageCode();

    OrgTimeZone getPreferredTimezone();

    Set<AdministrativeGroup> getAdministrativeGroups();

    Collection<AdministrativeGroup> getAdminAdministrativeGroups();

    Collection<Recipient> getCoverageMemberships();

    Collection<CoverageTimeframe> getCoveragesSupervised();

    Collection<Recipient> getDynamicTeamsSupervised();

    /**
     * DeviceImpl.setNextSequence treats a null collection as no devices, and numbers a new device
     * one above the highest sequence found here.
     */
    Collection<Device> getOwnedDevices();

    void removeOwnedDevice(Device device);

    /** @return the recipients that stand in for this person at the given time, skipping those already seen */
    Set<Person> getActualRecipients(Date when, Set<Recipient> seen);

    boolean hasPermission(String permission);

    boolean hasRole(String role);

    boolean hasViewAdminGroupPermission(Person other);

    boolean hasUseAdminGroupPermission(Person other);

    boolean hasEditAdminGroupPermission(Person other);

    boolean isActive();

    boolean isNew();

    boolean isSuperAdmin();

    boolean isCompanyAdmin();

    boolean isSupportUser();

    boolean isDeveloper();

    boolean isNoAccessUser();

    boolean isInActiveSite();

    boolean isInAssignedOrganization();

    boolean isInMaintenanceOrganization();

    boolean isInTerminatedOrganization();

    boolean isInTestOrganization();

    /** @return true when the person supervises the group's coverage */
    boolean hasCoverageSupervised(Group group);
}
