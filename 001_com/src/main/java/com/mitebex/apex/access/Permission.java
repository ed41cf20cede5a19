package com.mitebex.apex.access;

import java.util.Collection;

/**
 * A permission that can be granted to an administrative group; some are tied to a licence.
 */
public interface Permission {

    /** @return true when the permission is only given under a licence */
    boolean isLicensed();

    /**
     * @param licenseIds the ids of the valid licences
     * @return true when one of the given licences grants this permission
     */
    boolean isLicensedBy(Collection licenseIds);
}
