package com.mitebex.apex.model.devices;

/**
 * TODO
 */
public interface DeviceName  {

    String getName();

    DeviceType getType();
}
