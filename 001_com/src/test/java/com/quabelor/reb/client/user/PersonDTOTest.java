/*
 * Checks that person entries order by display name without regard to case. Also checks their
 * conversion to recipient descriptions, whose searchable name joins first name, last name and user
 * name with spaces.
 */
package com.quabelor.reb.client.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.view.RecipientDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PersonDTOTest {

    @Test
    public void sortsByDisplayNameIgnoringCase() {
        List<PersonDTO> people = new ArrayList<PersonDTO>(Arrays.asList(new PersonDTO("bob", "Young"),
                new PersonDTO("Ann", "Smith")));
        Collections.sort(people);
        assertEquals("Ann Smith", people.get(0).getDisplayName());
        // Names that differ only in case compare as equal.
        assertTrue(new PersonDTO("ann", "smith").compareTo(new PersonDTO("Ann", "Smith")) == 0);
    }

    @Test
    public void convertsToSearchableRecipientDescriptions() {
        // The seven-argument constructor takes id, user name, first name and last name; the three
        // nulls leave the remaining fields unset.
        List<RecipientDescription> descriptions = PersonDTO.convertToRecipientDescription(
                Arrays.asList(new PersonDTO(3L, "asmith", "Ann", "Smith", null, null, null)));
        assertEquals(1, descriptions.size());
        assertEquals("Ann Smith asmith", descriptions.get(0).getSearchableName());
    }
}
