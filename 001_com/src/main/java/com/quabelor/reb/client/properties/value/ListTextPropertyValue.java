/*
 * Abstract base for property values that hold an unordered set of PropertyValueItem entries tied
 * to a ListTextProperty. The constructor that takes a set, and setValue, reject null with
 * MESSAGES[1] and store a fresh HashSet copy. getValue, however, hands out that internal set
 * itself. getValueAsString joins the list values that are not blank, using MESSAGES[0], in the
 * set's iteration order, which HashSet does not fix.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.NullUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class ListTextPropertyValue extends PropertyValue
{
	private static final long serialVersionUID = 7918526333534276285L;
	/**
	 * Null until the constructor that takes a set, or setValue, assigns it; getValue then returns
	 * this same instance.
	 */
	private Set<PropertyValueItem> value;
    /**
     * Index 1 is the message for the null checks and index 0 is the separator in getValueAsString.
     */
    private static final String[] MESSAGES = new String[]
    {
		decode(""),
		decode("")
	};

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
            // Same scheme as in the other value classes, with its own five keys, repeating every
            // five characters.
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    public ListTextPropertyValue()
    {
    }

    public ListTextPropertyValue(final Property property)
    {
        super(property);
    }

    public ListTextPropertyValue(final Property property, final Set<PropertyValueItem> value)
    {
        super(property);

        NullUtil.assertNotNull(value, MESSAGES[1]);
        // Copying keeps later additions or removals in the caller's set from changing this value.
        this.value = new HashSet<PropertyValueItem>(value);
    }

    @Override
    public ListTextProperty getProperty()
    {
        // Throws ClassCastException unless the stored property is a ListTextProperty.
        return (ListTextProperty) super.getProperty();
    }

    @Override
    public Set<PropertyValueItem> getValue()
    {
        // Returns the live set, not a copy, so a caller that changes it changes this value.
        return this.value;
    }

    public void setValue(final Set<PropertyValueItem> value)
    {
        NullUtil.assertNotNull(value, MESSAGES[1]);
        this.value = new HashSet<PropertyValueItem>(value);
    }

    public void cleanCollections()
    {
        // Rebuilds the set as a new HashSet with the same items. If value is null, the HashSet
        // constructor throws NullPointerException.
        value = new HashSet<PropertyValueItem>(value);
    }

    @Override
    public String getValueAsString()
    {
        String result = "";
        
        // A null set yields an empty string instead of failing.
        if (null != value)
        {
            StringBuilder builder = new StringBuilder();
            boolean isFirstValue = true;

            for (PropertyValueItem valueItem : value)
            {
                // Skips null items and items whose list value is blank after trimming. Items that
                // are kept are appended untrimmed.
                if (null != valueItem && !valueItem.getListValue().trim().isEmpty())
                {
                    // The flag puts the separator before every kept item except the first: "x", "
                    // ", "y" give x, separator, y.
                    if (isFirstValue)
                    {
                        isFirstValue = false;
                        
                        if (z != 0)
                        {
                            builder.append(MESSAGES[0]);                        	
                        }
                    }
                    else
                    {
                        builder.append(MESSAGES[0]);
                    }

                    builder.append(valueItem.getListValue());
                }
            	
            	if (z != 0)
            	{
                    break;            		
            	}
            }

            result = builder.toString();
        }
        return result;
    }
}
