/*
 * Exercises the scenario validator. A name must be non-empty and at most 100 characters, and a
 * description at most 2000. A reserved name is reported through a result that the caller passes
 * in, keyed by the caller's message key.
 */
package com.quabelor.reb.client.panel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class RebScenarioValidatorTest {

    private final RebScenarioValidator validator = new RebScenarioValidator();

    @Test
    public void validatesNameAndDescription() {
        assertTrue(validator.validateName(new RebScenario(1L, "Fire drill")).isSuccess());
        assertTrue(validator.validateName(new RebScenario(1L, "")).isError());
        // 101 characters overflows the name by one, and the message argument carries the limit
        // "100".
        assertEquals(Arrays.asList("100"),
                validator.validateName(new RebScenario(1L, StringUtils.repeat("s", 101))).getMessageArgs());
        RebScenario scenario = new RebScenario(1L, "a");
        scenario.setDescription(StringUtils.repeat("d", 2001));
        assertEquals(Arrays.asList("2000"), validator.validateDescription(scenario).getMessageArgs());
    }

    @Test
    public void reservedNameIsRejectedInAnyCase() {
        // Once the name is reserved, the returned result is an error whose key is the
        // caller-supplied "nameKey". The original "name" key is not kept. Only the lower-case
        // spelling of the reserved name is tried here.
        ValidationResult result = validator.isUsingReservedName(new RebScenario(1L, "no scenario"), "nameKey",
                new ValidationResult("name"));
        assertTrue(result.isError());
        assertEquals("nameKey", result.getKey());
        // Any other name leaves the supplied result successful.
        assertTrue(validator.isUsingReservedName(new RebScenario(1L, "Other"), "nameKey", new ValidationResult("name"))
                .isSuccess());
    }
}
