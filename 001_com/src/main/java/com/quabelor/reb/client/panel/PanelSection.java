package com.quabelor.reb.client.panel;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A section on a message panel. Groups related items together.
 */
public class PanelSection extends AbstractModelWithUuid implements HasOrder {

	private static final long serialVersionUID = -1858101060047667827L;

	private long messagePanelId;

	private short order = UNINITIALIZED_ORDER;

	private PanelSectionType sectionType;

	private GwtFriendlyUuid currentScenarioId;
	private String title;
	
	private boolean collapsed;	
	private boolean visible;

	private List<PanelSectionItem> items = new ArrayList<>();
	private List<String> languages = new ArrayList<>();

	private static final short UNINITIALIZED_ORDER = -1;

	// Texts used by toString, stored XOR-encoded and decoded at class load
	private static final String[] TEXTS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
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
					key = 19;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 89;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@SuppressWarnings("unused")
	private PanelSection() {}

	public PanelSection(long messagePanelId, String title, PanelSectionType sectionType) 
	{
		this.messagePanelId = messagePanelId;
		this.sectionType = sectionType;
		this.title = title;
	}

	/**
	 * Creates a section of type {@link PanelSectionType#CUSTOM_SECTION CUSTOM_SECTION}.
	 * @param messagePanelId The id of the message panel that this section belongs to.
	 * @param sectionName The title of this section on the message panel.
	 */
	public PanelSection(long messagePanelId, String sectionName) 
	{ 
		this(messagePanelId, sectionName, PanelSectionType.CUSTOM_SECTION); 
	}
	

	/**
	 * 
	 * @return The id of the message panel that this section belongs to.
	 */
	public long getMessagePanelId() 
	{
		return messagePanelId;
	}

	public void setMessagePanelId(long messagePanelId) 
	{
		this.messagePanelId = messagePanelId;
	}

	@Override
	public short getOrderforDAO()
	{
		return order;
	}

	@Override
	public void setOrderForDAO(short order)
	{
		this.order = order;
	}

	/**
	 * @return The current title of this section on a message panel. 
	 */
	public String getTitle() 
	{
		return title;
	}
	
	public PanelSectionType getSectionType() 
	{
		return sectionType;
	}
	
	public short getSectionTypeDBValue()
	{
		return sectionType.getDBTypeId();
	}
	
	public void setSectionTypeDBValue(short dbValue) 
	{
		sectionType = PanelSectionType.createFromDbValue(dbValue);
	}

	/**
	 * @param title The title to use for this section on a message panel.
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * Gets the visibility of a given panel section. A section of type
	 * {@link com.quabelor.reb.client.panel.PanelSectionType#CUSTOM_SECTION CUSTOM_SECTION} is always visible.
	 * Otherwise the section is visible if any of its items is visible, or, when it has no items,
	 * according to its own flag.
	 * @return <code>true</code> if the panel section is visible, otherwise <code>false</code>
	 */
	public boolean isVisible()
	{
		switch(sectionType)
		{
			case CUSTOM_SECTION:
				return true;
		}
		
		List<PanelSectionItem> items = getItems();
		
		if(items != null && !items.isEmpty())
		{
			for(PanelSectionItem item : items)
			{
				if (item.isVisible()) 
				{
					return item.isVisible();
				}
			}
			
			return false;
		}
		
		return visible;
	}
	
	/**
	 * Set the visibility of a given panel section. The value cascades to all of the
	 * items contained within the section.
	 *
	 */
	public void setVisible(boolean visible)
	{
		switch(sectionType)
		{
			case CUSTOM_SECTION:
				this.visible = true;
				break;
				
			default:
				break;
		}

		List<PanelSectionItem> items = getItems();
		if(items != null)
		{
			for (PanelSectionItem item : items)
			{
	   		    item.setVisible(visible);                
	        }
		}
	
		this.visible = visible;
	}
	

	/**
	 * @return <code>true</code> if this section is collapsed by default
	 */
	public boolean isCollapsed() 
	{
		return collapsed;
	}
	
	/**
	 * Change whether this section should default to collapsed or expanded
	 * @param collapsed <code>true</code> if this section should default to collapsed
	 */
	public void setCollapsed(boolean collapsed) 
	{
		this.collapsed = collapsed;
	}

	/**
	 * Retrieve the contents of this section.
	 * @return An unmodifiable list containing the contents of this section.
	 */
	public List<PanelSectionItem> getItems() 
	{
		return Collections.unmodifiableList(items);
	}

	public List<PanelSectionItem> getItemsForUpdate() 
	{
		return items;
	}

	/**
	 * Insert an item into this section.
	 * @param newIndex The position to put the item within the section. Valid values are:
	 * <ul>
	 * <li> 0 to add the item to the beginning 
	 * <li> {@link java.util.List#size() size()} to add to the end
	 * <li> 1 to {@link java.util.List#size() size()} - 1, to add before an item
	 * </ul> 
	 * Any invalid values will result in the item being added to the end of the section. 
	 * @param item The item to add
	 */
	public void addItem(int newIndex, PanelSectionItem item) 
	{
		// add at end if invalid index
		if ((newIndex < 0) || (newIndex > items.size())) 
		{
			newIndex = items.size();
		}
		item.setPanelSection(this);
		items.add(newIndex, item);
	}
	
	/**
	 * Gets the section item that contains a property instance
	 * @param property The property instance to look for
	 * @return The section item holding the provided Property instance or <code>null</code> if no such item is found
	 */
	public PanelSectionItem getPropertySectionItemHolding(Property property)
	{
		PanelSectionItem propertySectionItem = null; 

		for (PanelSectionItem psi : items)
		{
			if (psi.getProperty().equals(property))
			{
				propertySectionItem = psi;
				break;
			}

		}

		return propertySectionItem;
	}

	/**
	 * Remove an item from this section. The item will only be removed if it is currently 
	 * in this section.
	 * @param item The item to remove
	 */
	public void removeItem(PanelSectionItem item) 
	{
		items.remove(item);
	}

	public void cleanCollections() 
	{
		// clean out the item collection
		items = new ArrayList<>(items);
	}


	@Override
	public String toString() 
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(TEXTS[5]);
		sb.append(TEXTS[1]).append(messagePanelId);
		sb.append(TEXTS[8]).append(order);
		sb.append(TEXTS[0]).append(NullUtil.nullSafeToString(title)).append('\'');
		sb.append(TEXTS[4]).append(NullUtil.nullSafeToString(sectionType));
		sb.append(TEXTS[3]).append(collapsed);
		sb.append(TEXTS[6]).append(visible);
		sb.append(TEXTS[2]);
		sb.append(TEXTS[7]).append(languages);
		boolean first = true;
		for (PanelSectionItem item : items) 
		{
			if (first) 
			{
				first = false;
			} 
			else 
			{
				sb.append("\n");
			}
			sb.append(item);
		}
		sb.append('}');
		return sb.toString();
	}
	
	public void setCurrentScenarioId(GwtFriendlyUuid currentScenarioId) 
	{
		this.currentScenarioId = currentScenarioId;
	}
	
	public GwtFriendlyUuid getCurrentScenarioId() 
	{
		return currentScenarioId;
	}
}
