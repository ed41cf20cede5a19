/*
 * Maps PersonDeliveryStatus, a type from the reporting client package, through EnumNameUserType so
 * the stored text is the constant's name.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;

/**
 * Hibernate type for the delivery status of a person's notification ({@link PersonDeliveryStatus}), stored under the constant's name.
 */
public class PersonDeliveryStatusUserType extends EnumNameUserType<PersonDeliveryStatus> {

    public PersonDeliveryStatusUserType() {
        super(PersonDeliveryStatus.class);
    }
}
