/*
 * Checks CustomFieldImpl's list values, its ordering by display order and then name, validation of
 * a text value, and the limit on value length.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import java.util.Arrays;

import org.junit.Test;

public class CustomFieldImplTest {

    private static CustomFieldImpl field(String name, Integer order) {
        CustomFieldImpl field = new CustomFieldImpl();
        field.setName(name);
        field.setDisplayOrder(order);
        return field;
    }

    @Test
    public void holdsListValuesAndOrdersByDisplayOrderThenName() {
        CustomFieldImpl region = field("Region", 2);
        // Setting the type by the string "list" gives CustomType.LIST.
        region.setType("list");
        assertTrue(region.isListType());
        assertEquals(CustomType.LIST, region.getEnumType());
        region.addValues(Arrays.asList("East", "West"));
        region.removeValue("East");
        // After adding "East" and "West" and removing "East", one value is left.
        assertEquals(1, region.getValues().size());

        assertFalse(field("Shift", null).isListType());
        // Order 1 sorts before order 2; at an equal order 2, "Alpha" sorts before "Region" by
        // name; a null order sorts after a set one.
        assertTrue(field("Zone", 1).compareTo(region) < 0);
        assertTrue(field("Alpha", 2).compareTo(region) < 0);
        assertTrue(field("Any", null).compareTo(region) > 0);
    }

    @Test
    public void aTextValueFailsValidationWhileItsBoundsAreNotSet() {
        CustomFieldImpl shift = field("Shift", 1);
        shift.setEnumType(CustomType.STRING);
        // A string-typed field rejects "night" while its bounds are unset.
        assertFalse(shift.validateValue("night"));
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void rejectsTooLongAValue() {
        // Builds a 101-character string of 'x' from a char array of NUL characters; adding it
        // throws.
        field("Region", 1).addValue(new String(new char[101]).replace('\0', 'x'));
    }
}
