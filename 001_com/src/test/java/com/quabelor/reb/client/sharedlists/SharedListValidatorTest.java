/*
 * Exercises the chainable shared list validator. Each validate call records its outcome and
 * returns a validator, so one chain collects the results of every rule in call order. hasErrors
 * then summarises them.
 */
package com.quabelor.reb.client.sharedlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class SharedListValidatorTest {

    /**
     * Builds an existing list entry with only its id and name set.
     */
    private static SharedListThinDTO existing(long id, String name) {
        SharedListThinDTO dto = new SharedListThinDTO();
        dto.setId(id);
        dto.setName(name);
        return dto;
    }

    @Test
    public void acceptsAValidList() {
        // "Colours" matches existing "colours" apart from case, but that entry has the same id 3.
        // It is the list being edited, not a clash.
        SharedListValidator validator = new SharedListValidator().validateRequiredName("Colours").validateName("Colours")
                .validateDescription("Paint colours")
                .validateUniqueName(3L, "Colours", Arrays.asList(existing(3L, "colours"), existing(4L, "Sizes")));
        assertFalse(validator.hasErrors());
    }

    @Test
    public void collectsEveryBrokenRule() {
        // Four rules each fail once, giving four results in call order, and the second, from the
        // length check, carries "100". "SIZES" clashes with the "Sizes" of id 4 regardless of
        // case.
        SharedListValidator validator = new SharedListValidator().validateRequiredName("")
                .validateName(StringUtils.repeat("n", 101)).validateDescription(StringUtils.repeat("d", 2001))
                .validateUniqueName(3L, "SIZES", Arrays.asList(existing(4L, "Sizes")));
        assertEquals(4, validator.getValidationResults().getResults().size());
        assertTrue(validator.hasErrors());
        assertEquals(Arrays.asList("100"), validator.getValidationResults().getResults().get(1).getMessageArgs());
    }
}
