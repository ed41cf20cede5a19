/*
 * DeviceImpl subclass holding one email address. The constructor marks it as an active device
 * recipient, and getDetails returns the address, which is null until setEmailAddress is called.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

/**
 * A device reached through an enterprise mobile server, addressed by an email address.
 */
public class BESDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    /** The email address */
    private String emailAddress;

    public BESDevice() {
        // Same category and status defaults as EmailDevice, which has the same fields and methods.
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getDetails() {
        return emailAddress;
    }
}
