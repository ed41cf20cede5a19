/*
 * Read-only interface pairing a name and description with a DeviceType.
 */
package com.mitebex.apex.model.devices;

/**
 * The name of a kind of device.
 */
public interface DeviceName {

    String getName();

    DeviceType getType();

    String getDescription();
}
