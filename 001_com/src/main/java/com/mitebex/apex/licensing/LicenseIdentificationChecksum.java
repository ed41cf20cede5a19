/*
 * Read-only view of an installation's stored identification checksum: its id, encoded message and
 * install date.
 */
package com.mitebex.apex.licensing;

import java.util.Date;

/**
 * The stored identification checksum of an installation.
 */
public interface LicenseIdentificationChecksum {

    long getId();

    String getEncodedMessage();

    Date getInstallDate();
}
