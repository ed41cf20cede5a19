/*
 * Manages message panels: it validates and saves them, gives new panels their default sections,
 * rewrites a panel's ordered sections and the device filter tied to them, and answers read
 * queries, mostly by passing them to injected DAOs. createOrUpdateMessagePanel validates the panel
 * before saving it, then adds sections through saveOrUpdateSection, which fills an empty
 * handling-options section with system properties from populateHandlingSectionProperties.
 * savePanelSections deletes the sections and saves them again, persisting item properties and
 * syncing or deleting the device filter, and then prunes orphaned scenario values. Property-use
 * checks look for a formatted token in the presentation's email, subject and SMS text, then fall
 * back to voice script steps. The DAOs and scenario service come in through setters and must be
 * set before any method that uses them.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DeviceName;
import com.quabelor.reb.client.deploy.DeviceNameGroup;
import com.quabelor.reb.client.panel.DeviceGroupType;
import com.quabelor.reb.client.panel.MessagePanel;
import com.quabelor.reb.client.panel.MessagePanelDevice;
import com.quabelor.reb.client.panel.MessagePanelDeviceFilter;
import com.quabelor.reb.client.panel.MessagePanelDeviceGroup;
import com.quabelor.reb.client.panel.MessagePanelRecipient;
import com.quabelor.reb.client.panel.PanelSection;
import com.quabelor.reb.client.panel.PanelSectionItem;
import com.quabelor.reb.client.panel.PanelSectionType;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.properties.BooleanProperty;
import com.quabelor.reb.client.properties.ConferenceBridgeProperty;
import com.quabelor.reb.client.properties.DurationProperty;
import com.quabelor.reb.client.properties.ListPossibleValue;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.properties.SingleSelectListTextProperty;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.deploy.ApplicationMessageUtil;
import com.quabelor.reb.services.properties.PropertyDAO;
import com.quabelor.reb.services.properties.PropertyServerSideFactory;
import com.quabelor.reb.services.scenario.RebScenarioService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagePanelServiceImpl implements MessagePanelService{
	
    /**
     * Format template with one argument, the property UUID; getPropertyToken fills it in to build
     * the token searched for in presentation texts.
     */
    private static final String PROPERTY_TOKEN;

	/**
	 * Indexed name table. Entries 0 to 7 are prefixes that get the panel id appended to name the
	 * handling-option properties, and entries 8 to 10 are the names given to the conference bridge
	 * placeholder properties.
	 */
	private static final String[] strings;

	// the string constants are stored XOR-encoded and decoded once on class load
	static {
		PROPERTY_TOKEN = decode("");
		strings = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("")};
	}

	/**
	 * Each character is XORed with a key picked by its position mod 5, so the keys 65, 15, 60, 83
	 * and 48 repeat every five characters. Because XOR undoes itself, running the same keys over
	 * the output restores the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Example: the character at index 7 gives 7 % 5 = 2, so it takes key 60, and index 10
			// wraps back to case 0 and takes key 65.
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance across the class.
		return new String(chars).intern();
	}
	
	private RebScenarioService rebScenarioService;
	private MessagePanelDAO messagePanelDAO;
	private MessagePanelRecipientDAO messagePanelRecipientDAO;
	private RecipientDAO recipientDAO;
	private MessagePanelDeviceFilterDAO messagePanelDeviceFilterDAO;

	/**
	 * Both validators are built once per service instance, and the panel validator is given this
	 * service.
	 */
	private final MessagePanelServerSideValidator	validator = new MessagePanelServerSideValidator(this);
	private final ResponseChoiceServerSideValidator	responseChoiceValidator = new ResponseChoiceServerSideValidator();
	
	private PropertyDAO propertyDAO;

	/**
	 * @return the messagePanelRecipientDAO
	 */
	public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
		return messagePanelRecipientDAO;
	}

	/**
	 * @return the rebScenarioService
	 */
	public RebScenarioService getRebScenarioService() {
		return rebScenarioService;
	}

	/**
	 * @param rebScenarioService the rebScenarioService to set
	 */
	public void setRebScenarioService(RebScenarioService rebScenarioService) {
		this.rebScenarioService = rebScenarioService;
	}

	/**
	 * @param messagePanelRecipientDAO the messagePanelRecipientDAO to set
	 */
	public void setMessagePanelRecipientDAO(MessagePanelRecipientDAO messagePanelRecipientDAO) {
		this.messagePanelRecipientDAO = messagePanelRecipientDAO;
	}

	/**
	 * @param recipientDAO the recipientDAO to set
	 */
	public void setRecipientDAO(RecipientDAO recipientDAO) {
		this.recipientDAO = recipientDAO;
	}

	/**
	 * @return the recipientDAO
	 */
	public RecipientDAO getRecipientDAO() {
		return recipientDAO;
	}

	/**
	 * @param messagePanelDAO the messagePanelDAO to set
	 */
	public void setMessagePanelDAO(MessagePanelDAO messagePanelDAO){
		this.messagePanelDAO = messagePanelDAO;
	}
	
	@Override
	public MessagePanel retrieveMessagePanelById(final long id) {
		return this.messagePanelDAO.getById(id);
	}
	
	@Override
	public String getMessagePanelNameById(long id) {
		return this.messagePanelDAO.getPanelNameById(id);
	}
	
	@Override
	public void deleteMessagePanelById(final long id) {
		messagePanelDAO.deleteSections(id);
		messagePanelDAO.deletePanelById(id);
	}
	
	@Override
	public MessagePanel createOrUpdateMessagePanel(Person creator, MessagePanel messagePanel) throws ValidationException {
		// Read before the save, so the choice to seed default sections follows the panel as it was
		// submitted, not the object the DAO returns.
		final boolean newlyCreated = messagePanel.isNew();
		final ValidationResults results = validator.validateMessagePanel(messagePanel);
		// Response-choice checks need the creator's preferred language code, so when the creator
		// is null only the panel validator runs.
		if (creator != null) {
            results.addResults(responseChoiceValidator.validateResponseChoices(messagePanel.getPresentation().getResponseChoices(),
            		creator.getPreferredLanguageCode()));
		}
		// Any error stops the call before anything is persisted, and the full result set travels
		// in the exception so every problem is reported at once.
		if (results.hasErrors()){
			ValidationException ve = new ValidationException();
			ve.setValidationResults(results);
			throw ve;
		}
		
		final MessagePanel savedMessagePanel = messagePanelDAO.saveMessagePanel(creator, messagePanel);
		// New panels get a visible recipients section at order 0 and a visible custom section at
		// order 1. Neither is HANDLING_OPTIONS, so saveOrUpdateSection stores them without adding
		// items.
		if (newlyCreated) {
			final PanelSection recipientSection = new PanelSection(savedMessagePanel.getId(), null,
					PanelSectionType.RECIPIENTS);
			recipientSection.setVisible(true);
			final PanelSection customSection = new PanelSection(savedMessagePanel.getId(), null,
					PanelSectionType.CUSTOM_SECTION);
			customSection.setVisible(true);
			saveOrUpdateSection(recipientSection, (short) 0);
			saveOrUpdateSection(customSection, (short) 1);
		}
		return savedMessagePanel;
	}
	
	@Override
	public List<MessagePanel> getPanelsByAppId(final long applicationId){
		return messagePanelDAO.getAllPanelsByApplication(applicationId);
	}
	
	@Override
	public List<MessagePanel> getPermittedPanelsFor(final Person person, final long applicationId) {
		return messagePanelDAO.getPermittedPanelsByApplication(person, applicationId);
	}

	@Override
	public List<MessagePanel> getWebservicePanelsByApplication(final Person person, final long applicationId){
		return messagePanelDAO.getWebservicePanelsByApplication(person, applicationId);
	}
	
	@Override
	public boolean isMessagePanelNameUnique(MessagePanel model) {
		return messagePanelDAO.isMessagePanelNameUnique(model);
	}
	
	@Override
	public void saveOrUpdateSection(PanelSection section, short order){
		// A handling-options section with no items is filled with the seven default system
		// properties before it is saved. A section that already has items is saved as it is.
		if (section.getSectionType() == PanelSectionType.HANDLING_OPTIONS) {
			populateHandlingSectionProperties(section);
		}
		messagePanelDAO.saveOrUpdatePanelSection(section, order);
	}
	
	@Override
	public void savePanelSections(final long panelId, final List<PanelSection> panelSections, final DeviceFilter deviceFilter) {
	    // Full replacement: every stored section of the panel is removed first, and the given list
	    // is then saved in list order.
	    messagePanelDAO.deleteSections(panelId);
	    boolean hasDeviceFilterSection = false;
	    for (short i = 0; i < panelSections.size(); i++) {
	        final PanelSection section = panelSections.get(i);
	        // The list index becomes the stored order, so the first section gets 0, the second 1,
	        // and so on.
	        section.setOrderForDAO(i);
	        final PanelSectionType sectionType = section.getSectionType();
	        if (sectionType == PanelSectionType.CUSTOM_SECTION) {
	            for (final PanelSectionItem sectionItem : section.getItems()) {
	                // Custom-section properties are persisted except hierarchy ones, and the value
	                // persist returns is discarded here. Handling-options items, below, replace
	                // their property with the returned one instead.
	                if (sectionItem.getProperty().getBaseType() != PropertyBaseType.HIERARCHY) {
	                    propertyDAO.persist(sectionItem.getProperty());
	                }
	            }
	        } else if (sectionType == PanelSectionType.HANDLING_OPTIONS) {
	            for (final PanelSectionItem sectionItem : section.getItems()) {
	                sectionItem.setProperty(propertyDAO.persist(sectionItem.getProperty()));
	            }
	        } else if (sectionType == PanelSectionType.DEVICE_FILTER) {
	            // Only the presence of a device-filter section triggers a sync with the
	            // deviceFilter argument. The flag remembers it for the cleanup after the loop.
	            hasDeviceFilterSection = true;
	            createOrUpdateMessagePanelDeviceFilter(section.getMessagePanelId(), deviceFilter);
	        }
	    }
	    messagePanelDAO.savePanelSections(panelId, panelSections);
	    // When the new layout has no device-filter section, any filter stored for the panel is
	    // deleted, so a stale filter does not outlive its section.
	    if (!hasDeviceFilterSection) {
	        messagePanelDeviceFilterDAO.deleteDeviceFilterByMessagePanelId(panelId);
	    }
	    // Runs after the sections are saved, so scenario values are pruned against the new layout.
	    rebScenarioService.deleteOrphanesScenarioPropertyValues(panelId);
	}
	
	@Override
	public List<PanelSection> getPanelSections(final Person person, final long messagePanelId) {
		final List<PanelSection> sections = messagePanelDAO.retrievePanelSections(messagePanelId);
		return sections;
	}
	
	@Override
	public List<PanelSection> getPanelCustomSections(final Person person, final long messagePanelId) {
		final List<PanelSection> sections = messagePanelDAO.retrievePanelCustomSections(messagePanelId);
		return sections;
	}
	
	@Override
	public PanelSection getHandlingPanelSection(final long panelId) {
		// Scans the sections in the order the DAO returns them and returns the first
		// handling-options section, or null if the panel has none.
		final List<PanelSection> panelSections = messagePanelDAO.retrievePanelSections(panelId);
		PanelSection handlingSection = null;
		for (final PanelSection section : panelSections) {
			if (section.getSectionType() == PanelSectionType.HANDLING_OPTIONS) {
				handlingSection = section;
				break;
			}
		}
		return handlingSection;
	}
	
	@Override
	public boolean hasSection(long messagePanelId, PanelSectionType sectionType) {
		return messagePanelDAO.hasSection(messagePanelId, sectionType);
	}
	
	@Override
	public List<Property> retrievePropertiesForTextMessageDesigner(long messagePanelId) {
		return this.messagePanelDAO.retrievePropertiesForTextMessageDesigner(messagePanelId);	
	}
	
	@Override
	public List<PanelSectionItem> retrievePanelSectionItemsForTextMessageDesigner(long messagePanelId) {
		return this.messagePanelDAO.retrievePanelSectionItemsForTextMessageDesigner(messagePanelId);
	}
	
	@Override
	public List<Property> retrieveAvailablePropertiesForAdd(long messagePanelId) {
		return this.messagePanelDAO.retrieveAvailablePropertiesForAdd(messagePanelId);
	}
	
	@Override
	public boolean isPropertyInUseByPresentation(Property model, PanelSection section, GwtFriendlyUuid propertyUuid) {
        final MessagePanel messagePanel = messagePanelDAO.getById(section.getMessagePanelId());
        final Presentation presentation = messagePanel.getPresentation();
		// The three presentation texts that may hold the property's token: email body, email
		// subject and SMS.
		List<String> texts = Arrays.asList(new String[] {presentation.getEmail(), presentation.getEmailSubject(), presentation.getSms()});
		String token = getPropertyToken(propertyUuid.getUuid());
		// A token found in any of the three texts counts as in use.
		boolean isInUse = ApplicationMessageUtil.isTokenExist(token, texts);
        // Voice script steps are queried only when no text holds the token. They are matched by
        // property id and presentation id rather than by UUID.
        if (! isInUse) {
            isInUse = messagePanelDAO.isPropertyInUseByVoiceScriptSteps(model.getId(), presentation.getId());
        }
		return isInUse;
	}
	
	@Override
	public boolean isPanelInUseByPresentation(PanelSection section) {
		// A conference-bridge section gets three placeholder properties, with id 0 and names from
		// strings 9, 8 and 10, inserted at positions 1 to 3 of the passed section itself, so that
		// those entries are checked along with its other items.
		if (section.getSectionType().equals(PanelSectionType.CONFERENCE_BRIDGE)) {
			section.addItem(1, new PanelSectionItem(new ConferenceBridgeProperty(0L, strings[9])));
			section.addItem(2, new PanelSectionItem(new ConferenceBridgeProperty(0L, strings[8])));
			section.addItem(3, new PanelSectionItem(new ConferenceBridgeProperty(0L, strings[10])));
		}
		
		// Stops at the first item whose property is in use. Each check reloads the panel through
		// isPropertyInUseByPresentation.
		for (PanelSectionItem item : section.getItems()) {
			if (isPropertyInUseByPresentation(item.getProperty(), section, item.getUuid())) {
				return true;
			}
		}
		
		return false;
	}
	
    private String getPropertyToken(String propertyId) {
    	// The UUID string is substituted into the template, so each property has its own token.
    	return String.format(PROPERTY_TOKEN, propertyId);
    }
    
	@Override
	public Presentation getPresentationById(long presentationId) {
		return this.messagePanelDAO.getPresentationById(presentationId);
	}
	
	@Override
	public boolean doesMessagePanelHaveSectionType(long messagePanelId, short sectionType) {
		return this.messagePanelDAO.doesMessagePanelHaveSectionType(messagePanelId, sectionType);
	}

	@Override
	public void updateMessagePanelOrder(List<Long> messagePanelIds) {
		this.messagePanelDAO.updateMessagePanelOrder(messagePanelIds);
	}
	
	@Override
	public MessagePanel retrieveMessagePanelByName(String messagePanelName, Long applicationId) {
		return this.messagePanelDAO.retrieveMessagePanelByName(messagePanelName, applicationId);
	}
	
	@Override
	public MessagePanelDeviceFilter retrieveDeviceFilterByMessagePanelId(final long messagePanelId) {
		return this.messagePanelDeviceFilterDAO.retrieveDeviceFilterByMessagePanelId(messagePanelId);
	}

	public void setPropertyDAO(PropertyDAO propertyDAO) {
		this.propertyDAO = propertyDAO;
	}
	
	@Override
	public PanelSection populateHandlingSectionProperties(PanelSection section) {
		// Populates only an empty section. A section that already has items is returned unchanged.
		// Otherwise the panel's application id scopes seven new system properties, each named with
		// a prefix plus the panel id, so panel 42 gives its priority property the name strings[6]
		// + "42".
		if (section.getItems().size() == 0) {
			final MessagePanel MessagePanel = retrieveMessagePanelById(section.getMessagePanelId());
			final long applicationId = MessagePanel.getApplicationId();
			
			
		// Priority
			final SingleSelectListTextProperty textProperty = (SingleSelectListTextProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.LIST_TEXT_SINGLE_SELECT, strings[6] + section.getMessagePanelId());
		
			// Three priority choices, low, medium and high, with only medium carrying the true
			// flag.
			textProperty.setPossibleValues(Arrays.asList(
				new ListPossibleValue(NotificationPriority.LOW.getFormattedName(), false),
				new ListPossibleValue(NotificationPriority.MEDIUM.getFormattedName(), true),
				new ListPossibleValue(NotificationPriority.HIGH.getFormattedName(), false)));
			textProperty.setSystem(true);
		// Duration
			final DurationProperty durationProperty = (DurationProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.DURATION, strings[0] + section.getMessagePanelId());
		
			// The duration default is parsed from strings[2] followed by the formatted name of
			// HOURS.
			durationProperty.setDefaultValueFromString(strings[2] + DurationDisplayType.HOURS
				.getFormattedName());
			durationProperty.setSystem(true);
		// Boolean flags, all defaulting to false
			final BooleanProperty firstFlagProperty = (BooleanProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.BOOLEAN, strings[7] + section.getMessagePanelId());
		
			// All four boolean flags use the same pattern: default false and marked as system.
			firstFlagProperty.setDefaultValue(Boolean.FALSE);
			firstFlagProperty.setSystem(true);

			final BooleanProperty secondFlagProperty = (BooleanProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.BOOLEAN, strings[4] + section.getMessagePanelId());
		
			secondFlagProperty.setDefaultValue(Boolean.FALSE);
			secondFlagProperty.setSystem(true);

			final BooleanProperty thirdFlagProperty = (BooleanProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.BOOLEAN, strings[3] + section.getMessagePanelId());
		
			thirdFlagProperty.setDefaultValue(Boolean.FALSE);
			thirdFlagProperty.setSystem(true);

			final BooleanProperty fourthFlagProperty = (BooleanProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.BOOLEAN, strings[1] + section.getMessagePanelId());
		
			fourthFlagProperty.setDefaultValue(Boolean.FALSE);
			fourthFlagProperty.setSystem(true);
		// Voice Mail options
			final SingleSelectListTextProperty vmOptionsProperty = (SingleSelectListTextProperty) PropertyServerSideFactory.createProperty(applicationId,
				PropertyBaseType.LIST_TEXT_SINGLE_SELECT, strings[5] + section.getMessagePanelId());
		
			// Four voice-mail choices, with only CALLBACK carrying the true flag.
			vmOptionsProperty.setPossibleValues(Arrays.asList(
				new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT_AND_CALLBACK), false),
				new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.CONTENT), false),
				new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.CALLBACK), true),
				new ListPossibleValue(VoiceMailOptions.getEventValue(VoiceMailOptions.HANG_UP), false)));
			vmOptionsProperty.setSystem(true);
			
			PanelSectionItem priorityItem = new PanelSectionItem(textProperty);
			priorityItem.setVisible(true);
			
			PanelSectionItem durationItem = new PanelSectionItem(durationProperty);
			durationItem.setVisible(true);
			
			PanelSectionItem firstFlagItem = new PanelSectionItem(firstFlagProperty);
			firstFlagItem.setVisible(true);
			
			PanelSectionItem secondFlagItem = new PanelSectionItem(secondFlagProperty);
			secondFlagItem.setVisible(true);
			
			PanelSectionItem thirdFlagItem = new PanelSectionItem(thirdFlagProperty);
			thirdFlagItem.setVisible(true);
			
			PanelSectionItem fourthFlagItem = new PanelSectionItem(fourthFlagProperty);
			fourthFlagItem.setVisible(true);

			PanelSectionItem vmOptionsItem = new PanelSectionItem(vmOptionsProperty);
			vmOptionsItem.setVisible(true);
			
			// Items go in at fixed positions 0 to 6 in this order: priority, duration, the four
			// flags, then voice-mail options. The order here is the order the section displays and
			// stores.
			section.addItem(0, priorityItem);
			section.addItem(1, durationItem);
			section.addItem(2, firstFlagItem);
			section.addItem(3, secondFlagItem);
			section.addItem(4, thirdFlagItem);
			section.addItem(5, fourthFlagItem);
			section.addItem(6, vmOptionsItem);
		}
		
		return section;
	}
	
	@Override
	public void saveMessagePanelRecipients(final List<Long> recipientIds, final long messagePanelId, final GwtFriendlyUuid uuid) {
		// Replaces the panel's recipients: the loaded list is cleared, then each id is added in
		// the given order and the panel is saved.
		final MessagePanel MessagePanel = messagePanelDAO.getById(messagePanelId);
		MessagePanel.getRecipients().clear();
		for (final Long recipientId : recipientIds) {
			MessagePanel.addRecipient(recipientId);
		}
		messagePanelDAO.saveOrUpdate(MessagePanel);
		// With an empty recipient list, the section identified by the UUID is loaded, made visible
		// and saved separately.
		if (recipientIds.isEmpty()) {
            final PanelSection section = messagePanelDAO.getPanelSectionById(uuid);
            section.setVisible(true);
			messagePanelDAO.savePanelSection(section);
		}
	}
	
	private void createOrUpdateMessagePanelDeviceFilter(final long messagePanelId, final DeviceFilter devices) {
	    
	    // A null filter or a non-positive panel id leaves any stored filter untouched, so an
	    // unsaved panel never gets a filter row.
	    if (devices == null || messagePanelId <= 0) {
	        return;
	    }
	    // An existing filter is reused so that it is updated in place. A new one is created only
	    // when the panel has none.
	    MessagePanelDeviceFilter filter = retrieveDeviceFilterByMessagePanelId(messagePanelId);
	    if (filter == null) {
	        filter = new MessagePanelDeviceFilter(messagePanelId);
	    }
	    // Devices are gathered into a HashSet, so entries that MessagePanelDevice's equals treats
	    // as equal collapse into one.
	    final Set<MessagePanelDevice> messagePanelDevices = new HashSet<>();
        for (final Map.Entry<?, DeviceName> entry : devices.getAvailableDevices().entrySet()) {
            messagePanelDevices.add(new MessagePanelDevice(entry.getValue().getId(), entry.getValue().isSelected(), entry.getValue().isVisible()));
        }
        // The filter's collections are cleared and refilled in place instead of being replaced, so
        // the filter object being saved keeps its own collection instances.
        filter.getDevices().clear();
        filter.getDevices().addAll(messagePanelDevices);

        final Set<MessagePanelDeviceGroup> messagePanelDeviceGroups = new HashSet<>();
        for (final Map.Entry<?, DeviceNameGroup> entry : devices.getAvailableDeviceGroups().entrySet()) {
            // DeviceGroupType.valueOf throws IllegalArgumentException when a group name matches no
            // constant, and that aborts the filter update.
            messagePanelDeviceGroups.add(new MessagePanelDeviceGroup(DeviceGroupType.valueOf(entry.getValue().getName()),
                    entry.getValue().isSelected(), entry.getValue().isVisible()));
        }
        filter.getDeviceGroups().clear();
        filter.getDeviceGroups().addAll(messagePanelDeviceGroups);
	    // One save writes both the device set and the group set.
	    messagePanelDeviceFilterDAO.createOrUpdateMessagePanelDeviceFilter(filter);
	}

	@Override
	public boolean getCollapseFlag(final GwtFriendlyUuid uuid) {
		final PanelSection section = messagePanelDAO.getPanelSectionById(uuid);
		return section.isCollapsed();
	}

	@Override
	public List<Recipient> getRecipientsForMessagePanel(final long messagePanelId){
		final List<MessagePanelRecipient> recipientsList = messagePanelRecipientDAO.getMessagePanelRecipients(messagePanelId);
		final List<Recipient> recipients = new ArrayList<>();
        for (final MessagePanelRecipient recipient : recipientsList) {
            // Makes one recipient lookup per panel-recipient row, keeping the DAO's order.
            recipients.add(recipientDAO.getRecipient(recipient.getRecipientId().longValue()));
		}
		return recipients;
	}

	@Override
	public boolean isPanelAndApplicationActive(final long id) {
		return messagePanelDAO.isPanelAndApplicationActive(id);
	}
	
	@Override
	public String retrieveApplicationName(long applicationId) {
	    return messagePanelDAO.retrieveApplicationName(applicationId);
	}
	
	@Override
	public boolean isFaxEnabled(long messagePanelId) {
		return messagePanelDAO.isFaxEnabled(messagePanelId);
	}
	
	@Override
    public List<Recipient> getRecipientsByIds(Collection<Long> recipientIds) {
        return recipientDAO.getRecipientsByIds(recipientIds);
    }

	/**
	 * @param messagePanelDeviceFilterDAO the messagePanelDeviceFilterDAO to set
	 */
	public void setMessagePanelDeviceFilterDAO(MessagePanelDeviceFilterDAO messagePanelDeviceFilterDAO) {
		this.messagePanelDeviceFilterDAO = messagePanelDeviceFilterDAO;
	}

	@Override
	public boolean isMessagePanelDeployable(long id) {
		return this.messagePanelDAO.isMessagePanelDeployable(id);
	}
}
