/*
 * Declares the storage of licences kept as encoded licence codes with encoded install dates. It
 * covers lookups of all, active and expired licences, status updates and deletion, and access to
 * the identification checksum records and flag.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseIdentificationChecksum;
import java.util.Collection;

/**
 * Stored licences and the installation's identification checksum.
 */
public interface LicenseDAO {

    int getAllLicensesCount();

    Collection<License> getAllLicenses();

    Collection<LicenseIdentificationChecksum> getLicenseIdentificationChecksum();

    Collection<License> getAllExpiredLicenses();

    Collection<License> getAllActiveLicenses();

    void updateIdentificationChecksum(LicenseIdentificationChecksum licenseIdentificationChecksum,
        String encodedInstallDate);

    void deleteLicense(License license);

    /**
     * Both values arrive already encoded as strings; licenseExists takes the encoded code in the
     * same form.
     */
    void saveNewLicense(String encodedLicenseCode, String encodedInstallDate);

    /**
     * Hands out a long key for a new record, separate from saveNewLicense, which takes no key.
     */
    long newPrimaryKey();

    boolean licenseExists(String encodedLicenseCode);

    boolean getIdentificationChecksumFlag();

    void updateLicenseStatus(License license);

    String getEncodedInstallDate(String licenseCode);

    int setLicenseToActive(String licenseCode);
}
