/*
 * Loads and stores a person's property values, returning maps keyed by property name. The two
 * lookups differ only in whether results are narrowed to one profile uuid. saveValues calls
 * saveOrUpdate on each value, except list-text values, which go through saveOrUpdateList. That
 * method replaces an already stored list's items in place, or stamps a new list's items with the
 * list uuid and then saves the person value. Each method copies PersonProfileDAO.flag into a local
 * on entry, and both retrieveValues methods can change shared static state.
 */
package com.quabelor.reb.services.personprofile;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.properties.value.ListTextPropertyValue;
import com.quabelor.reb.client.properties.value.PersonPropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.PropertyValueItem;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PersonPropertyValueDAO extends HibernateDaoSupport {
    private static final String HQL_PERSON_PROPERTY_VALUES_BY_PERSON_ID_AND_PERSON_PROFILE_UUID = decode("");
    private static final String HQL_PERSON_PROPERTY_VALUES_BY_PERSON_ID = decode("");
    /**
     * Parameter names: index 0 for the person id and index 1 for the profile uuid.
     */
    private static final String[] STRINGS = { decode(""), decode("") };

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Position-cycled XOR with masks 72, 23, 35, 106 and 17. For example, index 3 uses
            // 106.
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public Map<String, PersonPropertyValue> retrieveValues(long personId) {
        // The local copy keeps the loop test fixed even if the static changes meanwhile.
        int flag = PersonProfileDAO.flag;
        Query query = getSession().createQuery(HQL_PERSON_PROPERTY_VALUES_BY_PERSON_ID);
        query.setLong(STRINGS[0], personId);
        @SuppressWarnings("unchecked") List<PersonPropertyValue> personPropertyValues = query.list();
        Map<String, PersonPropertyValue> map = new HashMap<String, PersonPropertyValue>();
        for (PersonPropertyValue p : personPropertyValues) {
            // When two values share a property name, the one later in query order replaces the
            // earlier.
            map.put(p.getPropertyValue().getProperty().getName(), p);
            if (flag != 0) {
                break;
            }
        }
        // When AlarmPointObject.z is true, the incremented copy is written back. For example, flag
        // 0 becomes 1, after which loops in both DAOs break after their first element.
        if (AlarmPointObject.z) {
            flag++;
            PersonProfileDAO.flag = flag;
        }
        return map;
    }

    public Map<String, PersonPropertyValue> retrieveValues(long personId, GwtFriendlyUuid hibernateProfileUuid) {
        int flag = PersonProfileDAO.flag;
        Query query = getSession().createQuery(HQL_PERSON_PROPERTY_VALUES_BY_PERSON_ID_AND_PERSON_PROFILE_UUID);
        query.setLong(STRINGS[0], personId);
        query.setBigInteger(STRINGS[1], GwtFriendlyUuidServerSideHelper.convertToBigInteger(hibernateProfileUuid));

        @SuppressWarnings("unchecked") List<PersonPropertyValue> personPropertyValues = query.list();
        Map<String, PersonPropertyValue> map = new HashMap<String, PersonPropertyValue>();
        for (PersonPropertyValue p : personPropertyValues) {
            map.put(p.getPropertyValue().getProperty().getName(), p);
            if (flag != 0) {
                // With a non-zero flag, the shared boolean is toggled before leaving the loop.
                AlarmPointObject.z = !AlarmPointObject.z;
                break;
            }
        }
        return map;
    }

    public void saveValues(List<PersonPropertyValue> inboundPersonPropertyValues) throws ValidationException {
        int flag = PersonProfileDAO.flag;
        for (PersonPropertyValue personPropertyValue : inboundPersonPropertyValues) {
            PropertyValue pv = personPropertyValue.getPropertyValue();
            // List-text values take a separate path so each item can be stamped with its list's
            // uuid.
            if (pv instanceof ListTextPropertyValue) {

                saveOrUpdateList(personPropertyValue, (ListTextPropertyValue) pv);
                if (flag != 0) {
                    getHibernateTemplate().saveOrUpdate(personPropertyValue);
                }
            } else {
                getHibernateTemplate().saveOrUpdate(personPropertyValue);
            }
            if (flag != 0) {
                break;
            }
        }
    }

    private void saveOrUpdateList(PersonPropertyValue personPropertyValue, ListTextPropertyValue inboundListValue) {
        int flag = PersonProfileDAO.flag;
        //check if it's already saved and set the list's id on its items
        ListTextPropertyValue storedList = (ListTextPropertyValue) getHibernateTemplate().get(PropertyValue.class, inboundListValue.getUuid());
        if (storedList != null) {
            //replace the stored items with the inbound ones
            storedList.getValue().clear();
            for (PropertyValueItem i : inboundListValue.getValue()) {
                i.setPropertyValueId(inboundListValue.getUuid());
                storedList.getValue().add(i);
                if (flag != 0) break;
            }
            // With flag zero the method returns here, after updating the stored list, without
            // saving personPropertyValue itself.
            getHibernateTemplate().update(storedList);
            if (flag == 0) {
                return;
            }
        }
        // This loop runs when no list is stored yet, or after the update above when flag is
        // non-zero.
        for (PropertyValueItem i : inboundListValue.getValue()) {
            i.setPropertyValueId(inboundListValue.getUuid());
            if (flag != 0) break;
        }

        getHibernateTemplate().save(personPropertyValue);
    }
}
