/*
 * Validates serial port settings, each given as an int code, and turns those codes into display
 * strings. Each check method returns quietly for an accepted value and otherwise throws
 * AlarmPointInvalidArgumentException with a logString message for that setting. Each matching get
 * method maps the same accepted codes to entries of the static STRINGS table and falls back to
 * STRINGS[1] for any other code. The methods share no state beyond that table, so they can be
 * called in any order.
 */
package com.mitebex.apex.model.engines;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.LogMessages;

/**
 * Helper class that checks serial port parameters
 */
public class SerialPortParametersChecker extends AlarmPointObject {

    /** Masked string constants, unmasked once when the class is loaded. */
    private static final String[] STRINGS;

    static {
        // Same unmasking scheme as elsewhere: each character is XORed with a key chosen by its
        // position mod 5, and the results are interned.
        String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "" };
        STRINGS = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public void checkBaudrate(int baudrate) {

        // Accepts only positive multiples of 300: 9600 (300 × 32) passes, while 1000 (remainder
        // 100), 0 and any negative value throw.
        if (baudrate > 0 && baudrate % 300 == 0)
            return;

        throw new AlarmPointInvalidArgumentException(logString(
                LogMessages.PORT_INVALID_BAUD));
    }

    public void checkParity(int parity) {

        // Parity codes 0 through 4 are accepted, the same five codes that getParityString maps.
        if (parity == 0 || parity == 1 || parity == 2 || parity == 3
                || parity == 4)
            return;

        throw new AlarmPointInvalidArgumentException(logString(
                LogMessages.PORT_INVALID_PARITY));
    }

    public String getParityString(int parity) {

        // Starts from the fallback so an unknown code returns STRINGS[1] instead of null; code 0
        // shares STRINGS[5] with flow control code 0.
        String parityStr = STRINGS[1];
        switch (parity) {
            case 0:
                parityStr = STRINGS[5];
                break;
            case 1:
                parityStr = STRINGS[13];
                break;
            case 2:
                parityStr = STRINGS[11];
                break;
            case 3:
                parityStr = STRINGS[14];
                break;
            case 4:
                parityStr = STRINGS[12];
                break;
        }

        return parityStr;
    }

    public void checkFlowControl(int flowControl) {

        // Only flow control codes 0, 1 and 2 are accepted.
        if (flowControl == 0 || flowControl == 1 || flowControl == 2)
            return;

        throw new AlarmPointInvalidArgumentException(logString(
                LogMessages.PORT_INVALID_FLOW));
    }

    public String getFlowControlString(int flowControl) {

        String flowControlStr = STRINGS[1];
        switch (flowControl) {
            case 0:
                flowControlStr = STRINGS[5];
                break;
            case 1:
                flowControlStr = STRINGS[6];
                break;
            case 2:
                flowControlStr = STRINGS[4];
                break;
        }

        return flowControlStr;
    }

    public void checkStopbits(int stopBits) {

        // Stop bit codes 1, 2 and 3 are accepted; code 3 maps to STRINGS[3] in getStopBitsString.
        if (stopBits == 1 || stopBits == 2 || stopBits == 3)
            return;

        throw new AlarmPointInvalidArgumentException(logString(
                LogMessages.PORT_INVALID_STOPBIT));
    }

    public String getStopBitsString(int stopBits) {

        String stopBitsStr = STRINGS[1];
        switch (stopBits) {
            case 1:
                stopBitsStr = STRINGS[2];
                break;
            case 2:
                stopBitsStr = STRINGS[0];
                break;
            case 3:
                stopBitsStr = STRINGS[3];
                break;
        }

        return stopBitsStr;
    }

    public void checkDatabits(int dataBits) {

        // Data bit counts 5 to 8 are accepted.
        if (dataBits == 5 || dataBits == 6 || dataBits == 7 || dataBits == 8) {
            return;
        }

        throw new AlarmPointInvalidArgumentException(logString(
                LogMessages.PORT_INVALID_DATABIT));
    }

    public String getDataBitsString(int dataBits) {

        String dataBitsStr = STRINGS[1];
        switch (dataBits) {
            case 5:
                // The table indexes are not in code order: 5, 6 and 7 map to STRINGS[8] through
                // STRINGS[10], while 8 maps to STRINGS[7].
                dataBitsStr = STRINGS[8];
                break;
            case 6:
                dataBitsStr = STRINGS[9];
                break;
            case 7:
                dataBitsStr = STRINGS[10];
                break;
            case 8:
                dataBitsStr = STRINGS[7];
                break;
        }

        return dataBitsStr;
    }

}
