/*
 * Plugs DeviceType into EnumNameUserType. Hibernate creates the type through this no-argument
 * constructor.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.devices.DeviceType;

/**
 * Hibernate type for a {@link DeviceType}, stored under the constant's name.
 */
public class DeviceTypeUserType extends EnumNameUserType<DeviceType> {

    public DeviceTypeUserType() {
        super(DeviceType.class);
    }
}
