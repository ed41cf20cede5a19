/*
 * Holds the list of possible values for list-type text properties, on top of Property's common
 * fields. The list is kept by reference: setPossibleValues stores the caller's list after
 * rejecting null, getPossibleValues returns that same list, and cleanCollections swaps it for a
 * fresh ArrayList copy. A default cannot be set from a string here.
 */
package com.quabelor.reb.client.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class ListTextProperty extends Property
{
    public static final String SORTBTN_ID = "sortBtnId";
    public static final String POSSIBLEVALUES_FIELD_ID = "possibleValuesId";
    /**
     * Starts as an empty ArrayList and is only replaced by a null-checked setter or by a copy, so
     * getPossibleValues does not return null.
     */
    private List<ListPossibleValue> possibleValues = new ArrayList<ListPossibleValue>();

    private static final String[] strings;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static
    {
        String[] encoded = { "", "" };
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
            // The mask cycles through five values by position: position 7 gives 7 % 5 = 2, so mask
            // 125. Each char is XORed with its mask, and the result is interned.
            switch (position % 5)
            {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    protected ListTextProperty()
    {
    }
    
    ListTextProperty(PropertyBaseType baseType, String name)
    {
        super(baseType, name);
    }
    
    ListTextProperty(long applicationId, PropertyBaseType baseType, String name)
    {
        super(applicationId, baseType, name);
    }

    @Override
    protected void setDefaultValueFromString(String defaultValue)
    {
        // Refuses every string default for list properties, whatever the argument.
        throw new RuntimeException(strings[0]);
    }

    public List<ListPossibleValue> getPossibleValues()
    {
        return possibleValues;
    }

    public void setPossibleValues(List<ListPossibleValue> possibleValues)
    {
        if(possibleValues == null)
        {
            throw new IllegalArgumentException(strings[1]);
        }else
        {
            this.possibleValues = possibleValues;
        }
        
    }

    public void cleanCollections()
    {
        // Shallow copy: the same ListPossibleValue objects are kept, but later changes to the list
        // passed to setPossibleValues no longer show up here.
        possibleValues = new ArrayList<ListPossibleValue>(possibleValues);
    }
}
