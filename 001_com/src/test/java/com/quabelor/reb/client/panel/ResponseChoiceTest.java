/*
 * Tests how a response choice takes each of its fields (text, voice prompt, description) from its
 * translations. A field comes from the preferred language where that language has content for it,
 * and from the fallback language otherwise.
 */
package com.quabelor.reb.client.panel;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class ResponseChoiceTest {

    private static ResponseChoice bilingualChoice() {
        ResponseChoice choice = new ResponseChoice();
        choice.setInternationalizedChoices(new HashSet<InternationalizedResponseChoice>(Arrays.asList(
                new InternationalizedResponseChoice("fr", "Oui", " ", null),
                new InternationalizedResponseChoice("de", "Ja", "Sagen Sie ja", "Zustimmen"))));
        return choice;
    }

    @Test
    public void takesEachFieldFromTheSelectedLanguageElseTheFallback() {
        // The preferred code is upper case, yet the French text still wins, so the language match
        // ignores case.
        Map<ResponseChoice.Field, Choice> choices = bilingualChoice().getPreferedChoicesWithFallback("FR", "de");
        assertEquals("Oui", choices.get(ResponseChoice.Field.TEXT_RESPONSE).getValue());
        assertEquals("fr", choices.get(ResponseChoice.Field.TEXT_RESPONSE).getLanguageCode());
        assertEquals("Sagen Sie ja", choices.get(ResponseChoice.Field.VOICE_PROMPT).getValue());
        assertEquals("de", choices.get(ResponseChoice.Field.DESCRIPTION).getLanguageCode());
    }

    @Test
    public void setsTheDefaultFieldsFromThePreferredChoices() {
        ResponseChoice choice = bilingualChoice();
        // Copies each chosen value and its language code into the choice's own fields.
        choice.setDefaultResponseChoiceFields("fr", "de");
        assertEquals("Oui", choice.getTextResponse());
        assertEquals("fr", choice.getTextResponseLanguageCode());
        assertEquals("Zustimmen", choice.getDescription());
        assertEquals("de", choice.getVoicePromptLanguageCode());
    }
}
