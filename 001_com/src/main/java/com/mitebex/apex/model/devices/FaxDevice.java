/*
 * Fax device model: its only address is the fax number, which getDetails returns as the device's
 * details text. A new instance starts in the device category and is active.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

/**
 * A fax device, addressed by a fax number.
 */
public class FaxDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    /** The fax number */
    private String faxNumber;

    public FaxDevice() {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    @Override
    public String getDetails() {
        return faxNumber;
    }
}
