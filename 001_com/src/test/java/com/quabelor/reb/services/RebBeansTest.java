/*
 * Asks the backend test context for each listed bean by name and fails if any of them is null.
 */
package com.quabelor.reb.services;

import static org.junit.Assert.assertNotNull;

import com.mitebex.apex.BackendContextTestBase;

import org.junit.Test;

/**
 * The reb beans whose classes load, and that need no bean of another area, are created by the context.
 */
public class RebBeansTest extends BackendContextTestBase {

    @Test
    public void beansWhoseClassesLoadAreCreated() {
        for (String name : new String[] {"applicationMessageDAO", "presentationService", "messagePanelDAO",
                "messagePanelDeviceFilterDAO", "messagePanelRecipientDAO", "personPropertyValueDAO",
                "trackingReportDAO"}) {
            // The bean name is the assertion message, so a failure names the missing bean.
            assertNotNull(name, context().getBean(name));
        }
    }
}
