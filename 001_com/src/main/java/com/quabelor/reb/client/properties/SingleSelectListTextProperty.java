/*
 * A text list property in which at most one possible value may be flagged as default.
 * setPossibleValues enforces that rule before storing the list. getDefaultValue takes the default
 * from the first flagged entry, not from the stored default string, and isDefaultValueSet and
 * createPropertyValue both build on it. A new property value starts with a set holding that
 * default item, or with an empty set when no entry is flagged.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValueItem;
import com.quabelor.reb.client.properties.value.SingleSelectListTextPropertyValue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SingleSelectListTextProperty extends ListTextProperty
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
            // Position 1 uses mask 112, as does position 6.
            switch (position % 5)
            {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while (position < chars.length);
        message = new String(chars).intern();
    }

    protected SingleSelectListTextProperty()
    {
    }
    
    SingleSelectListTextProperty(long applicationId, String name)
    {
        super(applicationId, PropertyBaseType.LIST_TEXT_SINGLE_SELECT, name);
    }
    
    public SingleSelectListTextProperty(String name)
    {
        super(PropertyBaseType.LIST_TEXT_SINGLE_SELECT, name);
    }

    @Override
    public void setPossibleValues(List<ListPossibleValue> possibleValues)
    {
        boolean alreadySet = false;
        // With flags [default, none, default], the third entry throws. The throw comes before
        // super.setPossibleValues, so the earlier list stays in place.
        for (ListPossibleValue possibleValue : possibleValues)
        {
            if(possibleValue.isDefault())
            {
                if(alreadySet)
                {
                    throw new IllegalArgumentException(message);
                }else
                {
                    alreadySet = true;
                }
            }
        }
        super.setPossibleValues(possibleValues);
    }

    @Override
    public boolean isDefaultValueSet()
    {
        // Needs an item whose list value is not empty; a missing item counts as unset.
        return (null != this.getDefaultValue() && !this.getDefaultValue().getListValue().isEmpty());
    }

    @Override
    public PropertyValueItem getDefaultValue()
    {
        // Null entries are skipped, and the first flagged entry wins, which matches the
        // single-default rule setPossibleValues enforces.
        List<ListPossibleValue> possibleValues = this.getPossibleValues();
        PropertyValueItem defaultValue = null;

        if (possibleValues != null)
        {
            for (ListPossibleValue possibleValue : possibleValues)
            {
                if (possibleValue != null)
                {
                    if (possibleValue.isDefault())
                    {
                        defaultValue = new PropertyValueItem(possibleValue.getValue());
                        break;
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public SingleSelectListTextPropertyValue createPropertyValue(String uniqueId)
    {
        PropertyValueItem defaultValue = getDefaultValue();
        // The initial selection holds the default item when there is one, otherwise nothing.
        Set<PropertyValueItem> possibleValues = new HashSet<PropertyValueItem>();

        if (defaultValue != null)
        {
            possibleValues.add(defaultValue);
        }

        return new SingleSelectListTextPropertyValue(this, possibleValues);
    }
}
