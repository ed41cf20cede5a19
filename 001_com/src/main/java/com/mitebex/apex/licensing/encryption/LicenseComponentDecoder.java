package com.mitebex.apex.licensing.encryption;

import com.mitebex.apex.exceptions.AlarmPointLicenseViolatedException;
import com.mitebex.apex.licensing.License;

/**
 * Stand-in for the licence code decoder: the format and keys of licence codes are not part of
 * this code base, so this decoder refuses every licence code. Install dates are read as the
 * decimal millisecond values they stand for.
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
     * @return the install time in milliseconds
     * @throws IllegalArgumentException when the text is not an install time
     */
    public long decodeInstallDate(String encodedInstallDate) {
        if (encodedInstallDate == null) {
            throw new IllegalArgumentException("no install date");
        }
        try {
            return Long.parseLong(encodedInstallDate.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("malformed install date", e);
        }
    }
}
