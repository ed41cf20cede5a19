/*
 * Checks that a serial device survives a round trip through its XML form with its name and
 * settings equal, and that an init string over 100 characters is refused.
 */
package com.mitebex.apex.model.config;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import org.junit.Test;

public class SerialDeviceTest {

    @Test
    public void isEqualToItsCopyReadFromXml() {
        SerialDevice modem = new SerialDevice("COM1");
        modem.setSerialDeviceName("modem");
        modem.setInitString("ATZ");
        modem.setPhoneClassName("com.example.Modem");

        // The copy is built from the toXML output and must equal the original.
        SerialDevice copy = new SerialDevice(modem.toXML());
        assertEquals("COM1", copy.getName());
        assertEquals(modem, copy);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsTooLongAnInitString() {
        // 101 characters, one over the limit.
        new SerialDevice("COM1").setInitString(new String(new char[101]).replace('\0', 'A'));
    }
}
