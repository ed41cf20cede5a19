/*
 * The read methods return the component registry and components. The two calls that change stored
 * state take no arguments.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicensedComponent;
import java.util.Collection;

/**
 * Access to the installed licence.
 */
public interface LicenseService {

    LicenseComponentRegistry getLicenseComponentRegistry();

    Collection<LicensedComponent> getAllLicensedComponents();

    /**
     * Returns one LicensedComponent, not a collection.
     */
    LicensedComponent getLicensedVersionComponent();

    /** Stores the licence of the product version that the installed components call for. */
    License setRightVersionLicense();

    /** Brings the organizations' quotas within the licence. */
    void adjustCompanyQuotas();
}
