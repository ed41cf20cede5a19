/*
 * Boots the backend context through the shared base class and asks it for each named service,
 * interceptor and component bean in turn. Passing the name as the assertion message means a
 * failure names the bean that came back null.
 */
package com.mitebex.apex.services;

import static org.junit.Assert.assertNotNull;

import com.mitebex.apex.BackendContextTestBase;

import org.junit.Test;

public class ServiceBeansTest extends BackendContextTestBase {

    /** The service, interceptor and job beans whose classes, and the classes of the beans they need, load. */
    @Test
    public void createsTheBeansWhoseClassesLoad() {
        for (String name : new String[] {"xmsmsMessagingService", "alertService", "timingLogService", "nodeService",
                "licenseComponentRegistry", "accessServiceLicenseInterceptor",
                "authenticationServiceLicenseInterceptor", "localeServiceLicenseInterceptor"}) {
            assertNotNull(name, context().getBean(name));
        }
    }
}
