/*
 * Serializable holder pairing a PIN string with a PhoneNumber; both start null, are set
 * independently, and nothing here requires either one to be present.
 */
package com.mitebex.apex.component;

import com.mitebex.apex.model.devices.PhoneNumber;

/**
 * The PIN (or phone number) a device is reached by across the system.
 */
public class GlobalPIN implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String pin;
    private PhoneNumber phoneNumber;

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
