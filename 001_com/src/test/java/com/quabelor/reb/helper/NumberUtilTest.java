/*
 * Covers clamping an int between bounds, and lenient parsing and printing of longs with fallbacks
 * for bad input.
 */
package com.quabelor.reb.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void clampsToTheBounds() {
        // The arguments are lower bound, upper bound, then the value: -3 rises to 1, 9 falls to 5,
        // and 3 is kept.
        assertEquals(1, NumberUtil.clamp(1, 5, -3));
        assertEquals(5, NumberUtil.clamp(1, 5, 9));
        assertEquals(3, NumberUtil.clamp(1, 5, 3));
    }

    @Test
    public void parsesLongsWithFallbacks() {
        assertEquals(Long.valueOf(42), NumberUtil.getLongAsObjectFromString("42"));
        // Unparsable or empty text gives null from the object form and the supplied default from
        // the primitive form.
        assertNull(NumberUtil.getLongAsObjectFromString("4x"));
        assertNull(NumberUtil.getLongAsObjectFromString(""));
        assertEquals(7L, NumberUtil.getLongAsPrimitiveFromString("bad", 7L));
        assertEquals("", NumberUtil.getStringValue(null));
        // Long.MAX_VALUE prints as an empty string; any other value prints as its digits.
        assertEquals("", NumberUtil.getStringValueSpecialHandling(Long.MAX_VALUE));
        assertEquals("12", NumberUtil.getStringValueSpecialHandling(12L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void primitiveParseWithoutDefaultRejectsText() {
        // Without a default, the primitive form throws IllegalArgumentException instead of
        // returning a value.
        NumberUtil.getLongAsPrimitiveFromString("abc");
    }
}
