package com.quabelor.reb.client.panel;

import com.quabelor.reb.client.properties.PropertyBasicInfo;
import com.quabelor.reb.helper.NullUtil;

/**
 * A {@link com.quabelor.reb.client.panel.VoiceScriptStep} that plays a Property.
 * 
 */
public class PlayPropertyStep extends VoiceScriptStep
{
	private PropertyBasicInfo property;

	/**
	 * Creates an instance without a property. Set the property to make the object complete.
	 */
	public PlayPropertyStep()
	{
		super(VoiceScriptStepType.PLAY_PROPERTY);
	}

	/**
	 * Create a new object for the given property
	 * 
	 * @param property
	 *            The property
	 */
	public PlayPropertyStep(PropertyBasicInfo property)
	{
		this();
		setProperty(property);
	}

	/**
	 * Return the property for this step
	 * 
	 * @return The property
	 */
	public PropertyBasicInfo getProperty()
	{
		return property;
	}

	/**
	 * Sets the property for this step. An exception is thrown if the property is null.
	 * 
	 * @param property
	 *            The property
	 */
	public final void setProperty(PropertyBasicInfo property)
	{
		NullUtil.assertNotNull(property, TEXT);
		this.property = property;
	}
	
	// Text stored XOR-encoded and decoded at class load
	private static final String TEXT = decode("");

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 104;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
