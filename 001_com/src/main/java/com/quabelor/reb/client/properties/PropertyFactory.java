/*
 * Builds a concrete Property subclass from a PropertyBaseType and a name, then attaches the owner.
 * createProperty sets an application id and createPersonProfileProperty sets a person profile id.
 * Both go through initProperty, whose switch maps each handled base type to its subclass. The
 * class has only static methods and a private constructor, so it cannot be instantiated from
 * outside.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;

public class PropertyFactory implements Serializable
{
    private static final String message;

    // The string is stored XOR-masked and decoded once when the class is loaded.
    static
    {
        char[] chars = "".toCharArray();
        int position = 0;
        do
        {
            int mask;
            // Position 2 uses mask 71, as do positions 7 and 12.
            switch (position % 5)
            {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while (position < chars.length);
        message = new String(chars).intern();
    }

    private PropertyFactory()
    {
        super();
    }

    public static Property createProperty(long applicationId, PropertyBaseType type, String name)
    {
        Property property = PropertyFactory.initProperty(type, name);
        // The owner is set after construction because initProperty only calls name-only
        // constructors.
        property.setApplicationId(applicationId);
        return property;
    }

    public static Property createPersonProfileProperty(GwtFriendlyUuid personProfileId, PropertyBaseType type, String name)
    {
        Property property = PropertyFactory.initProperty(type, name);
        property.setPersonProfileId(personProfileId);
        return property;
    }

    private static Property initProperty(PropertyBaseType type, String name)
    {
        // A null type throws NullPointerException at the switch. Any constant without a case
        // reaches default and then the IllegalArgumentException below.
        switch (type)
        {
            case TEXT:
                return new TextProperty(name);

            case NUMBER:
                return new NumberProperty(name);

            case BOOLEAN:
                return new BooleanProperty(name);

            case LIST_TEXT_SINGLE_SELECT:
                return new SingleSelectListTextProperty(name);

            case LIST_TEXT_MULTI_SELECT:
                return new MultiSelectListTextProperty(name);

            case DURATION:
                return new DurationProperty(name);

            case HIERARCHY:
                return new HierarchyPropertyDTO(name);
            default:
                break;
        }
        throw new IllegalArgumentException(message);
    }

}
