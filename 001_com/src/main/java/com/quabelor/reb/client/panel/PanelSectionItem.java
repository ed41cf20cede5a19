package com.quabelor.reb.client.panel;

import com.quabelor.reb.client.SectionItem;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

/**
 * One item in a message panel section on a message panel.
 */
public class PanelSectionItem extends AbstractModelWithUuid implements SectionItem
{
	private static final long serialVersionUID = -7964337046344112149L;

	private Property property;
	private PanelSection panelSection;

	private boolean multiLine = false;
	private boolean required = false;
	private boolean visible;
	private boolean includeInCallbacks = false;

	private short order;

	// Texts stored XOR-encoded and decoded at class load
	private static final String[] TEXTS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 62;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@SuppressWarnings("unused")
	private PanelSectionItem() {}

	public PanelSectionItem(Property property) 
	{
		NullUtil.assertNotNull(property, TEXTS[0]);
		this.property = property;
	}




	@Override
	public Property getProperty() 
	{
		return property;
	}

	public void setProperty(Property property) 
	{
		this.property = property;
	}

	public PanelSection getPanelSection() 
	{
		return panelSection;
	}

	public void setPanelSection(PanelSection panelSection)
	{
		this.panelSection = panelSection;
	}

	@Override
	public boolean isMultiLine() 
	{
		return multiLine;
	}

	public void setMultiLine(boolean multiLine)
	{
		this.multiLine = multiLine;
	}

	@Override
	public boolean isRequired() 
	{
		return required;
	}

	public void setRequired(boolean required) 
	{
		this.required = required;
	}
	
	
	/**
	 * Identifies if this item is visible or not.  If this value returns <code>true</code> then it is
	 * visible, otherwise it is not visible.
	 * @return <code>true</code> if the property is visible, otherwise <code>false</code>
	 */
	public boolean isVisible()
	{
		return visible;
	}
	
	
	/**
	 * Sets the visibility of a property item.
	 * @param visible The visibility of the property.
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public short getOrder() 
	{
		return order;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(TEXTS[2]);
		sb.append(TEXTS[1]).append(getUuid());
		sb.append(TEXTS[8]).append(order);
		sb.append(TEXTS[5]).append(property.getName());
		sb.append(TEXTS[7]).append(panelSection == null ? TEXTS[3] : panelSection.getId());
		sb.append(TEXTS[9]).append(required);
		sb.append(TEXTS[4]).append(multiLine);
		sb.append(TEXTS[6]).append(visible);
		sb.append('}');
		return sb.toString();
	}
	
	
	
	public boolean isIncludeInCallbacks()
	{
		return includeInCallbacks;
	}

	
	
	public void setIncludeInCallbacks(boolean includeInCallbacks)
	{
		this.includeInCallbacks = includeInCallbacks;
	}
}
