/*
 * Checks that sending a message whose device filter selects no devices fails with a validation
 * exception. The first result of that exception must have the device filter type. A property
 * service stub reports no problems, and the header is filled with company, sender, domain,
 * recipients and option handling, so the error seen comes from the device filter.
 */
package com.quabelor.reb.services.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.OptionHandling;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.services.properties.PropertyService;

public class ApplicationMessageDeliveryServiceImplTest {

    @Test
    public void aDeviceFilterWithoutSelectedDevicesStopsTheMessage() {
        ApplicationMessageDeliveryServiceImpl service = new ApplicationMessageDeliveryServiceImpl();
        // The stub overrides only validateProperties to return empty results, so property checks
        // contribute no errors.
        service.setPropertyService(new PropertyService() {
            public ValidationResults validateProperties(List<PropertyValue> propertyValues) {
                return new ValidationResults();
            }
        });
        ApplicationMessageHeader header = new ApplicationMessageHeader();
        header.setCompanyName("Acme");
        header.setSenderTargetName("sender");
        header.setDomainName("domain");
        header.setRecipients(new ApplicationMessageHeader.Recipients(Arrays.asList("bob")));
        header.setOptionHandling(new OptionHandling());
        // A new DeviceFilter has nothing selected, which the test expects to stop the send.
        header.setDeviceFilter(new DeviceFilter());
        try {
            // The call must throw; reaching the fail line means no exception was raised.
            service.sendApplicationMessage(header, new ArrayList<PropertyValue>(), null, false);
            fail("no ValidationException");
        } catch (ValidationException e) {
            ValidationResults results = e.getValidationResults();
            assertTrue(results.hasErrors());
            // The device filter error is expected at the first position in the results.
            assertEquals(ValidationResult.Type.DEVICEFILTER, results.getResults().get(0).getType());
        }
    }
}
