/*
 * Carries a copy of another Property's fields, id included, through Property's copy constructor,
 * with no type-specific behaviour. Parsing a default from a string and creating a property value
 * both throw the same IllegalStateException.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;

public class PropertyThinDTO extends Property implements PropertyDTO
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
            // Position 0 uses mask 93, as do positions 5 and 10.
            switch (position % 5)
            {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while (position < chars.length);
        message = new String(chars).intern();
    }

    private PropertyThinDTO()
    {
        super();
    }

    public PropertyThinDTO(Property property)
    {
        // The copy keeps the source's base type and default string, even though this class cannot
        // parse defaults or build values itself.
        super(property);
    }

    @Override
    protected void setDefaultValueFromString(String defaultValue)
    {
        throw new IllegalStateException(message);
    }

    @Override
    public PropertyValue createPropertyValue(String uniqueId)
    {
        throw new IllegalStateException(message);
    }

}
