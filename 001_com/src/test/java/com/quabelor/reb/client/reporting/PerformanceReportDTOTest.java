/*
 * Verifies that a performance report row built from flat query columns exposes a person whose
 * first and last names are not swapped, with a display name of first name then last name. The row
 * also keeps counts and, in its group form, a group.
 */
package com.quabelor.reb.client.reporting;

import static org.junit.Assert.assertEquals;

import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.user.PersonDTO;

import org.junit.Test;

public class PerformanceReportDTOTest {

    @Test
    public void personRowKeepsFirstAndLastNames() {
        // This constructor takes the last name before the first name. The display name still comes
        // out as first name, a space, then last name.
        PerformanceReportDTO row = new PerformanceReportDTO(7L, "Smith", "Ann", "asmith", "EXT-1", 4L, 3L, 75.0, 2L,
                1L, 0L, 1.5, 3.0, 0L, 1L);
        PersonDTO person = row.getPersonDTO();
        assertEquals("Ann", person.getFirstName());
        assertEquals("Smith", person.getLastName());
        assertEquals("Ann Smith", person.getDisplayName());
        assertEquals(Long.valueOf(4L), row.getEventCount());
    }

    @Test
    public void groupOrPersonRowKeepsFirstAndLastNames() {
        // The group-or-person form takes an Id whose string "9" becomes the person's Long id 9.
        // With the three name fields null, the row still yields a group named "Ops".
        PerformanceReportDTO row = new PerformanceReportDTO(new Id("9"), "Ops", "Operations", "Smith", "Ann", "asmith",
                4L, 3L, 75.0, 2L, 1L, 0L, 1.5, 3.0, 0L, 1L);
        assertEquals("Ann Smith", row.getPersonDTO().getDisplayName());
        assertEquals(Long.valueOf(9L), row.getPersonDTO().getId());
        assertEquals("Ops", new PerformanceReportDTO(new Id("9"), "Ops", "Operations", null, null, null, 4L, 3L, 75.0,
                2L, 1L, 0L, 1.5, 3.0, 0L, 1L).getGroupDTO().getName());
    }
}
