/*
 * Covers list helpers: joining and splitting delimited text, and moving, inserting and reading
 * items with out-of-range indexes handled.
 */
package com.quabelor.reb.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListUtilTest {

    @Test
    public void joinsAndSplitsSkippingEmptyValues() {
        // Blank and null entries are dropped, and joining puts a space after the delimiter.
        // Splitting trims each piece and drops empty ones, and a null delimiter still splits on
        // commas.
        assertEquals("a, b", ListUtil.listToString(Arrays.asList("a", " ", null, "b"), ","));
        assertEquals("a, b", ListUtil.listToString(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b", "c"), ListUtil.stringToList(" a, b,,c ", ","));
        assertEquals(Arrays.asList("x", "y"), ListUtil.stringToList("x,y", null));
    }

    @Test
    public void movesAndAddsWithinBounds() {
        List<String> list = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        // An index past the end moves the item to the last position. A negative insert index is
        // clamped to 0, and reading past the end gives an empty string.
        ListUtil.move(list, 10, "a");
        assertEquals(Arrays.asList("b", "c", "a"), list);
        ListUtil.addWithClamp(list, -4, "z");
        assertEquals(Arrays.asList("z", "b", "c", "a"), list);
        assertEquals("c", ListUtil.getStringValueInList(list, 2));
        assertEquals("", ListUtil.getStringValueInList(list, 9));
    }
}
