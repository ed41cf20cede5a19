/*
 * Links a LicenseDAO and a LicenseComponentRegistry, both injected by setters before use.
 * loadLicenses copies the DAO's active licences into the registry, and the component getters then
 * delegate to the registry, so they show only what has been added to it. setRightVersionLicense
 * skips the registry and queries the DAO again on every call.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.dao.LicenseDAO;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.services.view.LicenseService;

import java.util.Collection;

/**
 * The installed licences: read through the licence DAO into the licence registry, which counts a licence only while
 * it is active, not expired and not disabled. Nothing here makes a licence valid.
 */
public class LicenseServiceImpl implements LicenseService {

    private LicenseDAO licenseDAO;
    private LicenseComponentRegistry licenseComponentRegistry;

    /** Puts the active licences that the licence DAO reads into the registry. */
    public void loadLicenses() {
        // Each call adds every licence the DAO returns again; the registry decides what a repeated
        // add does.
        for (License license : licenseDAO.getAllActiveLicenses()) {
            licenseComponentRegistry.addLicense(license);
        }
    }

    @Override
    public LicenseComponentRegistry getLicenseComponentRegistry() {
        return licenseComponentRegistry;
    }

    @Override
    public Collection<LicensedComponent> getAllLicensedComponents() {
        return licenseComponentRegistry.getAllLicensedComponents();
    }

    @Override
    public LicensedComponent getLicensedVersionComponent() {
        return licenseComponentRegistry.getLicensedVersionComponent();
    }

    /** @return an active version licence that is neither expired nor disabled, read anew; null when there is none */
    @Override
    public License setRightVersionLicense() {
        for (License license : licenseDAO.getAllActiveLicenses()) {
            // The first licence that qualifies in the DAO's iteration order is returned, so when
            // several qualify that order picks one; a null value excludes a licence that would
            // otherwise qualify.
            if (license.isVersion() && license.isActive() && !license.isExpired() && license.getValue() != null
                    && !license.isDisabled()) {
                return license;
            }
        }
        return null;
    }

    @Override
    public void adjustCompanyQuotas() {
        throw new UnsupportedOperationException();
    }

    public void setLicenseDAO(LicenseDAO licenseDAO) {
        this.licenseDAO = licenseDAO;
    }

    public void setLicenseComponentRegistry(LicenseComponentRegistry licenseComponentRegistry) {
        this.licenseComponentRegistry = licenseComponentRegistry;
    }
}
