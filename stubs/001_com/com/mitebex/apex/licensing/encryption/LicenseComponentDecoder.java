package com.mitebex.apex.licensing.encryption;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.License;

/**
 * Stand-in for the licence code decoder: the format and keys of licence codes are not part of
 * this code base, so this decoder refuses every licence code and every encoded install date.
 */
public class LicenseComponentDecoder {

    public LicenseComponentDecoder() {
    }

    /**
     * @throws AlarmPointLicenseViolatedException always: no licence code can be verified here
     */
    public License decode(String encodedLicense) {
        throw new AlarmPointLicenseViolatedException("licence code refused: no licence decoder is available");
    }

    /**
     * @throws AlarmPointLicenseViolatedException always: no install date can be verified here
     */
    public long decodeInstallDate(String encodedInstallDate) {
        throw new AlarmPointLicenseViolatedException("install date refused: no licence decoder is available");
    }
}
