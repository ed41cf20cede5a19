/*
 * Holds the choices and visibility flags of an option-handling panel (priority, expiration, voice
 * options and four switches) and turns them into a string map for sending on. The constructor
 * either copies defaults from a profile panel or uses fixed fallbacks. With a panel, it first
 * fills the static default map from the panel's items, then reads the fields from that map using
 * panel-specific keys, then collects the voice options the panel lets the user pick. Labels and
 * map keys come from the TEXTS table, which is built once when the class loads.
 */
package com.quabelor.reb.client.deploy;

import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.properties.ListPossibleValue;
import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.scenario.RebScenarioOptionHandling;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptionHandling implements Serializable {

	private static final long serialVersionUID = 5705823055008107011L;

	//These attributes represent the input choices for the option handling panel
	private boolean overrideDeviceRest;
	private boolean bypassPhoneIntro;
	private boolean requirePhonePassword;
	private String voiceOptions;
	private boolean escalationOverride;
	private String priority;
	private String expiration;
	private DurationDisplayType expirationUnit;
	private Set<VoiceMailOptions> possibleVoiceOptions = new HashSet<VoiceMailOptions>();

	//These attributes represent whether each of the choices should be visible or not
	private boolean priorityVisible;
	private boolean expirationVisible;
	private boolean voiceOptionsVisible;
	private boolean overrideDeviceRestVisible;
	private boolean escalationOverrideVisible;
	private boolean bypassPhoneIntroVisible;
	private boolean requirePhonePasswordVisible;

	/**
	 * Kept only for callers; no method here reads it.
	 */
	private RebScenarioOptionHandling storedOptionHandling = null;

	//Labels and property keys, stored encoded
	private static final String[] TEXTS = new String[23];

	static {
		for (int i = 0; i < TEXTS.length; i++) {
			TEXTS[i] = decode("");
		}
	}

	/**
	 * Static, so it is shared by every instance and never cleared: entries from earlier panels
	 * stay, and a later panel with the same property name overwrites them.
	 */
	private static Map<String, String> defaultValueMap = new HashMap<String, String>();

	/**
	 * XORs each character with a key that cycles through five values by position (position 7 uses
	 * the key for 7 % 5 = 2), then interns the result so equal texts share one String.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 90;
					break;
				default:
					mask = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public OptionHandling(){
		this(null);
	}

	/**
	 * The order matters: populateDefaultValues reads defaultValueMap, so
	 * populateDefaultHandlingValueMap must run first. Without a panel, possibleVoiceOptions stays
	 * empty.
	 */
	public OptionHandling(final PanelSection profilePanel) {
		if (profilePanel != null) {
			populateDefaultHandlingValueMap(profilePanel.getItems());
			populateDefaultValues(profilePanel);
			populatePossibleVoiceOptions(profilePanel);
		} else {
			//Use the default values when there is no profile panel
			this.priority = NotificationPriority.MEDIUM.toPriority().getName();
			this.expiration = String.valueOf(3);
			this.expirationUnit = DurationDisplayType.HOURS;
			this.requirePhonePassword = false;

			this.voiceOptions = VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK);
		}
	}

	/**
	 * For single-select list properties, each possible value marked default is put under the
	 * property name, so if several are marked the last one wins. Any other property stores its
	 * default as a string. Returns the shared static map itself, not a copy. A null or empty list
	 * leaves it unchanged.
	 */
	public static Map<String, String> populateDefaultHandlingValueMap(final List<PanelSectionItem> items) {
		if ((items != null) && (items.size() > 0)) {
			for (PanelSectionItem curItem : items) {
				if (curItem.getProperty().getBaseType() == PropertyBaseType.LIST_TEXT_SINGLE_SELECT) {
					for (ListPossibleValue curPossibleValue : ((ListTextProperty) curItem.getProperty())
							.getPossibleValues()) {
						if (curPossibleValue.isDefault()) {
							defaultValueMap.put(curItem.getProperty().getName(),
									curPossibleValue.getValue());
						}
					}
				} else {
					defaultValueMap.put(curItem.getProperty().getName(),
							curItem.getProperty().getDefaultValueAsString());
				}
			}
		}
		return defaultValueMap;
	}

	/**
	 * The switch entries are added only when voiceOptions is not null, but the voiceOptions entry
	 * is always added, even with a null value.
	 */
	public Map<String, String> getOptionHandlingMap() {
		final Map<String, String> result = new HashMap<String, String>();
		if (voiceOptions != null) {
			result.put(TEXTS[14], String.valueOf(overrideDeviceRest));
			result.put(TEXTS[13], String.valueOf(bypassPhoneIntro));
			result.put(TEXTS[10], String.valueOf(requirePhonePassword));
			result.put(TEXTS[9], String.valueOf(escalationOverride));
		}
		result.put(TEXTS[11], voiceOptions);
		result.put(TEXTS[15], priority);
		// Expiration is sent in seconds: "3" with a unit gives three times that unit's seconds
		// multiplier. A non-integer expiration throws NumberFormatException, and a null unit
		// throws NullPointerException.
		result.put(TEXTS[12], String.valueOf(Integer.parseInt(expiration) *
				expirationUnit.getSecondsMultiplier()));
		return result;
	}

	@Override
	public String toString() {
		// Builds one "label value" line per field. The visibility flags and the possible voice
		// options are left out.
		final StringBuilder result = new StringBuilder(	TEXTS[0] );
		result.append( TEXTS[3] ).append( overrideDeviceRest ).append( "\n" );
		result.append( TEXTS[1] ).append( bypassPhoneIntro ).append( "\n" );
		result.append( TEXTS[2] ).append( requirePhonePassword ).append( "\n" );
		result.append( TEXTS[8] ).append( escalationOverride ).append( "\n" );
		result.append( TEXTS[7] ).append( priority ).append( "\n" );
		result.append( TEXTS[6] ).append( expiration ).append( "\n" );
		result.append( TEXTS[5] ).append( expirationUnit ).append( "\n" );
		result.append( TEXTS[4] ).append( voiceOptions ).append( "\n" );
		return result.toString();
	}

	/**
	 * Each key is a fixed prefix followed by the panel's message panel id. A missing key falls
	 * back to the same values the no-panel constructor uses.
	 */
	private void populateDefaultValues(final PanelSection profilePanel) {
		String result;

		result = OptionHandling.defaultValueMap.get(TEXTS[19] + profilePanel.getMessagePanelId());
		this.priority = result == null ?
				NotificationPriority.MEDIUM.toPriority().getName() : result;

		// The stored value holds the amount and the unit in one string and is split at the index
		// found below.
		result = OptionHandling.defaultValueMap.get(TEXTS[17] + profilePanel.getMessagePanelId());
		if (result != null) {
			final int expirationUnitIndex = result.indexOf( "" );
			this.expiration = result.substring( 0, expirationUnitIndex );
			// The unit text is uppercased and must match a DurationDisplayType constant name, or
			// valueOf throws IllegalArgumentException.
			this.expirationUnit =
					DurationDisplayType.valueOf(result.substring(expirationUnitIndex + 1).toUpperCase());
		} else {
			this.expiration = String.valueOf(3);
			this.expirationUnit = DurationDisplayType.HOURS;
		}

		result = OptionHandling.defaultValueMap.get(TEXTS[20] + profilePanel.getMessagePanelId());
		// Boolean.valueOf gives true only for "true" in any case; any other text gives false.
		this.requirePhonePassword = result == null ?
				false : Boolean.valueOf(result).booleanValue();

		result = OptionHandling.defaultValueMap.get(TEXTS[16] + profilePanel.getMessagePanelId());
		this.voiceOptions = result == null ?
				VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK) : result;

		result = OptionHandling.defaultValueMap.get(TEXTS[21] + profilePanel.getMessagePanelId());
		overrideDeviceRest = result == null ?
				false : Boolean.valueOf(result).booleanValue();

		result = OptionHandling.defaultValueMap.get(TEXTS[18] + profilePanel.getMessagePanelId());
		bypassPhoneIntro = result == null ?
				false : Boolean.valueOf(result).booleanValue();

		result = OptionHandling.defaultValueMap.get(TEXTS[22] + profilePanel.getMessagePanelId());
		this.escalationOverride = result == null ?
				false : Boolean.valueOf(result).booleanValue();
	}

	/**
	 * Uses the first item whose property name matches the voice-options key. That property is cast
	 * to ListTextProperty, so a property of another type throws ClassCastException.
	 */
	private void populatePossibleVoiceOptions(final PanelSection profilePanel) {
		ListTextProperty voiceOptions = null;
		for (PanelSectionItem item : profilePanel.getItems()) {
			if (item.getProperty().getName().equals(TEXTS[16] + profilePanel.getMessagePanelId())) {
				voiceOptions = (ListTextProperty) item.getProperty();
				break;
			}
		}
		if (voiceOptions != null) {
			for (ListPossibleValue p : voiceOptions.getPossibleValues()) {
				// Only values marked visible that VoiceMailOptions.getValue recognises are added.
				// Unrecognised values are skipped, and repeats merge because the field is a set.
				if (p.isVisible()) {
					VoiceMailOptions v = VoiceMailOptions.getValue(p.getValue());
					if (v != null) {
						possibleVoiceOptions.add(v);
					}
				}
			}
		}
	}

	public boolean isOverrideDeviceRest() {
		return overrideDeviceRest;
	}

	public void setOverrideDeviceRest(boolean overrideDeviceRest) {
		this.overrideDeviceRest = overrideDeviceRest;
	}

	public boolean isBypassPhoneIntro() {
		return bypassPhoneIntro;
	}

	public void setBypassPhoneIntro(boolean bypassPhoneIntro) {
		this.bypassPhoneIntro = bypassPhoneIntro;
	}

	public boolean isRequirePhonePassword() {
		return requirePhonePassword;
	}

	public void setRequirePhonePassword(boolean requirePhonePassword) {
		this.requirePhonePassword = requirePhonePassword;
	}

	public String getVoiceOptions() {
		return voiceOptions;
	}

	public void setVoiceOptions(String voiceOptions) {
		this.voiceOptions = voiceOptions;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public boolean isEscalationOverride() {
		return escalationOverride;
	}

	public void setEscalationOverride(boolean escalationOverride) {
		this.escalationOverride = escalationOverride;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public DurationDisplayType getExpirationUnit() {
		return expirationUnit;
	}

	public void setExpirationUnit(DurationDisplayType expirationUnit) {
		this.expirationUnit = expirationUnit;
	}

	/**
	 * Returns the live set, so changes a caller makes to it also change this object.
	 */
	public Set<VoiceMailOptions> getPossibleVoiceOptions() {
		return possibleVoiceOptions;
	}

	/**
	 * Replaces the set reference instead of copying its contents, so later changes to the argument
	 * show up here.
	 */
	public void setPossibleVoiceOptions(Set<VoiceMailOptions> possibleVoiceOptions) {
		this.possibleVoiceOptions = possibleVoiceOptions;
	}

	/**
	 * The visibility flags are false unless a caller sets them; nothing in this class sets them.
	 */
	public boolean isPriorityVisible() {
		return priorityVisible;
	}

	public void setPriorityVisible(boolean priorityVisible) {
		this.priorityVisible = priorityVisible;
	}

	public boolean isExpirationVisible() {
		return expirationVisible;
	}

	public void setExpirationVisible(boolean expirationVisible) {
		this.expirationVisible = expirationVisible;
	}

	public boolean isVoiceOptionsVisible() {
		return voiceOptionsVisible;
	}

	public void setVoiceOptionsVisible(boolean voiceOptionsVisible) {
		this.voiceOptionsVisible = voiceOptionsVisible;
	}

	public boolean isOverrideDeviceRestVisible() {
		return overrideDeviceRestVisible;
	}

	public void setOverrideDeviceRestVisible(boolean overrideDeviceRestVisible) {
		this.overrideDeviceRestVisible = overrideDeviceRestVisible;
	}

	public boolean isEscalationOverrideVisible() {
		return escalationOverrideVisible;
	}

	public void setEscalationOverrideVisible(boolean escalationOverrideVisible) {
		this.escalationOverrideVisible = escalationOverrideVisible;
	}

	public boolean isBypassPhoneIntroVisible() {
		return bypassPhoneIntroVisible;
	}

	public void setBypassPhoneIntroVisible(boolean bypassPhoneIntroVisible) {
		this.bypassPhoneIntroVisible = bypassPhoneIntroVisible;
	}

	public boolean isRequirePhonePasswordVisible() {
		return requirePhonePasswordVisible;
	}

	public void setRequirePhonePasswordVisible(boolean requirePhonePasswordVisible) {
		this.requirePhonePasswordVisible = requirePhonePasswordVisible;
	}

	public RebScenarioOptionHandling getStoredOptionHandling() {
		return storedOptionHandling;
	}

	public void setStoredOptionHandling(RebScenarioOptionHandling storedOptionHandling) {
		this.storedOptionHandling = storedOptionHandling;
	}
}
