/*
 * Holds at most one licence per licensed component and answers licence questions from them.
 * Callers install or remove licences; lookups then either return the installed licence as it is or
 * filter it through isValid, which needs a status, an active licence, no expiry, a value and no
 * disabled flag. The map is shared between threads, so loops and check-then-remove steps lock on
 * it.
 */
package com.mitebex.apex.licensing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The installed licences, one for each licensed component.
 * <p>
 * A licence counts as valid when it is active, not expired and not disabled. Values, the
 * licensed version and the licence ids given to the licence filters come only from valid
 * licences, except {@link #getIntegerValue} and {@link #getLicense}, which give what is
 * installed. This class never creates a licence: it only holds those it is given.
 */
public class LicenseComponentRegistry {

    /**
     * EnumMap keeps keys in the enum's declared order, so loops see components in that order; the
     * synchronized wrapper guards single calls only, which is why the loops below lock the map.
     */
    private final Map<LicensedComponent, License> licenses =
        Collections.synchronizedMap(new EnumMap<LicensedComponent, License>(LicensedComponent.class));

    public LicenseComponentRegistry() {
    }

    /** Installs a licence, replacing the one of the same component. */
    public void addLicense(License license) {
        // A licence with no component is ignored without an error, since there would be no key to
        // store it under.
        if (license != null && license.getLicensedComponent() != null) {
            licenses.put(license.getLicensedComponent(), license);
        }
    }

    /** Removes the licence when it is the one installed for its component. */
    public void removeLicense(License license) {
        if (license != null && license.getLicensedComponent() != null) {
            synchronized (licenses) {
                // Compares by identity, so an equal but distinct licence object, or one already
                // replaced by a newer install, leaves the current entry in place.
                if (licenses.get(license.getLicensedComponent()) == license) {
                    licenses.remove(license.getLicensedComponent());
                }
            }
        }
    }

    public void clear() {
        licenses.clear();
    }

    public License getLicense(LicensedComponent component) {
        return licenses.get(component);
    }

    /** @return the installed licence's value, or null when the component has no licence */
    public Integer getIntegerValue(LicensedComponent component) {
        License license = getLicense(component);
        return license == null ? null : license.getValue();
    }

    /** @return the licence's value when the licence is valid, else null */
    public Integer getIntegerValidValue(LicensedComponent component) {
        License license = getLicense(component);
        return isValid(license) ? license.getValue() : null;
    }

    /** @return true when the component has a valid licence */
    public boolean hasLicenseComponent(LicensedComponent component) {
        return isValid(getLicense(component));
    }

    /** The installed licence of a version component, valid or not; null when there is none. */
    public License getVersionLicense() {
        // Looping over a synchronized map's view needs the map's own lock; the first licence whose
        // isVersion is true, in enum key order, is returned.
        synchronized (licenses) {
            for (License license : licenses.values()) {
                if (license.isVersion()) {
                    return license;
                }
            }
        }
        return null;
    }

    /** The version component of the valid version licence; null when there is none. */
    public LicensedComponent getLicensedVersionComponent() {
        License license = getVersionLicense();
        // A version licence that is inactive, expired or disabled gives null here even though
        // getVersionLicense returns it.
        return isValid(license) ? license.getLicensedComponent() : null;
    }

    /** Names of the components with a valid licence. */
    public Collection<String> getAllLicenseIds() {
        List<String> ids = new ArrayList<String>();
        // Names come from getAllLicensedComponents, so they follow enum order and cover valid
        // licences only.
        for (LicensedComponent component : getAllLicensedComponents()) {
            ids.add(component.name());
        }
        return ids;
    }

    /** The components with a valid licence. */
    public Collection<LicensedComponent> getAllLicensedComponents() {
        List<LicensedComponent> components = new ArrayList<LicensedComponent>();
        synchronized (licenses) {
            for (Map.Entry<LicensedComponent, License> entry : licenses.entrySet()) {
                if (isValid(entry.getValue())) {
                    components.add(entry.getKey());
                }
            }
        }
        return components;
    }

    /** @return true when a valid licence allows more than one organization */
    public boolean isMultiTenantLicense() {
        Integer organizations = getIntegerValidValue(LicensedComponent.NUMBER_OF_ORGS);
        // -1 means unlimited: a value of 1 gives false, 3 or -1 gives true, and a missing or
        // invalid licence gives false.
        return organizations != null && (organizations.intValue() == -1 || organizations.intValue() > 1);
    }

    private static boolean isValid(License license) {
        // Every condition must hold, so a licence missing its status or its value counts as
        // invalid.
        return license != null && license.getStatus() != null && license.isActive()
            && !license.isExpired() && license.getValue() != null && !license.isDisabled();
    }
}
