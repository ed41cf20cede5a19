/*
 * Checks that a section built from only an id and a name stays visible after setVisible(false),
 * while a typed section follows its flag. Also checks that the DAO order survives a round trip and
 * that a section type maps back from its database id.
 */
package com.quabelor.reb.client.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PanelSectionTest {

    @Test
    public void customSectionsAreAlwaysVisibleOthersFollowTheirFlag() {
        PanelSection custom = new PanelSection(4L, "Details");
        custom.setVisible(false);
        assertTrue(custom.isVisible());
        PanelSection recipients = new PanelSection(4L, null, PanelSectionType.RECIPIENTS);
        recipients.setVisible(false);
        assertFalse(recipients.isVisible());
        recipients.setOrderForDAO((short) 2);
        assertEquals(2, recipients.getOrderforDAO());
        assertEquals(PanelSectionType.HANDLING_OPTIONS,
                PanelSectionType.createFromDbValue(PanelSectionType.HANDLING_OPTIONS.getDBTypeId()));
    }
}
