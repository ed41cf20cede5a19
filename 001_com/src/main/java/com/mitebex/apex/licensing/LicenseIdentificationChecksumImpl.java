/*
 * Mutable bean behind the checksum view: the interface exposes only getters, while the public
 * setters and the no-argument constructor let the row be filled field by field. The date is stored
 * and returned as given, not copied.
 */
package com.mitebex.apex.licensing;

import java.util.Date;

/**
 * Row of the stored identification checksum.
 */
public class LicenseIdentificationChecksumImpl implements LicenseIdentificationChecksum {

    private long id;
    private String encodedMessage;
    private Date installDate;

    public LicenseIdentificationChecksumImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getEncodedMessage() {
        return encodedMessage;
    }

    public void setEncodedMessage(String encodedMessage) {
        this.encodedMessage = encodedMessage;
    }

    @Override
    public Date getInstallDate() {
        return installDate;
    }

    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }
}
