/*
 * Holds one person's profile, credential, organization, site, group memberships and access flags,
 * and answers access questions from them. Most members are plain accessors; the logic sits in the
 * derived getters and the checks. getFullName feeds getDisplayName, and the credential, language
 * and site getters guard each nested object against null. hasPermission, hasRole and the three
 * admin-group checks read the flags and group collections set beforehand, and administers is the
 * shared rule behind the view, use and edit checks, so changing it changes all three. A new
 * instance starts ACTIVE, so isActive and getActualRecipients include it until its status is
 * changed.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.OrgLanguage;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A user of the system.
 */
public class PersonImpl extends AlarmPointAuditableModelObject implements Person {

    private static final long serialVersionUID = 1L;
    private String targetName;
    private String firstName;
    private String lastName;
    private String webLogin;
    private WebCredential webCredential;
    private Organization organization;
    private Site currentSite;
    private OrgLanguage preferredLanguage;
    private OrgTimeZone preferredTimezone;
    private Status status;
    /**
     * Groups this person belongs to: hasRole matches their names, and another person's administers
     * check compares its own admin groups against these.
     */
    private Set<AdministrativeGroup> administrativeGroups;
    /**
     * Groups this person administers; administers collects their ids and looks for any of them
     * among the other person's groups.
     */
    private Collection<AdministrativeGroup> adminAdministrativeGroups;
    private Collection<Recipient> coverageMemberships;
    private Collection<CoverageTimeframe> coveragesSupervised;
    private Collection<Recipient> dynamicTeamsSupervised;
    private Collection<Device> ownedDevices;
    /**
     * Permission names checked by hasPermission; ignored entirely for a super admin, and a null
     * set means no permissions.
     */
    private Set<String> permissions;
    private boolean authenticated;
    private boolean credentialExpired;
    /**
     * Overrides the checks below: hasPermission and administers return true before looking at
     * anything else.
     */
    private boolean superAdmin;
    private boolean companyAdmin;
    private boolean supportUser;
    private boolean developer;
    /**
     * Only the edit check reads this, so a no-access user can still view and use another person's
     * admin groups.
     */
    private boolean noAccessUser;
    private boolean hasMobileAccess;

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getWebLogin() {
        return webLogin;
    }

    public void setWebLogin(String webLogin) {
        this.webLogin = webLogin;
    }

    public WebCredential getWebCredential() {
        return webCredential;
    }

