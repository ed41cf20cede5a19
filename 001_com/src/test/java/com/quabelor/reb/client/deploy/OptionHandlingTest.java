/*
 * Checks the values an OptionHandling built with its no-argument constructor reports: medium
 * priority, an expiration of 3 in hours, the callback voice option as encoded by VoiceMailOptions,
 * and no phone password required.
 */
package com.quabelor.reb.client.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.services.node.VoiceMailOptions;

import org.junit.Test;

public class OptionHandlingTest {

    @Test
    public void withoutAHandlingPanelUsesTheDefaults() {
        OptionHandling handling = new OptionHandling();
        assertEquals("MEDIUM", handling.getPriority());
        assertEquals("3", handling.getExpiration());
        assertEquals(DurationDisplayType.HOURS, handling.getExpirationUnit());
        assertEquals(VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK), handling.getVoiceOptions());
        assertFalse(handling.isRequirePhonePassword());
    }
}
