/*
 * Tests a map view over one import row, whose values are stored under each header's text. A value
 * can be reached either through an ImportHeader or through a static HeaderType's external form.
 * Writes go straight into the row map given to the constructor. Lists are split, trimmed and
 * stripped of empty items on every call. Header types that are not static are refused before any
 * lookup or write happens.
 */
package com.mitebex.apex.services.userimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ImportEntryMapTest {

    /**
     * Builds a HeaderType stub with a fixed static flag and external form. A static stub is
     * matched by its external form, as the assertions below rely on.
     */
    private static ImportHeader.HeaderType type(final boolean isStatic, final String externalForm) {
        return new ImportHeader.HeaderType() {
            public boolean isStaticType() {
                return isStatic;
            }

            public String getExternalForm() {
                return externalForm;
            }
        };
    }

    @Test
    public void valuesAreKeyedByTheHeaderText() {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("First Name", "Ann");
        // Padded items and an empty item between two commas, used to show that getList trims each
        // item and drops the empty one.
        row.put("Groups", " Ops, Web ,, Night ");
        ImportEntryMap entry = new ImportEntryMap(row);
        ImportHeader firstName = new ImportHeader(type(false, null), "First Name");
        ImportHeader.HeaderType groups = type(true, "Groups");

        assertTrue(entry.containsKey(firstName));
        assertEquals("Ann", entry.get(firstName));
        assertEquals(Arrays.asList("Ops", "Web", "Night"), entry.getList(groups, ","));
        // put returns the previous value and writes into the very map passed to the constructor;
        // the next line reads the new value back from row.
        assertEquals("Ann", entry.put(firstName, "Bob"));
        assertEquals("Bob", row.get("First Name"));
        // A static type with no value yet returns null and adds a third key, Last Name.
        assertNull(entry.put(type(true, "Last Name"), "Smith"));
        assertTrue(entry.containsKey(type(true, "Last Name")));
        assertEquals(3, entry.size());
        // Equality compares row contents, so a copy of the same row gives an equal entry.
        assertEquals(new ImportEntryMap(new LinkedHashMap<String, String>(row)), entry);
    }

    @Test
    public void listsAreNewAndEmptyForMissingValues() {
        ImportEntryMap entry = new ImportEntryMap(new LinkedHashMap<String, String>(
                Collections.singletonMap("Groups", "Ops")));
        ImportHeader groups = new ImportHeader(type(false, null), "Groups");
        ImportHeader missing = new ImportHeader(type(false, null), "Sites");

        // Each call builds a new list, so changing one returned list reaches neither the entry nor
        // later calls.
        List<String> first = entry.getList(groups, ",");
        first.add("changed");
        assertEquals(Collections.singletonList("Ops"), entry.getList(groups, ","));
        // A header with no value yields an empty list rather than null, and asking for it adds no
        // key.
        assertTrue(entry.getList(missing, ",").isEmpty());
        assertFalse(entry.containsKey(missing));
    }

    @Test
    public void headerTypesThatAreNotStaticAreRejected() {
        // get, containsKey and put must each throw IllegalArgumentException for a type that is not
        // static, and the refused put must leave the entry empty.
        ImportEntryMap entry = new ImportEntryMap(new LinkedHashMap<String, String>());
        ImportHeader.HeaderType dynamic = type(false, "Groups");
        try {
            entry.get(dynamic);
            fail("get accepted a header type that is not static");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        try {
            entry.containsKey(dynamic);
            fail("containsKey accepted a header type that is not static");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        try {
            entry.put(dynamic, "x");
            fail("put accepted a header type that is not static");
        } catch (IllegalArgumentException expected) {
            // expected
        }
        assertEquals(0, entry.size());
    }
}
