/*
 * Checks the limits of the voice recording validator. A description may be null or up to 200
 * characters long; a recording phrase must not be blank and may be up to 100 characters. On
 * failure, the limit is the only message argument, given as text.
 */
package com.quabelor.reb.client.panel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class AddVoiceRecordingValidatorTest {

    private final AddVoiceRecordingValidator validator = new AddVoiceRecordingValidator();

    @Test
    public void descriptionIsAtMost200Characters() {
        assertTrue(validator.validateDescription(null).isSuccess());
        assertTrue(validator.validateDescription(StringUtils.repeat("d", 200)).isSuccess());
        assertEquals(Arrays.asList("200"), validator.validateDescription(StringUtils.repeat("d", 201)).getMessageArgs());
    }

    @Test
    public void recordingPhraseIsRequiredAndAtMost100Characters() {
        assertTrue(validator.validateRecordingPhrase(" ").isError());
        assertEquals(Arrays.asList("100"), validator.validateRecordingPhrase(StringUtils.repeat("p", 101)).getMessageArgs());
    }
}
