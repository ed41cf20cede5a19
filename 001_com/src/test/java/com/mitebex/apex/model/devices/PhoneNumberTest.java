/*
 * Checks that PhoneNumber builds its dial string by joining the country code, area code and number
 * while leaving out the extension, and that a number set on its own dials as itself.
 */
package com.mitebex.apex.model.devices;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneNumberTest {

    @Test
    public void dialsCountryAreaAndNumberWithoutTheExtension() {
        PhoneNumber number = new PhoneNumber();
        number.setCountryDialCode("1");
        number.setAreaCode("416");
        number.setNumber("5550100");
        number.setExtension("22");
        assertEquals("14165550100", number.getDialNumberAsString());

        PhoneNumber local = new PhoneNumber();
        local.setNumber("5550100");
        assertEquals("5550100", local.getDialNumberAsString());
    }
}
