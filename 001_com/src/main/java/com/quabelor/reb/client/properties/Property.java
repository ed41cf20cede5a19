/*
 * Base model for a configurable property: base type, name, description, help text, owning
 * application or person profile, a default kept as a string, and validate and system flags. An
 * instance is built either by constructors that check their arguments through NullUtil or by
 * copying every field, id included, from another Property. Subclasses define how a default is
 * parsed from a string and how a PropertyValue is created. isDefaultValueSet calls getDefaultValue
 * virtually, so a subclass that overrides getDefaultValue also changes what counts as set.
 */
package com.quabelor.reb.client.properties;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;

public abstract class Property extends AbstractModelWithId implements PropertyBasicInfo
{
    private static final long serialVersionUID = -2404124714974607714L;
    private PropertyBaseType baseType;
    private String description;
    private String helpText;
    private String name;
    private Long applicationId;
    private GwtFriendlyUuid personProfileId;
    private String defaultValue;
    private Boolean validate;
    /**
     * Boxed so it can be null, but it starts false; validate starts null and is read through
     * NullUtil.falseIfNull in getValidate.
     */
    private Boolean system = false;

    private final static String[] strings;
    public static boolean flag;

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    static
    {
        String[] encoded = { "", "", "", "" };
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
            // Same five-position cycle with this class's own masks: position 3 uses 111, and
            // position 5 wraps back to 69.
            switch (position % 5)
            {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    protected Property()
    {
    }
        
    /**
     * Both baseType and name are checked here; the long argument is boxed into the Long field.
     */
    protected Property(long applicationId, PropertyBaseType baseType, String name)
    {
        NullUtil.assertNotNull(baseType, strings[1]);
        NullUtil.assertNotNull(name, strings[3]);
        this.applicationId = applicationId;
        this.name = name;
        this.baseType = baseType;
    }
    
    protected Property(PropertyBaseType baseType, String name)
    {
        // Only the base type is checked, so name may be null. SingleSelectListTextProperty(String)
        // reaches Property through this constructor.
        NullUtil.assertNotNull(baseType, strings[1]);
        this.name = name;
        this.baseType = baseType;
    }
    
    protected Property(Property anotherProperty)
    {
        // Reuses the source's id, so the copy stands for the same model object. Field references
        // such as personProfileId are shared, not cloned.
        super(anotherProperty.getId());
        this.applicationId = anotherProperty.applicationId;
        this.personProfileId = anotherProperty.personProfileId;
        this.baseType = anotherProperty.baseType;
        this.defaultValue = anotherProperty.defaultValue;
        this.description = anotherProperty.description;
        this.helpText = anotherProperty.helpText;
        this.name = anotherProperty.name;
        this.validate = anotherProperty.validate;
        this.system = anotherProperty.system;
if (flag) AlarmPointObject.z = !AlarmPointObject.z;
}

@Override
public PropertyBaseType getBaseType()
{
    return baseType;
}

/**
 * Converts between the enum and its integer database form; setBaseTypeDbValue replaces the base
 * type with the one PropertyBaseType builds from the number.
 */
private int getBaseTypeDbValue()
{
    return baseType.getDbValue();
}

private void setBaseTypeDbValue(int dbValue)
{
    this.baseType = PropertyBaseType.createFromDbValue(dbValue);
}

public String getDescription()
{
    return NullUtil.nullCleanString(description);
}

public void setDescription(String description)
{
    NullUtil.assertNotNull(description, strings[0]);
    this.description = description;
}

public String getHelpText()
{
    return NullUtil.nullCleanString(helpText);
}

public void setHelpText(String helpText)
{
    NullUtil.assertNotNull(helpText, strings[2]);
    this.helpText = helpText;
}

@Override
public String getName()
{
    return NullUtil.nullCleanString(name);
}

public boolean getValidate()
{
    return NullUtil.falseIfNull(validate);
}

public void setValidate(boolean validate)
{
    this.validate = validate;
}

public Long getApplicationId()
{
    return applicationId;
}

public GwtFriendlyUuid getPersonProfileId()
{
    return personProfileId;
}

public void setPersonProfileId(GwtFriendlyUuid uid)
{
    this.personProfileId = uid;
}

public Object getDefaultValue()
{
    return defaultValue;
}

public String getDefaultValueAsString()
{
    return defaultValue;
}

protected void setDefaultValue(Object defaultValue)
{
    // The default is kept only as text: setDefaultValue(42) stores "42" and null clears it. So
    // getDefaultValue and getDefaultValueAsString return the same String here.
    this.defaultValue = (defaultValue == null ? null : defaultValue.toString());
}

/**
 * Set the default value from its string form.
 * 
 * @param defaultValueAsString
 */
protected abstract void setDefaultValueFromString(String defaultValueAsString);

/**
 * Create a property value with the default values that is linked to this property.
 */
public abstract PropertyValue createPropertyValue(String uniqueId);

/**
 * Checks whether the default value is set.
 * 
 * @return true if the default value has been set, false otherwise
 */
public boolean isDefaultValueSet()
{
    // Calls the overridable getDefaultValue, so a subclass that overrides it changes this answer
    // too.
    return null != this.getDefaultValue();
}

/**
 * Set the property name
 * 
 * @param name
 *            The property name
 */
@Override
public void setName(String name)
{
    this.name = name;
}

/**
 * Set the id for the Application to which this property belongs
 * 
 * @param applicationId
 *            The applicationId
 */
public void setApplicationId(Long applicationId)
{
    this.applicationId = applicationId;
}

/**
 * @return the system
 */
public boolean isSystem()
{
    return NullUtil.falseIfNull(system);
}

/**
 * @param system
 *            the system to set
 */
public void setSystem(boolean system)
{
    this.system = system;
}

}
