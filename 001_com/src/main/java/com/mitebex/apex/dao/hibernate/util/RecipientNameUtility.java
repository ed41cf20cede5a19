/*
 * Builds a display name for a recipient from its category and name parts. The six-argument method
 * turns the type string into a RecipientCategory and hands off to one private builder per kind of
 * recipient. The seven-argument overload wraps that result and adds a qualifier after a separator.
 * All separator texts come from the TEXTS table, which is filled once at class load by decode.
 */
package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.foundation.utility.StringUtility;

public class RecipientNameUtility
{
	private static final String[] TEXTS = { decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Delegates to the six-argument overload. When that returns null, StringBuilder.append writes
	 * the literal text "null" before the separator and qualifier.
	 */
	public String getRecipientName(String qualifier, String recipientType, String targetName, String teamDetail, String firstName, String lastName, String deviceName) 
	{
		String prefix = getRecipientName(recipientType, targetName, teamDetail, firstName, lastName, deviceName);
		StringBuilder recipientNameBld = new StringBuilder().append(prefix);
		
		return recipientNameBld.append(TEXTS[3]).append(qualifier).append("").toString();
	}
	
	
	public String getRecipientName(String recipientType, String targetName, String teamDetail, String firstName, String lastName, String deviceName)
	{
		RecipientCategory category;
		
		if (recipientType != null)
		{
			// A type equal to TEXTS[2] skips the category lookup and reaches the final return
			// null. Any other string must name a RecipientCategory constant, or valueOf throws
			// IllegalArgumentException.
			if (!recipientType.equals(TEXTS[2]))
			{
				category = RecipientCategory.valueOf(recipientType);
				// GROUP, DYNAMIC_TEAM and any unlisted category use only the target name. TEAM
				// adds the team detail, and PERSON and DEVICE start from first and last name.
				switch (category)
				{
					case GROUP:
						return buildTargetRecipientName(targetName);
					case TEAM:
						return buildTeamRecipientName(targetName, teamDetail);
					case DYNAMIC_TEAM:
						return buildTargetRecipientName(targetName);
					case PERSON:
						return buildPersonRecipientName(firstName, lastName, targetName);
					case DEVICE:
						return buildDeviceRecipientName(firstName, lastName, deviceName);
					default:
						return buildTargetRecipientName(targetName);
				}
			}
		}
		else
		{
			return null;
		}
		
		return null;
	}
	
	
	
	
	private String buildTargetRecipientName(String targetName)
	{		
		// When StringUtility reports the target name empty, an empty string is returned in its
		// place.
		return StringUtility.isEmptyString(targetName) ? "" : targetName;
	}
	
	
	private String buildTeamRecipientName(String teamName, String teamDetail)
	{
		// The team name is appended unchecked, so a null team name becomes the text "null".
		StringBuilder recipientNameBld = new StringBuilder().append(teamName);
		if (!StringUtility.isEmptyString(teamDetail))
		{
			recipientNameBld.append(TEXTS[0]).append(teamDetail);
		}
				
		return recipientNameBld.toString();
	}
	
	
	private String buildPersonRecipientName(String firstName, String lastName, String targetName)
	{
		// First and last name are joined by one space; a null part is written as "null".
		StringBuilder recipientNameBld = new StringBuilder().append(firstName).append(" ").append(lastName);
		if (!StringUtility.isEmptyString(targetName))
		{
			recipientNameBld.append(TEXTS[1]).append(targetName).append("");
		}
		return recipientNameBld.toString();
	}
	
	
	private String buildDeviceRecipientName(String firstName, String lastName, String deviceName)
	{
		StringBuilder recipientNameBld = new StringBuilder().append(firstName).append(" ").append(lastName);
		if (!StringUtility.isEmptyString(deviceName))
		{
			recipientNameBld.append(TEXTS[0]).append(deviceName);
		}
		
		return recipientNameBld.toString();
	}
	
	// the text constants are stored masked with a rotating five-value XOR key
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		// Each char is XORed with a key picked by its position mod 5; for example index 7 gives 7
		// % 5 = 2, so key 107. The result is interned.
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 107;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
