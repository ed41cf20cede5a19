/*
 * Generic device model: its only address is a free-form string, which getDetails returns unchanged
 * as the details text. A new instance starts in the device category and is active.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

/**
 * A generic device, addressed by a free-form address that its service provider understands.
 */
public class GenDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    /** The address */
    private String address;

    public GenDevice() {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getDetails() {
        return address;
    }
}
