/*
 * Saves two property values of one person for one profile item through the DAO bean, a number and
 * a multi-select list, and reads them back by UUID inside a session callback. The item is stored
 * first in its own committed transaction, so it already exists when saveValues runs. The read
 * checks the person id, the number and the set of chosen list texts.
 */
package com.quabelor.reb.services.personprofile;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.client.properties.value.MultiSelectListTextPropertyValue;
import com.quabelor.reb.client.properties.value.NumberPropertyValue;
import com.quabelor.reb.client.properties.value.PersonPropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValueItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A person's values for the items of a person profile, saved through the context and read back.
 */
public class PersonPropertyValueDAOTest extends BackendContextTestBase {

    @Test
    public void valuesSavedWithTheChosenListItems() throws Exception {
        final PersonProfileSectionItem item = new PersonProfileSectionItem();
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.beginTransaction();
                session.save(item);
                session.getTransaction().commit();
                return null;
            }
        });
        NumberPropertyValue number = new NumberPropertyValue();
        number.setValue(Double.valueOf(3.5));
        MultiSelectListTextPropertyValue colours = new MultiSelectListTextPropertyValue();
        colours.setValue(new HashSet<PropertyValueItem>(
                Arrays.asList(new PropertyValueItem("red"), new PropertyValueItem("blue"))));
        // Both values belong to person 12 and share the same item; only their property values
        // differ.
        final PersonPropertyValue numberValue = new PersonPropertyValue(12L, item, number);
        final PersonPropertyValue listValue = new PersonPropertyValue(12L, item, colours);
        // The UUIDs read from these objects after saving are the keys used to load them again
        // below.
        bean("personPropertyValueDAO", PersonPropertyValueDAO.class).saveValues(Arrays.asList(numberValue, listValue));

        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                PersonPropertyValue storedNumber =
                        (PersonPropertyValue) session.get(PersonPropertyValue.class, numberValue.getUuid());
                assertEquals(12L, storedNumber.getPersonId());
                // The number 3.5 must come back unchanged as a Double.
                assertEquals(Double.valueOf(3.5), storedNumber.getPropertyValue().getValue());
                // Chosen entries are collected by their list text into a set, so the order in
                // which the database returns them does not matter.
                Set<String> chosen = new HashSet<String>();
                for (PropertyValueItem chosenItem : ((MultiSelectListTextPropertyValue) ((PersonPropertyValue) session
                        .get(PersonPropertyValue.class, listValue.getUuid())).getPropertyValue()).getValue()) {
                    chosen.add(chosenItem.getListValue());
                }
                assertEquals(new HashSet<String>(Arrays.asList("red", "blue")), chosen);
                return null;
            }
        });
    }
}
