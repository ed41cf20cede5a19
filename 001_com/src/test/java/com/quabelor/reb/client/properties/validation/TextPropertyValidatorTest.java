/*
 * Checks when a multilingual text property counts as incompletely translated, or incompletely
 * recorded, against the set of languages in use. The value helper builds a property from
 * translations, and the two static checks compare those translations and recorded languages
 * against the language set.
 */
package com.quabelor.reb.client.properties.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.properties.Translation;
import com.quabelor.reb.client.properties.value.TextPropertyValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TextPropertyValidatorTest {

    /**
     * Wraps the given translations as the property's value list, in argument order.
     */
    private static TextPropertyValue value(Translation... translations) {
        TextPropertyValue value = new TextPropertyValue();
        value.setValue(Arrays.asList(translations));
        return value;
    }

    @Test
    public void partlyTranslatedTextIsMissingTranslations() {
        Set<String> languages = new HashSet<String>(Arrays.asList("en", "fr"));
        // With en and fr in use, text only in en is missing fr. A blank en text counts as no text
        // at all, so nothing is reported missing. A null language set turns the check off.
        assertTrue(TextPropertyValidator.hasMissingTranslations(value(new Translation("en", "Fire")), languages));
        assertFalse(TextPropertyValidator.hasMissingTranslations(
                value(new Translation("en", "Fire"), new Translation("fr", "Feu")), languages));
        assertFalse(TextPropertyValidator.hasMissingTranslations(value(new Translation("en", " ")), languages));
        assertFalse(TextPropertyValidator.hasMissingTranslations(value(new Translation("en", "Fire")), null));
    }

    @Test
    public void recordingMustCoverEveryLanguage() {
        Set<String> languages = new HashSet<String>(Arrays.asList("en", "fr"));
        TextPropertyValue recorded = value(new Translation("en", "Fire"));
        // With a recording set, recorded coverage is compared against the languages in use.
        // Covering only en of en and fr is missing a recording, and covering both is not.
        recorded.setRecording("fire-recording");
        assertTrue(TextPropertyValidator.hasMissingRecordedTranslations(recorded, new HashSet<String>(Arrays.asList("en")),
                languages));
        assertFalse(TextPropertyValidator.hasMissingRecordedTranslations(recorded, languages, languages));
    }
}
