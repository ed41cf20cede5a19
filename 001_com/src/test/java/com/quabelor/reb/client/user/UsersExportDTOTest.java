/*
 * Checks the user export table: fixed person columns, then device columns, then custom columns.
 * Each added user map becomes one row whose values follow the header order, and the person's id is
 * collected as a string.
 */
package com.quabelor.reb.client.user;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class UsersExportDTOTest {

    @Test
    public void exportsDefaultDeviceAndCustomColumnsInOrder() {
        // One device header and one custom header extend the fixed headers to 11. The user name
        // sits at index 1, and the custom column is last at index 10.
        UsersExportDTO export = new UsersExportDTO(Arrays.asList("Work Email"), Arrays.asList("Badge"));
        Map<String, String> row = UsersExportDTO.pesronDtoToMap(
                new PersonDTO(5L, "asmith", "Ann", "Smith", "Paris", "CET", "French"));
        row.put("Work Email", "ann@example.org");
        row.put("Badge", "B-7");
        export.addUser(row);

        assertEquals(11, export.getHeaders().size());
        assertEquals("User", export.getHeaders().get(1));
        assertEquals("Badge", export.getHeaders().get(10));
        assertEquals(Collections.singleton("5"), export.getPersonIds());
        // The first column is empty. Location comes before language and language before time zone,
        // although the map was built with time zone first. Two columns with no value are null.
        assertEquals(Arrays.asList("", "asmith", "Ann", "Smith", "Paris", "French", "CET", null, null,
                "ann@example.org", "B-7"), export.getRows().get(0).getValues());
    }
}
