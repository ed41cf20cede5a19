package com.mitebex.apex.model.notifications.device;

import com.mitebex.apex.model.notifications.Alert;

/**
 * Report item about the notification of a device.
 */
public interface DeviceAlert extends Alert {
}
