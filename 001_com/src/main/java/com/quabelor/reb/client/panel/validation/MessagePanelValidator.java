/*
 * Validates a message panel: the lengths of its name and description, the device filter, and
 * whether the handling-options section agrees with the other sections. Most section checks find
 * the HANDLING_OPTIONS section with getHandlingSection, then find items by property-name prefix
 * with getItemByName. isOptionVisible then reports whether a given event value is shown in the
 * on-event list. Each public validate method builds and returns its own ValidationResult. The only
 * data shared between calls are the static message strings and DIGITS_EXP.
 */
package com.quabelor.reb.client.panel.validation;

import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.properties.ListPossibleValue;
import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates the Message Panel's fields
 *
 * */
public class MessagePanelValidator implements Serializable {
	private static final String[] STRINGS = new String[11];

	static {
		STRINGS[0] = "".intern();
		STRINGS[1] = "".intern();
		STRINGS[2] = "".intern();
		STRINGS[3] = "".intern();
		STRINGS[4] = "".intern();
		STRINGS[5] = "".intern();
		STRINGS[6] = "".intern();
		STRINGS[7] = "".intern();
		STRINGS[8] = "".intern();
		STRINGS[9] = "".intern();
		STRINGS[10] = "".intern();
	}

	/**
	 * Pattern that isDigits matches the trimmed value against.
	 */
	private static String DIGITS_EXP = "".intern();

