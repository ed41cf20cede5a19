package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.validation.ValidationResults;

import java.util.List;

/**
 * Properties and their values.
 */
public interface PropertyService {

    /** @return the results of validating each value against its property */
    ValidationResults validateProperties(List<PropertyValue> propertyValues);
}