    public void setWebCredential(WebCredential webCredential) {
        this.webCredential = webCredential;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Site getCurrentSite() {
        return currentSite;
    }

    public void setCurrentSite(Site currentSite) {
        this.currentSite = currentSite;
    }

    public OrgLanguage getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(OrgLanguage preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public OrgTimeZone getPreferredTimezone() {
        return preferredTimezone;
    }

    public void setPreferredTimezone(OrgTimeZone preferredTimezone) {
        this.preferredTimezone = preferredTimezone;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Set<AdministrativeGroup> getAdministrativeGroups() {
        return administrativeGroups;
    }

    public void setAdministrativeGroups(Set<AdministrativeGroup> administrativeGroups) {
        this.administrativeGroups = administrativeGroups;
    }

    public Collection<AdministrativeGroup> getAdminAdministrativeGroups() {
        return adminAdministrativeGroups;
    }

    public void setAdminAdministrativeGroups(Collection<AdministrativeGroup> adminAdministrativeGroups) {
        this.adminAdministrativeGroups = adminAdministrativeGroups;
    }

    public Collection<Recipient> getCoverageMemberships() {
        return coverageMemberships;
    }

    public void setCoverageMemberships(Collection<Recipient> coverageMemberships) {
        this.coverageMemberships = coverageMemberships;
    }

    public Collection<CoverageTimeframe> getCoveragesSupervised() {
        return coveragesSupervised;
    }

    public void setCoveragesSupervised(Collection<CoverageTimeframe> coveragesSupervised) {
        this.coveragesSupervised = coveragesSupervised;
    }

    /**
     * @return true when the person is one of the group's supervisors
     */
    public boolean hasCoverageSupervised(Group group) {
        // A missing group or supervisor collection means no supervision rather than an exception.
        if (group == null || group.getSupervisors() == null) {
            return false;
        }
        for (Person supervisor : group.getSupervisors()) {
            // Matching is by id, so a different instance loaded for the same person still counts;
            // null entries are skipped.
            if (supervisor != null && supervisor.getId() == getId()) {
                return true;
            }
        }
        return false;
    }

    public Collection<Recipient> getDynamicTeamsSupervised() {
        return dynamicTeamsSupervised;
    }

    public void setDynamicTeamsSupervised(Collection<Recipient> dynamicTeamsSupervised) {
        this.dynamicTeamsSupervised = dynamicTeamsSupervised;
    }

    public Collection<Device> getOwnedDevices() {
        return ownedDevices;
    }

    public void setOwnedDevices(Collection<Device> ownedDevices) {
        this.ownedDevices = ownedDevices;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isCredentialExpired() {
        return credentialExpired;
    }

    public void setCredentialExpired(boolean credentialExpired) {
        this.credentialExpired = credentialExpired;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public boolean isCompanyAdmin() {
        return companyAdmin;
    }

    public void setCompanyAdmin(boolean companyAdmin) {
        this.companyAdmin = companyAdmin;
    }

    public boolean isSupportUser() {
        return supportUser;
    }

    public void setSupportUser(boolean supportUser) {
        this.supportUser = supportUser;
    }

    public boolean isDeveloper() {
        return developer;
    }

    public void setDeveloper(boolean developer) {
        this.developer = developer;
    }

    public boolean isNoAccessUser() {
        return noAccessUser;
    }

    public void setNoAccessUser(boolean noAccessUser) {
        this.noAccessUser = noAccessUser;
    }

    public PersonImpl() {
        // Starting ACTIVE makes a fresh person count as active in isActive and getActualRecipients
        // without a further setter call.
        setStatus(Status.ACTIVE);
    }

    @Override
    public boolean getHasMobileAccess() {
        return hasMobileAccess;
    }

    public void setHasMobileAccess(boolean hasMobileAccess) {
        this.hasMobileAccess = hasMobileAccess;
    }

    @Override
    public String getFullName() {
        // Joins whichever names are present: first "Ann" and last "Lee" give "Ann Lee", only last
        // "Lee" gives "Lee" with no leading space, and neither gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (firstName != null) {
            sb.append(firstName);
        }
        if (lastName != null) {
            // The space is added only when a first name was already appended.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(lastName);
        }
        return sb.toString();
    }

    @Override
    public String getDisplayName() {
        String full = getFullName();
        // An empty full name falls back to the target name, so a person with neither first nor
        // last name shows the target name, which may itself be null.
        return full.length() > 0 ? full : getTargetName();
    }

    @Override
    public String getNotificationTargetName() {
        return getTargetName();
    }

    @Override
    public RecipientCategory getCategory() {
        return RecipientCategory.PERSON;
    }

    @Override
    public String getCategoryName() {
        // Always the formatted PERSON constant, which is "Person".
        return getCategory().getFormattedName();
    }

    @Override
    public DeviceName getDeviceName() {
        return null;
    }

    @Override
    public boolean isPerson() {
        return true;
    }

    @Override
    public boolean isDevice() {
        return false;
    }

    @Override
    public String getWebPassword() {
        // Null when no credential object is attached, so callers must handle a missing password.
        return getWebCredential() == null ? null : getWebCredential().getCredential();
    }

    @Override
    public CredentialType getWebCredentialType() {
        return getWebCredential() == null ? null : getWebCredential().getType();
    }

    @Override
    public boolean hasCredentialExpired() {
        return isCredentialExpired();
    }

    @Override
    public String getPreferredLanguageCode() {
        return getPreferredLanguage() == null ? null : getPreferredLanguage().getCode();
    }

    @Override
    public String getSiteLanguageCode() {
        Site site = getCurrentSite();
        // Null both when there is no current site and when the site has no language; the preferred
        // language is not consulted here.
        return (site == null || site.getLanguage() == null) ? null : site.getLanguage().getCode();
    }

    @Override
    public void removeOwnedDevice(Device device) {
        // A null collection is left alone, so removing from a person with no devices loaded does
        // nothing; removal uses the collection's own equality.
        if (ownedDevices != null) {
            ownedDevices.remove(device);
        }
    }

    @Override
    public Set<Person> getActualRecipients(Date when, Set<Recipient> seen) {
        Set<Person> result = new HashSet<Person>();
        // The seen set stops the same recipient from being expanded twice: if this person is
        // already in it, the result is empty. With a null set no tracking happens.
        if (seen != null && !seen.add(this)) {
            return result;
        }
        // Only an active person is returned; an inactive one yields an empty set yet is still
        // recorded in seen.
        if (isActive()) {
            result.add(this);
        }
        return result;
    }

    @Override
    public boolean hasPermission(String permission) {
        // A super admin has every permission; otherwise the name must be in the set, and a null
        // set yields false.
        return isSuperAdmin() || (permissions != null && permissions.contains(permission));
    }

    @Override
    public boolean hasRole(String role) {
        // A null role or no loaded groups means no role.
        if (role == null || administrativeGroups == null) {
            return false;
        }
        for (AdministrativeGroup group : administrativeGroups) {
            // Role names match without regard to case, so "Admin" matches a group named "ADMIN"; a
            // group with a null name never matches.
            if (role.equalsIgnoreCase(group.getName())) {
                return true;
            }
        }
        return false;
    }

    /** True when this person administers one of the other person's administrative groups. */
    private boolean administers(Person other) {
        // Checked before the null test, so a super admin administers even a null person.
        if (isSuperAdmin()) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // A company admin administers everyone in the same organization, compared by id; both
        // organizations must be present.
        if (isCompanyAdmin() && getOrganization() != null && other.getOrganization() != null
                && getOrganization().getId() == other.getOrganization().getId()) {
            return true;
        }
        if (adminAdministrativeGroups == null || other.getAdministrativeGroups() == null) {
            return false;
        }
        // Collects the ids of the groups this person administers, then returns true on the first
        // of the other person's groups whose id is among them: admin of groups 3 and 7 against a
        // person in groups 5 and 7 gives true on 7.
        Set<Long> mine = new HashSet<Long>();
        for (AdministrativeGroup g : adminAdministrativeGroups) {
            mine.add(g.getId());
        }
        for (AdministrativeGroup g : other.getAdministrativeGroups()) {
            if (mine.contains(g.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasViewAdminGroupPermission(Person other) {
        return administers(other);
    }

    @Override
    public boolean hasUseAdminGroupPermission(Person other) {
        return administers(other);
    }

    @Override
    public boolean hasEditAdminGroupPermission(Person other) {
        // Editing also requires that this person is not a no-access user, while view and use rely
        // on administers alone.
        return administers(other) && !isNoAccessUser();
    }

    @Override
    public boolean isActive() {
        // A null status counts as inactive.
        return getStatus() != null && getStatus().isActive();
    }

    @Override
    public boolean isInActiveSite() {
        // A person with no current site counts as in an active site; otherwise the site's own flag
        // decides.
        return getCurrentSite() == null || getCurrentSite().isActive();
    }

    @Override
    public boolean isInAssignedOrganization() {
        // Only the presence of an organization is checked, not its state.
        return getOrganization() != null;
    }

    @Override
    public boolean isInMaintenanceOrganization() {
        return getOrganization() != null && getOrganization().isMaintenance();
    }

    @Override
    public boolean isInTerminatedOrganization() {
        return getOrganization() != null && getOrganization().isTerminated();
    }

    @Override
    public boolean isInTestOrganization() {
        return getOrganization() != null && getOrganization().isTest();
    }

    /** Orders persons by target name. */
    public static class PersonTargetNameComparator implements Comparator<Person>, java.io.Serializable {
        private static final long serialVersionUID = 1L;
    
        @Override
        public int compare(Person p1, Person p2) {
            // String.valueOf turns a null target name into the text "null", so such persons sort
            // as that word, case-insensitively, instead of throwing.
            return String.valueOf(p1.getTargetName()).compareToIgnoreCase(String.valueOf(p2.getTargetName()));
        }
    }

    /**
     * Deletion flag exposed through getIsDeleted; nothing else in this class reads it.
     */
    private boolean isDeleted;

    @Override
    public boolean getIsDeleted() {
        return isDeleted;
    }
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
