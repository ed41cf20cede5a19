/*
 * Tests ResponseChoiceValidator on response choices, each with a digit and per-language text,
 * prompt and description. It covers whole lists, single choices, the digit range, one field across
 * translations, duplicates within a list, and a new text checked against the other choices.
 * choice() builds a choice with one "en" translation. errorCount() counts only the results flagged
 * as errors, because a results list can also hold successes, as validateDigit shows.
 */
package com.quabelor.reb.client.panel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class ResponseChoiceValidatorTest {

    private final ResponseChoiceValidator validator = new ResponseChoiceValidator();

    private static ResponseChoice choice(int digit, String text, String prompt, String description) {
        ResponseChoice choice = new ResponseChoice();
        choice.setDigit(digit);
        choice.setInternationalizedChoices(new HashSet<InternationalizedResponseChoice>(Arrays.asList(
                new InternationalizedResponseChoice("en", text, prompt, description))));
        return choice;
    }

    private static int errorCount(ValidationResults results) {
        int errors = 0;
        for (ValidationResult result : results.getResults()) {
            if (result.isError()) {
                errors++;
            }
        }
        return errors;
    }

    @Test
    public void acceptsDistinctCompleteChoices() {
        ValidationResults results = validator.validateResponseChoices(
                Arrays.asList(choice(1, "Accept", "Press 1", "yes"), choice(2, "Decline", "Press 2", "no")), "en");
        assertFalse(results.hasErrors());
    }

    @Test
    public void checksFieldsAndDigitRange() {
        ValidationResults results = validator.validateResponseChoice(choice(9, "", "Press", StringUtils.repeat("d", 256)));
        assertEquals(3, errorCount(results));
        // Digit 0 is accepted and −1 rejected, so 0 is inside the allowed range.
        assertTrue(validator.validateDigit(choice(0, "a", "b", "c")).isSuccess());
        assertTrue(validator.validateDigit(choice(-1, "a", "b", "c")).isError());
    }

    @Test
    public void aTooLongTranslationAfterAShortOneIsFlagged() {
        ResponseChoice choice = choice(1, "Accept", "Press 1", "yes");
        // LinkedHashSet fixes the order so the 256-character French text comes after a valid
        // English one. The expected error shows that every translation is checked, not just the
        // first.
        choice.setInternationalizedChoices(new LinkedHashSet<InternationalizedResponseChoice>(Arrays.asList(
                new InternationalizedResponseChoice("en", "Accept", "Press 1", "yes"),
                new InternationalizedResponseChoice("fr", StringUtils.repeat("a", 256), "Appuyez 1", "oui"))));
        assertTrue(validator.validateField(choice, ResponseChoice.Field.TEXT_RESPONSE).isError());
    }

    @Test
    public void flagsRepeatedDigitsTextsAndPrompts() {
        // The two choices share digit, text and prompt and differ only in description; four errors
        // are expected from the three repeated fields.
        ValidationResults results = validator.validateUniqueness(
                Arrays.asList(choice(1, "Accept", "Say yes", "a"), choice(1, "Accept", "Say yes", "b")), "en");
        assertEquals(4, errorCount(results));
    }

    @Test
    public void sheetNameMustDifferFromTheOtherChoicesTexts() {
        ResponseChoice edited = choice(1, "Accept", "p1", "a");
        ResponseChoice other = choice(2, "Decline", "p2", "b");
        // "decline" collides with the other choice's "Decline" regardless of case. "accept"
        // matches only the text of the choice being edited, and that choice is not compared with
        // itself.
        assertTrue(ResponseChoiceValidator.validateI18nUniqueness("decline", Arrays.asList(edited, other), edited, "en",
                ResponseChoice.Field.TEXT_RESPONSE).hasErrors());
        assertFalse(ResponseChoiceValidator.validateI18nUniqueness("accept", Arrays.asList(edited, other), edited, "en",
                ResponseChoice.Field.TEXT_RESPONSE).hasErrors());

        other.setInternationalizedChoices(new LinkedHashSet<InternationalizedResponseChoice>(Arrays.asList(
                new InternationalizedResponseChoice("en", "Decline", "p2", "b"),
                new InternationalizedResponseChoice("fr", "Refuser", "p2", "b"))));
        // With a French translation added, the English "Decline" is still found among the
        // translations and still collides.
        assertTrue(ResponseChoiceValidator.validateI18nUniqueness("decline", Arrays.asList(edited, other), edited, "en",
                ResponseChoice.Field.TEXT_RESPONSE).hasErrors());
    }
}
