/*
 * Checks that escapeDelimiter yields a pattern that splits on the delimiter literally. Regex
 * characters such as "||" and "*." split only where they appear, and "b.c" stays whole.
 */
package com.mitebex.apex.component.hub;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RegexEscapeUtilTest {

    @Test
    public void escapesMultiCharacterAndPlainDelimiters() {
        RegexEscapeUtil util = new RegexEscapeUtil();
        assertArrayEquals(new String[] {"a", "b.c", "d"}, util.escapeDelimiter("||").split("a||b.c||d"));
        assertArrayEquals(new String[] {"a", "b", "c"}, util.escapeDelimiter("*.").split("a*.b*.c"));
        assertArrayEquals(new String[] {"a", "b|c"}, util.escapeDelimiter(",").split("a,b|c"));
    }
}
