/*
 * Checks that the engine-and-form data object takes the engine name from the first element of a
 * query row and the form name from the second, with extra elements left unread.
 */
package com.quabelor.reb.services.deploy.statusupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApplicationStatusUpdateEngineFormDataTest {

    @Test
    public void takesEngineAndFormNameFromTheQueryRow() {
        ApplicationStatusUpdateEngineFormData data =
                new ApplicationStatusUpdateEngineFormData(new Object[] {"engine", "form", "ignored"});
        assertEquals("engine", data.getEngineName());
        assertEquals("form", data.getFormName());
    }

    @Test
    public void ignoresColumnsThatAreNotText() {
        // A Long in the engine position is expected to give a null engine name, while the form
        // name is still read from the second element.
        ApplicationStatusUpdateEngineFormData data = new ApplicationStatusUpdateEngineFormData(new Object[] {42L, "form"});
        assertNull(data.getEngineName());
        assertEquals("form", data.getFormName());
    }
}
