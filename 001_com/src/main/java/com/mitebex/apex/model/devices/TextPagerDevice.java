/*
 * A pager device with a checked PIN and a two-way flag. The constructor marks it as an active
 * device in the device category. The PIN is exposed in two ways: wrapped in a new GlobalPIN
 * object, and placed after the provider's name in the details string.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.component.GlobalPIN;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

public class TextPagerDevice
    extends DeviceImpl {

    private static final long serialVersionUID = 3581972926810742071L;
    private static final String DETAILS_SEPARATOR = "";
    private static final String PIN_REGEX = "";
    private static final String PIN_FIELD = "";
    private String pin;
    private boolean isTwoWay;


    public TextPagerDevice() {
        this.setCategory(RecipientCategory.DEVICE);
        this.setStatus(DeviceStatus.ACTIVE);
    }

    /**
     * Each call builds a new GlobalPIN from the current PIN, so changing the returned object does
     * not change this device.
     */
    public GlobalPIN getGlobalPIN() {
        GlobalPIN ret = new GlobalPIN();
        ret.setPin(getPin());
        return ret;
    }

    /**
     * @return Returns the pin.
     */
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        // The PIN is stored only after the length check, with a limit of 100, and the pattern
        // check have run.
        checkLength(PIN_FIELD, pin, null, 100);
        checkRegex(PIN_FIELD, pin, PIN_REGEX);
        this.pin = pin;
    }

    public String getDetails() {
        // A provider must be set first, because its name is read without a null check.
        StringBuffer rc = new StringBuffer(getProvider().getName());
        rc.append(DETAILS_SEPARATOR)
            .append(getPin());
        return rc.toString();
    }

    public boolean isTwoWay() {
        return isTwoWay;
    }

    public void setTwoWay(boolean twoWay) {
        this.isTwoWay = twoWay;
    }

}
