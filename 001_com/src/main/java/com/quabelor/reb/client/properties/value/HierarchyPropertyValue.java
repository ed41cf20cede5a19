/*
 * Holds an ordered list of strings as a property value, kept in a private copy that callers can
 * only read. The constructor that takes a list, and setValue, reject null through NullUtil with
 * MESSAGES[0] and then copy the list, so later edits by the caller do not reach this object.
 * getValueAsString joins the items with MESSAGES[1] as separator, and getSimpleValue returns the
 * same read-only view as getValue. The no-argument and property-only constructors leave the list
 * null, so call setValue before reading.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyThinDTO;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <b>HierarchyPropertyValue</b> is the model object of a property value holding a list of hierarchy levels.
 */
public class HierarchyPropertyValue extends PropertyValue
{
	/**
	 * Built once when the class loads: index 0 is the null-check message and index 1 is the
	 * separator that getValueAsString uses.
	 */
	private static final String[] MESSAGES = new String[] {
		decode(""),
		decode("")
	};
	/**
	 * The value.
	 */
	private List<String> value;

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
            // Each character is XORed with one of five keys picked by its position modulo 5, so
            // the keys repeat every five characters; index 7 uses the key for 7 % 5 = 2.
            switch (i % 5)
            {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    public HierarchyPropertyValue()
    {
    }

    public HierarchyPropertyValue(final Property property)
    {
        super(property);
    }

    public HierarchyPropertyValue(final Property property, final List<String> value)
    {
        super(property);

        NullUtil.assertNotNull(value, MESSAGES[0]);
        this.value = new ArrayList<String>(value);
    }

    @Override
    public List<String> getValue()
    {
        // The view wraps the current list, so a view taken before a later setValue keeps showing
        // the old list, because setValue replaces the field rather than its contents.
        return Collections.unmodifiableList(this.value);
    }

    @Override
    public String getValueAsString()
    {
        return getValueAsString(MESSAGES[1]);
    }

    @Override
    public List<String> getSimpleValue()
    {
        return getValue();
    }

    @Override
    public PropertyThinDTO getProperty()
    {
        // The cast throws ClassCastException if the stored property is not a PropertyThinDTO.
        return (PropertyThinDTO) super.getProperty();
    }

    public void setValue(final List<String> value)
    {
        NullUtil.assertNotNull(value, MESSAGES[0]);
        this.value = new ArrayList<String>(value);
    }

    private String getValueAsString(String separator)
    {
        StringBuilder builder = new StringBuilder();

        for (String item : value)
        {
            // A separator goes before an item only when the builder already holds text: ["a","b"]
            // gives a, separator, b, but ["","b"] gives just "b".
            if (builder.length() > 0)
            {
                builder.append(separator);
            }

            builder.append(item);
            
            if (PropertyValue.z != 0)
            {
            	break;
            }
        }

        return builder.toString();
    }
}
