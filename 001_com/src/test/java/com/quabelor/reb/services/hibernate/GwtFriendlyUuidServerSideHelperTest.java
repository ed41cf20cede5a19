/*
 * Checks the round trip between an unsigned number of up to 128 bits and the hex-string UUID
 * object. It covers conversion in both directions, reading the dashed upper-case form to the same
 * number, zero padding of small values to 32 hex digits, and rejection of values that need more
 * bits.
 */
package com.quabelor.reb.services.hibernate;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

import com.quabelor.reb.helper.GwtFriendlyUuid;

public class GwtFriendlyUuidServerSideHelperTest {

    @Test
    public void uuidAndNumberConvertBothWays() {
        BigInteger number = new BigInteger("123e4567e89b12d3a456426614174000", 16);
        GwtFriendlyUuid uuid = GwtFriendlyUuidServerSideHelper.convertToGwtFriendlyUuid(number);
        assertEquals(number, GwtFriendlyUuidServerSideHelper.convertToBigInteger(uuid));
        // the dashed form converts to the same number
        assertEquals(number, GwtFriendlyUuidServerSideHelper.convertToBigInteger(
                new GwtFriendlyUuid("123E4567-E89B-12D3-A456-426614174000")));
    }

    @Test
    public void smallNumbersArePaddedTo32HexDigits() {
        GwtFriendlyUuid uuid = GwtFriendlyUuidServerSideHelper.convertToGwtFriendlyUuid(BigInteger.valueOf(255));
        // 255 is ff in hex, so 30 zeros precede it to fill the fixed width of 32 digits.
        assertEquals("000000000000000000000000000000ff", uuid.getUuid());
        assertEquals(BigInteger.valueOf(255), GwtFriendlyUuidServerSideHelper.convertToBigInteger(uuid));
    }

    @Test(expected = IllegalArgumentException.class)
    public void numbersWiderThan128BitsAreRejected() {
        // One shifted left by 128 is 2^128, the smallest value that needs 129 bits.
        GwtFriendlyUuidServerSideHelper.convertToGwtFriendlyUuid(BigInteger.ONE.shiftLeft(128));
    }
}
