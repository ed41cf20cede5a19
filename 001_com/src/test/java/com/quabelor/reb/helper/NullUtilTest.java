/*
 * Checks null-tolerant helpers for strings, booleans, lists and equality, plus an argument check
 * that rejects null.
 */
package com.quabelor.reb.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class NullUtilTest {

    @Test
    public void cleansNullsAndComparesSafely() {
        assertEquals("", NullUtil.nullCleanString(null));
        assertEquals("", NullUtil.nullSafeToString(null));
        assertFalse(NullUtil.falseIfNull(null));
        assertTrue(NullUtil.nullCleanList(null).isEmpty());
        assertEquals(Arrays.asList("a"), NullUtil.nullCleanList(Arrays.asList("a")));
        // Two nulls are reported unequal, while equal contents in distinct string objects are
        // equal.
        assertFalse(NullUtil.equals(null, null));
        assertTrue(NullUtil.equals("a", new String("a")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void assertNotNullRejectsNull() {
        // A null value is rejected with IllegalArgumentException.
        NullUtil.assertNotNull(null, "value");
    }
}
