/*
 * Lists the device groups a device filter can select.
 */
package com.quabelor.reb.client.panel;

/**
 * The device groups a device filter can select.
 */
public enum DeviceGroupType {
    VOICE, EMAIL, TEXT_PHONE, FAX, BROWSER, APPLE_PUSH
}
