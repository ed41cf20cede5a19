/*
 * Exercises SerialPortParametersChecker, whose check methods return quietly for an accepted value
 * and throw AlarmPointInvalidArgumentException otherwise; one test passes a full set of accepted
 * settings, and each other test tries one rejected value.
 */
package com.mitebex.apex.model.engines;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import org.junit.Test;

public class SerialPortParametersCheckerTest {

    private final SerialPortParametersChecker checker = new SerialPortParametersChecker();

    @Test
    public void acceptsTheSupportedSettings() {
        checker.checkBaudrate(9600);
        checker.checkParity(4);
        checker.checkFlowControl(0);
        checker.checkStopbits(2);
        checker.checkDatabits(8);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsABaudRateThatIsNotAMultipleOf300() {
        // 1000 falls between 900 and 1200, the nearest multiples of 300, so the check must throw.
        checker.checkBaudrate(1000);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsAnUnknownParity() {
        checker.checkParity(5);
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsTooFewDataBits() {
        checker.checkDatabits(4);
    }
}
