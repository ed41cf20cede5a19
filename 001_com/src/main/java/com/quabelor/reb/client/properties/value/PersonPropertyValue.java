package com.quabelor.reb.client.properties.value;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

/**
 * Holds the relationship between a person profile section item and a property value.
 */
public class PersonPropertyValue extends AbstractModelWithUuid
{
    
	private static final String[] MESSAGES = new String[] {
		decode(""),
		decode("")
	};
	private static final long serialVersionUID = 7455474648932181286L;

    /**
     * Person ID used when no person ID is given
     */
    public static final long INVALID_PERSON_ID = -1;

    private PropertyValue propertyValue;
    private PersonProfileSectionItem personProfileSectionItem;
    private long personId;

    /**
     * Decodes an obfuscated message string.
     *
     * @param encoded - encoded string
     * @return decoded string
     */
    private static String decode(final String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    private PersonPropertyValue()
    {
    }

    /**
     * Creates the model object
     * @param personId - ID of the person
     * @param personProfileSectionItem - person profile section item model object containing section and item instances
     * @param propertyValue - property value model object
     */
    public PersonPropertyValue(final long personId, final PersonProfileSectionItem personProfileSectionItem,
            final PropertyValue propertyValue)
    {
        super();
        
        NullUtil.assertNotNull(personProfileSectionItem, MESSAGES[1]);
        NullUtil.assertNotNull(propertyValue, MESSAGES[0]);

        this.personId = personId;
        this.personProfileSectionItem = personProfileSectionItem;
        this.propertyValue = propertyValue;

        if (AlarmPointObject.z)
        {
            PropertyValue.z++;
        }
    }

    /**
     * Creates the model object
     * @param personProfileSectionItem - person profile section item model object containing section and item instances
     * @param propertyValue - property value model object
     */
    public PersonPropertyValue(final PersonProfileSectionItem personProfileSectionItem,
                               final PropertyValue propertyValue)
    {
        super();
        
        NullUtil.assertNotNull(personProfileSectionItem, MESSAGES[1]);
        NullUtil.assertNotNull(propertyValue, MESSAGES[0]);

        personId = INVALID_PERSON_ID;
        this.personProfileSectionItem = personProfileSectionItem;
        this.propertyValue = propertyValue;

        if (PropertyValue.z != 0)
        {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
    }

    /**
     * Gets property value associated with person profile section item
     * @return property value model object
     */
    public PropertyValue getPropertyValue()
    {
        return this.propertyValue;
    }

    public void setPropertyValue(final PropertyValue propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    /**
     * Gets ID of the person
     * @return person ID as {@code long}
     */
    public long getPersonId()
    {
        return this.personId;
    }

    public void setPersonId(final long personId)
    {
        this.personId = personId;
    }

    public PersonProfileSectionItem getPersonProfileSectionItem()
    {
        return this.personProfileSectionItem;
    }
}
