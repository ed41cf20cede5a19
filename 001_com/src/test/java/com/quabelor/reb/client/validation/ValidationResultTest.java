/*
 * Checks that a validation result's status follows its most recent message, and that only an error
 * result is thrown as a validation exception carrying that result.
 */
package com.quabelor.reb.client.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quabelor.reb.exceptions.ValidationException;

import java.util.Arrays;

import org.junit.Test;

public class ValidationResultTest {

    @Test
    public void lastMessageDecidesTheStatus() {
        // A fresh result is a success. Adding an error sets the key and arguments, and a later
        // warning replaces the error status rather than adding to it.
        ValidationResult result = new ValidationResult("name");
        assertTrue(result.isSuccess());
        result.addErrorMessage("tooLong", "100");
        assertTrue(result.isError());
        assertEquals("tooLong", result.getKey());
        assertEquals(Arrays.asList("100"), result.getMessageArgs());
        result.addWarningMessage("warn");
        assertTrue(result.isWarning());
        assertFalse(result.isError());
    }

    @Test
    public void onlyAnErrorIsThrownAsValidationException() throws ValidationException {
        // A successful result passes without throwing.
        ValidationResult.throwAsValidationException(new ValidationResult("ok"));
        ValidationResult error = new ValidationResult("bad").addErrorMessage("key");
        try {
            ValidationResult.throwAsValidationException(error);
            fail();
        } catch (ValidationException e) {
            // The exception wraps the very same result object as its first entry, not a copy.
            assertSame(error, e.getValidationResults().getResults().get(0));
            assertTrue(e.getValidationResults().hasErrors());
        }
    }
}
