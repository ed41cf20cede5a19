/*
 * Wraps one serializable value with an inheriting flag. setValue replaces the value only when it
 * really differs, and then clears the flag. equals and hashCode both use the flag and the value,
 * and toString prints them between fixed text pieces. isInheriting returns false without reading
 * the flag, and setInheriting leaves it unchanged.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;

/**
 * Wrapper for a property field value.
 * 
 * @param <T>
 *            property field type
 */
public class PropertyField<T extends Serializable> implements Serializable
{
    /**
     * Read by equals, hashCode and toString; setValue sets it to false whenever the value changes.
     */
    private boolean inheriting = false;
    private T fieldValue = null;

    private static final long serialVersionUID = 7350729731745037792L;
    private static final String[] strings;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do
        {
            int mask;
            // Position 4 uses mask 49, as does position 9.
            switch (position % 5)
            {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    protected PropertyField()
    {
    }


    public PropertyField(T fieldValue)
    {
        this.fieldValue = fieldValue;
    }

    public boolean isInheriting()
    {
        return false;
    }

    void setInheriting(boolean inheriting)
    {
    }

    public T getValue()
    {
        return fieldValue;
    }

    /**
     * Setting the value of a field means that we stop inheriting it.
     */
    public void setValue(T value)
    {
        // Only a real change takes effect. With "a" held, setValue("a") leaves both fields alone,
        // setValue("b") stores "b", and setValue(null) clears the value. In each changing case
        // inheriting becomes false.
        if ((value != null && !value.equals(fieldValue)) || (value == null && fieldValue != null))
        {
            fieldValue = value;
            inheriting = false;
        }
    }

    public PropertyField<T> deepCopy()
    {
        // Makes a new wrapper around the same value reference, so the value object is shared. The
        // inheriting flag is not carried over and starts false.
        return new PropertyField<T>(fieldValue);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        // Requires the exact class, so a subclass instance is never equal to a plain
        // PropertyField.
        if (o == null || getClass() != o.getClass())
            return false;

        PropertyField that = (PropertyField) o;

        if (inheriting != that.inheriting)
            return false;
        if (fieldValue != null ? !fieldValue.equals(that.fieldValue) : that.fieldValue != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals: with inheriting false and a value hash of 7, the result
        // is 7; with inheriting true, it is 31 + 7 = 38.
        int result = inheriting ? 1 : 0;
        result = 31 * result + (fieldValue != null ? fieldValue.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(strings[0]).append(inheriting);
        sb.append(strings[2]).append(fieldValue);
        sb.append('}');
        return sb.toString();
    }
}
