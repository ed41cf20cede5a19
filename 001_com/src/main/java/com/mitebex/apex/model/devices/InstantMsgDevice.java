/*
 * Instant messaging device model: its only address is the messaging account, which getDetails
 * returns unchanged as the details text. A new instance starts in the device category and is
 * active.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.RecipientCategory;

/**
 * An instant messaging device, addressed by a messaging account.
 */
public class InstantMsgDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    /** The messaging account */
    private String imAddress;

    public InstantMsgDevice() {
        setCategory(RecipientCategory.DEVICE);
        setStatus(DeviceStatus.ACTIVE);
    }

    public String getImAddress() {
        return imAddress;
    }

    public void setImAddress(String imAddress) {
        this.imAddress = imAddress;
    }

    @Override
    public String getDetails() {
        return imAddress;
    }
}
