/*
 * Pins the natural ordering of StandardDeviceName: names compare by device type first and by name
 * second, equal fields give equal objects, and a null argument fails with ClassCastException.
 */
package com.mitebex.apex.model.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StandardDeviceNameTest {

    /**
     * Sets only the type and the name, so each comparison below depends on those two fields.
     */
    private static StandardDeviceName name(DeviceType type, String name) {
        StandardDeviceName deviceName = new StandardDeviceName();
        deviceName.setType(type);
        deviceName.setName(name);
        return deviceName;
    }

    @Test
    public void ordersByDeviceTypeThenName() {
        // VOICE sorts before EMAIL even though the names run the other way, so the type outranks
        // the name.
        assertTrue(name(DeviceType.VOICE, "Work Phone").compareTo(name(DeviceType.EMAIL, "Home Email")) < 0);
        assertTrue(name(DeviceType.EMAIL, "Work Email").compareTo(name(DeviceType.EMAIL, "Home Email")) > 0);
        assertEquals(name(DeviceType.EMAIL, "Home Email"), name(DeviceType.EMAIL, "Home Email"));
    }

    @Test(expected = ClassCastException.class)
    public void refusesToCompareWithNull() {
        name(DeviceType.EMAIL, "Home Email").compareTo(null);
    }
}
