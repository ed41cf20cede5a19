package com.quabelor.reb.services.deploy;

import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.exceptions.ValidationException;

import java.util.List;

/**
 * Sends application messages.
 */
public interface ApplicationMessageDeliveryService {

    /**
     * @return the id of the event created
     * @throws ValidationException when the properties, recipients or device filter are not valid
     */
    long sendApplicationMessage(ApplicationMessageHeader applicationMessageHeader, List<PropertyValue> properties,
            Person requestor, boolean recipientsOnlyMode) throws ValidationException;
}