    public ValidationResult validateName(MessagePanel messagePanel) {
        String name = messagePanel.getName();
        ValidationResult result = new ValidationResult(STRINGS[7]);

        // An empty name returns at once, so the length message is never added on top of the
        // empty-name message.
        if (ValidationHelper.isEmpty(name)) {
            result.addErrorMessage(STRINGS[8]);
            return result;
        }

        if (ValidationHelper.isExceedMaxChars(name, 100)) {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(100));
            result.addErrorMessage(STRINGS[6], params);
        }
        return result;
    }

    public ValidationResult validateDescription(MessagePanel messagePanel) {
        String description = messagePanel.getDescription();
        ValidationResult result = new ValidationResult(STRINGS[0]);

        // The description has no emptiness rule; only a length above 2000 adds a message, with
        // 2000 passed as its parameter.
        if (ValidationHelper.isExceedMaxChars(description, 2000)) {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(2000));
            result.addErrorMessage(STRINGS[6], params);
        }        
        return result;
    }

    public ValidationResult validateHasConference(List<PanelSection> panelSections) {
        ValidationResult result = new ValidationResult(STRINGS[0]);

        boolean hasConferenceBridge = false;
        
        // The rest of the check runs only when some section is a CONFERENCE_BRIDGE and a handling
        // section exists.
        hasConferenceBridge = validateHasType(panelSections, PanelSectionType.CONFERENCE_BRIDGE);
        
        if (hasConferenceBridge) {
            PanelSection handlingSection = getHandlingSection(panelSections);
            if (handlingSection != null) {
                // The on-event item is looked up by the STRINGS[3] prefix, and its possible values
                // carry their own visibility flags.
                ListTextProperty onEvent = (ListTextProperty) getItemByName(handlingSection, STRINGS[3]).getProperty();
                boolean hasForwarding = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK));
                boolean hasCollect = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.HANG_UP));
                boolean hasForwardingAsk = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT_AND_CALLBACK));
                boolean hasForwardingConf = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT));
                // The only accepted combination is hang-up visible with callback, content and
                // content-and-callback all hidden; any other combination adds STRINGS[5].
                if (hasForwarding || hasForwardingConf || hasForwardingAsk || !hasCollect) {
                    result.addErrorMessage(STRINGS[5]);
                }
            }
        }
        return result;
    }

    public boolean validateHasType(List<PanelSection> panelSections, PanelSectionType panelSectionType){
        boolean hasSectionType = false;
        
        // The scan stops at the first section of the requested type and returns false for an empty
        // list.
        for (PanelSection panelSection : panelSections) {
            if (panelSection.getSectionType() == panelSectionType) {
                hasSectionType = true;
                break;
            }
        }
        return hasSectionType;
    }
    
    public ValidationResult validateRequirePasswordPossiblyOn(List<PanelSection> panelSections) {
        ValidationResult result = new ValidationResult(STRINGS[0]);

        PanelSection handlingSection = getHandlingSection(panelSections);
        if (handlingSection != null) {
            PanelSectionItem requirePasswordItem = getItemByName(handlingSection, STRINGS[4]);
            ListTextProperty onEvent = (ListTextProperty) getItemByName(handlingSection, STRINGS[3]).getProperty();
            boolean hasForwarding = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK));
            boolean hasCollect = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.HANG_UP));

            // A visible require-password item is an error when neither the callback option nor the
            // hang-up option is visible.
            if (requirePasswordItem.isVisible() && !hasForwarding && !hasCollect) {
                result.addErrorMessage(STRINGS[2]);
            }
        }
        return result;
    }

    public ValidationResult validateRequirePasswordDefaultOn(List<PanelSection> panelSections) {
        ValidationResult result = new ValidationResult(STRINGS[0]);

        PanelSection handlingSection = getHandlingSection(panelSections);
        if (handlingSection != null) {
            PanelSectionItem requirePasswordItem = getItemByName(handlingSection, STRINGS[4]);
            ListTextProperty onEvent = (ListTextProperty) getItemByName(handlingSection, STRINGS[3]).getProperty();
        	boolean hasForwardingAsk = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT_AND_CALLBACK));
        	boolean hasForwardingConf = isOptionVisible(onEvent, VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT));

            if (!requirePasswordItem.isVisible()) {
                // This branch is reached only when the item is hidden, so its Boolean default
                // decides whether a password is required.
                boolean requirePasswordOn = (Boolean) requirePasswordItem.getProperty().getDefaultValue();
                if (requirePasswordOn) {
                	if(hasForwardingAsk) {
                		result.addErrorMessage(STRINGS[9]);
                	}
                	
                	// The content check runs only if the content-and-callback check added nothing,
                	// so STRINGS[9] is added at most once even when both options are visible.
                	if(!result.isError()) {
                		if(hasForwardingConf) {
                			result.addErrorMessage(STRINGS[9]);
                		}
                	}
                    
                }
            }
        }
        return result;
    }

    /**
     * Returns the first item whose property name starts with the given prefix, or null when no
     * item matches.
     */
    private PanelSectionItem getItemByName(PanelSection section, String name) {
        PanelSectionItem panelSectionItem = null;
        for (PanelSectionItem item : section.getItems()) {
            if (item.getProperty().getName().startsWith(name)) {
                panelSectionItem = item;
                break;
            }
        }
        return panelSectionItem;
    }

    /**
     * True only when a possible value equals optionValue and is marked visible; a matching value
     * that is hidden counts as absent.
     */
    private boolean isOptionVisible(ListTextProperty onEvent, String optionValue) {
        boolean bShow = false;

        for (ListPossibleValue listItem : onEvent.getPossibleValues()) {
            if (listItem.getValue().equals(optionValue) && listItem.isVisible()) {
                bShow = true;
                break;
            }
        }
        return bShow;
    }

    /**
     * Returns the first HANDLING_OPTIONS section, or null when the list has none.
     */
    private PanelSection getHandlingSection(List<PanelSection> panelSections) {
        PanelSection handlingSection = null;
        for (PanelSection panelSection : panelSections) {
            if (panelSection.getSectionType() == PanelSectionType.HANDLING_OPTIONS) {
                handlingSection = panelSection;
                break;
            }
        }
        return handlingSection;
    }

	public ValidationResult validateHandlingSection(List<PanelSection> panelSections) {
		ValidationResult result = new ValidationResult(STRINGS[0]);
		
		PanelSection handlingSection = getHandlingSection(panelSections);
        if (handlingSection != null) {
        	// Only DURATION items with a non-null default are checked, and STRINGS[1] is added
        	// once for each item whose leading part fails isDigits.
        	for (PanelSectionItem item : handlingSection.getItems()) {
        		if(item.getProperty().getBaseType() == PropertyBaseType.DURATION) {
        			String value = item.getProperty().getDefaultValueAsString();
        			if(value != null) {
        				String filterValue = value.substring(0, value.indexOf(""));
            			if(!isDigits(filterValue)) {
            				result.addErrorMessage(STRINGS[1]);
            			}
        			}
        		}
        	} 
        }
        
		return result;
	}
	/**
	 * Null, empty and whitespace-only values give false. Any other value is trimmed before
	 * matching, so " 12 " is tested as "12".
	 */
	public static boolean isDigits(String value) {
		boolean bool = false;
        if(!isEmptyString(value)) {
        	bool = value.trim().matches(DIGITS_EXP);
        }
        return bool;
	}
	
	public static boolean isEmptyString(String value) {
		// Null, "" and "   " all count as empty.
		return value == null || value.length() == 0 || value.trim().length() == 0;
	}

	public ValidationResult validateDeviceFilter(DeviceFilter filter) {
		ValidationResult result = new ValidationResult(STRINGS[0]);
		
		// The filter passes when it has selected devices or visible devices; the message is added
		// only when it has neither.
		if(filter.hasSelectedDevices() || filter.hasVisibleDevices()) {
			
		} else {
			result.addErrorMessage(STRINGS[10]);
		}
		
		return result;
	}
}
