/*
 * Checks how the report display name is built from a type string and five name parts. A person
 * joins first name, last name and user id; a device adds the device name; a team adds its second
 * part only when that part is non-empty; a group uses only its name. A null or empty type gives
 * null, and an unknown type throws.
 */
package com.mitebex.apex.dao.hibernate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The display name of a recipient in reports. The separators between the name parts are hidden strings (blank
 * here), so the parts follow each other directly.
 */
public class RecipientNameUtilityTest {

    private final RecipientNameUtility utility = new RecipientNameUtility();

    @Test
    public void personNameIsFirstAndLastNameWithUserId() {
        assertEquals("John Smithjsmith", utility.getRecipientName("PERSON", "jsmith", null, "John", "Smith", null));
        // The seven-argument form takes an extra leading value and appends it after the user id.
        assertEquals("John Smithjsmithq1",
                utility.getRecipientName("q1", "PERSON", "jsmith", null, "John", "Smith", null));
    }

    @Test
    public void eachRecipientCategoryUsesItsOwnParts() {
        assertEquals("John SmithWork Email",
                utility.getRecipientName("DEVICE", "jsmith", null, "John", "Smith", "Work Email"));
        assertEquals("OpsShift A", utility.getRecipientName("TEAM", "Ops", "Shift A", null, null, null));
        // An empty second part is dropped, leaving only the team name.
        assertEquals("Ops", utility.getRecipientName("TEAM", "Ops", "", null, null, null));
        // A group ignores every part except its name, even when the others are set.
        assertEquals("DBAs", utility.getRecipientName("GROUP", "DBAs", "x", "John", "Smith", "y"));
        // With every part null, DYNAMIC_TEAM gives an empty string, not null.
        assertEquals("", utility.getRecipientName("DYNAMIC_TEAM", null, null, null, null, null));
    }

    @Test
    public void missingOrBlankTypeGivesNoName() {
        // A null or empty type gives null instead of throwing.
        assertNull(utility.getRecipientName(null, "jsmith", null, "John", "Smith", null));
        assertNull(utility.getRecipientName("", "jsmith", null, "John", "Smith", null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTypeIsRejected() {
        // A non-empty type that is not one of the known names throws instead of returning null.
        utility.getRecipientName("ROBOT", "r2", null, null, null, null);
    }
}
