/*
 * Virtual device model: it stores no address field and leaves getDetails to the base class. It
 * only sets the device category and active status when constructed.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

/**
 * A virtual device: it has no address of its own and is served by the
 * owner's web and mobile sessions.
 */
public class VirtualDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    public VirtualDevice() {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }
}
