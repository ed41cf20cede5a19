/*
 * Tests the message panel validator: a required name of at most 100 characters, a description of
 * at most 2000, a search for a section type among a panel's sections, and a device filter that
 * needs at least one usable device. Length failures carry the limit as the only message argument,
 * as a string.
 */
package com.quabelor.reb.client.panel.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DeviceName;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class MessagePanelValidatorTest {

    private final MessagePanelValidator validator = new MessagePanelValidator();

    /**
     * The panel id is always 1; only the name and description change between cases.
     */
    private static MessagePanel panel(String name, String description) {
        MessagePanel panel = new MessagePanel(1L, name);
        panel.setDescription(description);
        return panel;
    }

    @Test
    public void nameIsRequiredAndAtMost100Characters() {
        assertTrue(validator.validateName(panel("Alert", null)).isSuccess());
        // A name made of a single space counts as missing.
        assertTrue(validator.validateName(panel(" ", null)).isError());
        ValidationResult tooLong = validator.validateName(panel(StringUtils.repeat("n", 101), null));
        assertTrue(tooLong.isError());
        assertEquals(Arrays.asList("100"), tooLong.getMessageArgs());
    }

    @Test
    public void descriptionIsAtMost2000Characters() {
        assertTrue(validator.validateDescription(panel("a", StringUtils.repeat("d", 2000))).isSuccess());
        ValidationResult tooLong = validator.validateDescription(panel("a", StringUtils.repeat("d", 2001)));
        assertEquals(Arrays.asList("2000"), tooLong.getMessageArgs());
    }

    @Test
    public void findsSectionTypes() {
        List<PanelSection> sections = Arrays.asList(new PanelSection(1L, "r", PanelSectionType.RECIPIENTS),
                new PanelSection(1L, "c", PanelSectionType.CUSTOM_SECTION));
        // validateHasType returns a plain boolean rather than a ValidationResult.
        assertTrue(validator.validateHasType(sections, PanelSectionType.RECIPIENTS));
        assertFalse(validator.validateHasType(sections, PanelSectionType.CONFERENCE_BRIDGE));
    }

    @Test
    public void deviceFilterNeedsASelectedOrVisibleDevice() {
        DeviceFilter filter = new DeviceFilter();
        // Built with both flags false, the only device fails the check. Making it visible is
        // enough to pass.
        filter.getAvailableDevices().put("Work Email", new DeviceName(1L, "Work Email", false, false));
        assertTrue(validator.validateDeviceFilter(filter).isError());
        filter.getAvailableDevices().get("Work Email").setVisible(true);
        assertTrue(validator.validateDeviceFilter(filter).isSuccess());
    }
}
