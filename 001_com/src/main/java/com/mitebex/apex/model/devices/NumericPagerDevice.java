/*
 * Numeric pager model: the PIN is the device's only address and its details text. isValid checks
 * the PIN and returns a reason string instead of throwing; an empty string means the PIN is valid.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

/**
 * A numeric pager, addressed by its PIN, that shows digits only.
 */
public class NumericPagerDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    /** The PIN of the pager */
    private String pin;

    public NumericPagerDevice() {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    @Override
    public String getDetails() {
        return pin;
    }

    /**
     * @return an empty string if the PIN is set and made of digits only, otherwise the reason why it is not valid
     */
    public String isValid() {
        if (pin == null || pin.trim().length() == 0) {
            return "The PIN of a numeric pager is missing.";
        }
        // The PIN is trimmed before the digit test, so surrounding blanks are accepted but inner
        // ones are not. For example " 1234 " passes and " 12 34 " fails, while getPin still
        // returns the untrimmed value.
        if (!pin.trim().matches("[0-9]+")) {
            return "The PIN of a numeric pager must contain digits only.";
        }
        return "";
    }
}
