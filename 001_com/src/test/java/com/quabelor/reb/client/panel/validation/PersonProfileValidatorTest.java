/*
 * Checks the person profile validator's field rules. A name over 100 characters or a description
 * over 2000 yields a result whose message argument is the limit as text. An empty name is an
 * error, and the whole-profile check reports errors only when some field fails.
 */
package com.quabelor.reb.client.panel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.personprofile.PersonProfile;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class PersonProfileValidatorTest {

    private final PersonProfileValidator validator = new PersonProfileValidator();

    @Test
    public void validatesNameAndDescriptionLengths() {
        // 101 and 2001 characters are each one past their limit. The expected message arguments
        // are the limits "100" and "2000", not the actual lengths.
        PersonProfile profile = new PersonProfile(1L, StringUtils.repeat("n", 101));
        profile.setDescription(StringUtils.repeat("d", 2001));
        assertEquals(Arrays.asList("100"), validator.validateName(profile).getMessageArgs());
        assertEquals(Arrays.asList("2000"), validator.validateDescription(profile).getMessageArgs());
        assertTrue(validator.validatePersonProfile(profile).hasErrors());
    }

    @Test
    public void emptyNameIsAnErrorAndAValidProfilePasses() {
        assertTrue(validator.validateName(new PersonProfile(1L, "")).isError());
        PersonProfile profile = new PersonProfile(1L, "On call");
        profile.setDescription("Staff on call");
        assertFalse(validator.validatePersonProfile(profile).hasErrors());
    }
}
