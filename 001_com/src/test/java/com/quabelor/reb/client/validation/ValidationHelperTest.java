/*
 * Covers the shared validation helpers: blank detection, whole-text pattern matching, inclusive
 * length limits, and flagging of every map key whose value is shared with another key.
 */
package com.quabelor.reb.client.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ValidationHelperTest {

    @Test
    public void checksEmptinessPatternAndLength() {
        // Whitespace-only text and null both count as empty.
        assertTrue(ValidationHelper.isEmpty(" "));
        assertTrue(ValidationHelper.isEmpty(null));
        assertFalse(ValidationHelper.isEmpty("a"));
        // The pattern must match the whole text, so "abd" fails even though its prefix "ab"
        // matches.
        assertTrue(ValidationHelper.isMatch("abc", "[a-c]+"));
        assertFalse(ValidationHelper.isMatch("abd", "[a-c]+"));
        // The limit is inclusive: 4 characters exceed 3, exactly 3 do not, and null never exceeds.
        assertTrue(ValidationHelper.isExceedMaxChars("abcd", 3));
        assertFalse(ValidationHelper.isExceedMaxChars("abc", 3));
        assertFalse(ValidationHelper.isExceedMaxChars(null, 0));
    }

    @Test
    public void flagsEveryKeyWhoseValueCollides() {
        // An insertion-ordered map keeps results in key order. Index 0 and index 2 are the two
        // keys sharing value 1 and are both errors, while the unique value 2 gives a success.
        Map<String, Integer> values = new LinkedHashMap<String, Integer>();
        values.put("first", 1);
        values.put("second", 2);
        values.put("third", 1);
        ValidationResults results = ValidationHelper.validateUniqueness(values);
        assertEquals(3, results.getResults().size());
        assertTrue(results.getResults().get(0).isError());
        assertTrue(results.getResults().get(1).isSuccess());
        assertTrue(results.getResults().get(2).isError());
    }
}
