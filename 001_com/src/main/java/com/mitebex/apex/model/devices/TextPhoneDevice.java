/*
 * A text-capable phone device identified by a phone number and a country. The number serves as its
 * GlobalPIN and as its details string. The constructor marks it as an active device in the device
 * category.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.component.GlobalPIN;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.foundation.utility.StringUtility;

public class TextPhoneDevice
        extends DeviceImpl
        implements CountrySpecificDevice {

    private static final String PHONE_NUMBER_REGEX = "";
    private static final long serialVersionUID = 3973111992206301162L;
    private static final String FIELD_NAME = "";
    /**
     * The number starts as an empty string, not null, so getDetails and getGlobalPIN have a
     * non-null value before any number is set.
     */
    private String phoneNumber = "";
    private String country;

    public TextPhoneDevice() {
        this.setCategory(RecipientCategory.DEVICE);
        this.setStatus(DeviceStatus.ACTIVE);
    }

    /**
     * Each call wraps the current phone number in a new GlobalPIN.
     */
    public GlobalPIN getGlobalPIN() {
        GlobalPIN ret = new GlobalPIN();
        ret.setPin(getPhoneNumber());
        return ret;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The pattern check runs only when a country is already set, so setCountry has to be
        // called before setPhoneNumber for a number to be checked. Without a country, any value,
        // including null, is stored as given.
        if (!StringUtility.isEmptyString(getCountry())) {
            checkRegex(FIELD_NAME, phoneNumber, PHONE_NUMBER_REGEX,
                logString(LogMessages.TEXT_PHONE_INVALID_NUMBER));
        }
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String getDetails() {
        return getPhoneNumber();
    }

}
