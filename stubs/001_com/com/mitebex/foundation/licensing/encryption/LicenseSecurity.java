package com.mitebex.foundation.licensing.encryption;

/**
 * Stand-in for the licence encoder of the licensing library, which is not available: it cannot make
 * licence install marks and always refuses.
 */
public class LicenseSecurity {

    public LicenseSecurity() {
    }

    /**
     * @throws UnsupportedOperationException always: no licence encoder is available
     */
    public String encodeInstall(long installTime) {
        throw new UnsupportedOperationException("licence encoder not available");
    }
}
