/*
 * Turns an application message request into a new event. The header's required fields are asserted
 * first. Properties, recipients and the device filter are then validated in that order, and a
 * failing group is thrown as a ValidationException. Header data, option handling and property
 * values are flattened into one string map keyed by decoded constants, and text recordings become
 * runtime resources along the way. The map goes to the event service, after which audit entries
 * are saved for event creation and for each response choice, and any recordings are tied to the
 * new event id. The services used here must be injected through the setters before
 * sendApplicationMessage is called.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.RebEventCreateMessage;
import com.mitebex.apex.audit.messages.ResponseDefinedMessage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.services.messaging.VoiceMessageService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.deploy.ConferenceBridge;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DocumentUpload;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.properties.Translation;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.ListUtil;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.services.activityupdates.ActivityUpdatesService;
import com.quabelor.reb.services.panel.MessagePanelService;
import com.quabelor.reb.services.properties.PropertyService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ApplicationMessageDeliveryServiceImpl implements ApplicationMessageDeliveryService {

	// Target Names
	private static final String RECIPIENTS_TARGET_NAME;


	// Device Filter
	private static final String DEVICE_FILTER;

	// data members
	private EventService eventService;
	private PropertyService propertyService;
	private MessagePanelService messagePanelService;
	private AuditService auditService;
	private ActivityUpdatesService activityUpdatesService;
	private ResourceService resourceService;
	private VoiceMessageService voiceMessageService;

	/**
	 * Holds the decoded messages and map keys, which the code refers to only by index, so entries
	 * must keep their positions. The array has 26 entries, indexed 0 to 25.
	 */
	private static final String[] STRINGS;
	static {
		// Runs once at class load and decodes each constant with the key in decode below.
		DEVICE_FILTER = decode("");
		RECIPIENTS_TARGET_NAME = decode("");
		STRINGS = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("")
		};
	}


	/**
	 * Returns the id of the created event. In recipients-only mode a fixed flag pair is added to
	 * the map, and the requestor name and site names are left out.
	 */
	@Override
	public long sendApplicationMessage(ApplicationMessageHeader applicationMessageHeader, List<PropertyValue> properties, Person requestor, boolean RECIPIENTS_ONLYmode) throws ValidationException {
		// Each required header field, including the recipient names and the option handling
		// priority, is checked before any validation runs, with its message taken from STRINGS.
		NullUtil.assertNotNull(applicationMessageHeader.getCompanyName(), STRINGS[5]);
		NullUtil.assertNotNull(applicationMessageHeader.getSenderTargetName(), STRINGS[10]);
		NullUtil.assertNotNull(applicationMessageHeader.getDomainName(), STRINGS[22]);
		NullUtil.assertNotNull(applicationMessageHeader.getRecipients(), STRINGS[24]);
		String targetNamesAsString = applicationMessageHeader.getRecipients().getTargetNamesAsString();
		NullUtil.assertNotNull(targetNamesAsString, STRINGS[24]);
		NullUtil.assertNotNull(applicationMessageHeader.getOptionHandling(), STRINGS[17]);
		NullUtil.assertNotNull(applicationMessageHeader.getOptionHandling().getPriority(), STRINGS[4]);

		// The validation groups run in this order and the first one with errors is thrown alone. A
		// request that fails both the property and the target-name checks therefore reports only
		// the property errors.
		ValidationResults validationResults = validateProperties(properties);
		if (validationResults.hasErrors()) {
			ValidationException validationException = new ValidationException();
			validationException.setValidationResults(validationResults);
			throw validationException;
		}
		// Target names were already asserted non-null above, so this check in practice catches
		// only an empty recipient string.
		ValidationResults targetNameResults = validateTargetNames(applicationMessageHeader.getCompanyName(), targetNamesAsString);
		if (targetNameResults.hasErrors()) {
			ValidationException validationException = new ValidationException();
			validationException.setValidationResults(targetNameResults);
			throw validationException;
		}

		ValidationResults deviceFilterResults = validateDeviceFilter(applicationMessageHeader.getDeviceFilter());		
		if (deviceFilterResults.hasErrors()) {
			ValidationException validationException = new ValidationException();
			validationException.setValidationResults(deviceFilterResults);
			throw validationException;
		}


		// convert header and properties info to map
		Hashtable<String,String> properties_map = new Hashtable<String,String>();
		// Hashtable rejects null keys and values with a NullPointerException, which is why
		// optional values are added only after a null or emptiness check.
		properties_map.put(STRINGS[20], applicationMessageHeader.getRecipients().getTargetNamesAsString());
		if (!StringUtility.isEmptyString(applicationMessageHeader.getEventTeams())) {
			properties_map.put(STRINGS[12], applicationMessageHeader.getEventTeams());
		}
		
		// whether the message was initiated through the web service
		properties_map.put(STRINGS[21], Boolean.toString(applicationMessageHeader.isWebServiceInitiated()));

		DeviceFilter deviceFilter = applicationMessageHeader.getDeviceFilter();
		if(deviceFilter!=null) {
			String deviceFilterString = deviceFilter.getSelectedDeviceNamesAsString();
			if (deviceFilterString != null && !deviceFilterString.isEmpty()) {
				properties_map.put(STRINGS[14], deviceFilterString);
			}
		}
		
		Map<String, String> opHdlMap = applicationMessageHeader.getOptionHandling().getOptionHandlingMap();
		// Option handling entries are copied after the recipient, team, web-service and device
		// entries, so they overwrite those on a shared key, and any later put overwrites them in
		// turn.
		properties_map.putAll(opHdlMap);

		List<String> resourceIds = new ArrayList<String>();
		// Null entries in the list are skipped.
		for (PropertyValue property: properties) {
			if (property != null) {
				if (property instanceof TextPropertyValue) {
					TextPropertyValue textPropertyValue = (TextPropertyValue) property;
					List<Translation> translations = textPropertyValue.getValue();
					for (Translation translation : translations) {
						String translationValue = NullUtil.nullCleanString(translation.getValue());
						if (!translationValue.isEmpty()) {
							// One entry is added per language with non-empty text. A property with
							// English and French translations therefore adds two keys, each built
							// from STRINGS[18], the property name and the language.
							String key = STRINGS[18] + property.getProperty().getName() + "" + translation.getLanguage();
							properties_map.put(key, translation.getValue());
						}
					}

					// A recording name is replaced by the id of a runtime resource created from
					// it, and that id, not the name, is stored in the map.
					String resourceId = textPropertyValue.getRecordingName();
					if (resourceId != null) {						
						// create a runtime resource for the recording
						resourceId = resourceService.createRuntimeResourceForRebScenarios(resourceId);
						
						// remember the resource so its event id can be set later
						resourceIds.add(resourceId);
						
						properties_map.put(STRINGS[19] + property.getProperty().getName(), resourceId);
					}
				} else {
					String propertyValue = property.getValueAsString();
					if (StringUtility.isEmptyString(propertyValue)) {
						// Other property types are stored by their string form, with a null or
						// empty value stored as "" so the Hashtable accepts it.
						propertyValue = "";
					}
					properties_map.put(STRINGS[16] + property.getProperty().getName(), propertyValue);
				}
			}
		}

		if (RECIPIENTS_ONLYmode) {
			properties_map.put(STRINGS[7], STRINGS[8]);
		}

		// A bridge object alone marks the event as having a conference bridge. Its id is passed on
		// only when it parses as a long, so "1234" gives 1234, while "abc" leaves the id null but
		// the flag true.
		boolean conferenceBridgeExists = false;
		Long conferenceBridgeId = null;

		ConferenceBridge conferenceBridge = applicationMessageHeader.getConferenceBridge();
		if (conferenceBridge != null) {
			conferenceBridgeExists = true;
			
			String conferenceId = conferenceBridge.getConferenceId();
			if (conferenceId != null) {
				try {
					conferenceBridgeId = Long.parseLong(conferenceId);
				} catch (NumberFormatException ignored) {
					// a non-numeric conference id leaves the bridge id unset
				}
			}
			
		}
		
		// Each callback is forwarded only when it is non-empty.
		if (!StringUtility.isEmptyString(applicationMessageHeader.getEventStatusCallback())) {
			properties_map.put(STRINGS[13], applicationMessageHeader.getEventStatusCallback());
		}
		if (!StringUtility.isEmptyString(applicationMessageHeader.getDeliveryStatusCallback())) {
			properties_map.put(STRINGS[23], applicationMessageHeader.getDeliveryStatusCallback());
		}
		if (!StringUtility.isEmptyString(applicationMessageHeader.getResponseStatusCallback())) {
			properties_map.put(STRINGS[15], applicationMessageHeader.getResponseStatusCallback());
		}
		addFileAttachments(applicationMessageHeader.getDocumentUpload(), properties_map);

		if (!RECIPIENTS_ONLYmode) {
			if (requestor != null) {
				properties_map.put(STRINGS[6], requestor.getFullName());
			}
			// Site names are joined into a single value only when the list is present and
			// non-empty.
			if (applicationMessageHeader.getSiteNames() != null && !applicationMessageHeader.getSiteNames().isEmpty()) {
				properties_map.put(STRINGS[11], ListUtil.listToString(applicationMessageHeader.getSiteNames(), ""));
			}
		}
		// The event is created only after all validation has passed. The audit and voice message
		// updates below run after it exists because they need its id.
		Event event = eventService.addEvent(
				applicationMessageHeader.getCompanyId(), 
				applicationMessageHeader.getCompanyName(), 
				applicationMessageHeader.getApplicationName(), 
				applicationMessageHeader.getMessagePanelName(), 
				applicationMessageHeader.getSenderTargetName(), 
				applicationMessageHeader.getDomainName(), 
				applicationMessageHeader.getMessagePanelId(), 
				applicationMessageHeader.getPresentationId(), 
				properties_map, 
				conferenceBridgeExists, 
				conferenceBridgeId);
		
		//save an audit entry for rebeventcreate message
		AlarmPointAuditEvent auditEvent = ProcessAuditEvent.createEvent(event.getId(), AlarmPointAuditEventType.REB_EVENT_CREATE,  event.getCompanyId());
		// The timeout is read from the option handling map in seconds and converted to
		// milliseconds, so 300 becomes 300000. The value must be present and numeric, or parseLong
		// throws a NumberFormatException after the event has already been added.
		long eventTimeoutMillis = Long.parseLong(opHdlMap.get(STRINGS[9])) * 1000;
		auditEvent.setTokenMessage(new RebEventCreateMessage(System.currentTimeMillis(), eventTimeoutMillis ).getTokenMessage());
		auditService.saveOrUpdateAuditEvent(auditEvent);
		
		
		//save an audit entry for each defined response message
		List<ResponseChoice> responseChoices = messagePanelService.getPresentationById(applicationMessageHeader.getPresentationId()).getResponseChoices();
		for(ResponseChoice response: responseChoices) {
			auditEvent = ProcessAuditEvent.createEvent(event.getId(), AlarmPointAuditEventType.RESPONSE_DEFINED,  event.getCompanyId());
			auditEvent.setTokenMessage(new ResponseDefinedMessage(response).getTokenMessage());
			auditService.saveOrUpdateAuditEvent(auditEvent);
		}
		
		//Update Voice message with Event id
		if(!resourceIds.isEmpty()){
			voiceMessageService.updateEventIdForRuntimeVoiceMessages(event.getId(), resourceIds);
		}

		return event.getId();
	}


	/**
	 * Returns an empty result set when names are present. Otherwise it returns one RECIPIENT error
	 * keyed by RECIPIENTS_TARGET_NAME.
	 */
	private ValidationResults validateTargetNames(String companyName, String targetNamesAsString) {		
		ValidationResults validationResults = new ValidationResults();
		if (targetNamesAsString == null || targetNamesAsString.isEmpty()) {
			// Bad data
			ValidationResult validationResult = new ValidationResult(RECIPIENTS_TARGET_NAME, ValidationResult.Type.RECIPIENT);
			validationResult.addMessage(ValidationResult.Status.ERROR, STRINGS[0], null);
			validationResults.addResult(validationResult);
		}		

		return validationResults;
	}


	/**
	 * Verify at least one device is selected.
	 */
	private ValidationResults validateDeviceFilter(DeviceFilter deviceFilter) {
		ValidationResults validationResults = new ValidationResults();
		// A null filter means no filtering and passes. Only a filter that is present with nothing
		// selected is an error.
		if(deviceFilter!=null && !deviceFilter.hasSelectedDevices()) {
			ValidationResult validationResult = new ValidationResult(DEVICE_FILTER, ValidationResult.Type.DEVICEFILTER);
			validationResult.addMessage(ValidationResult.Status.ERROR, STRINGS[25], null);
			validationResults.addResult(validationResult);
		}
		return validationResults;
	}


	private ValidationResults validateProperties(List<PropertyValue> properties) throws ValidationException {
		// Delegates entirely to the property service, and the caller checks the returned results
		// for errors.
		ValidationResults validationResults = propertyService.validateProperties(properties);
		return validationResults;
	}


	/*
	 * Dependency injection methods
	 */
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}


	public void setPropertyService(PropertyService propertyService) {
		this.propertyService = propertyService;
	}


	public void setMessagePanelService(MessagePanelService messagePanelService) {
		this.messagePanelService = messagePanelService;
	}


	public AuditService getAuditService() {
		return auditService;
	}


	public void setAuditService(AuditService auditService) {
		this.auditService = auditService;
	}


	public void setActivityUpdatesService(
			ActivityUpdatesService activityUpdatesService) {
		this.activityUpdatesService = activityUpdatesService;
	}


	public void setResourceService(ResourceService resourceService){
		this.resourceService = resourceService;
	}



	public void setVoiceMessageService(VoiceMessageService voiceMessageService) {
		this.voiceMessageService = voiceMessageService;
	}


	private void addFileAttachments(DocumentUpload documentUpload, Hashtable<String, String> properties_map) {
		// Attachments are added only when the upload has a non-empty path and at least one
		// filename. Otherwise the map is left unchanged.
		if (documentUpload != null && !StringUtility.isEmptyString(documentUpload.getFilepath()) && documentUpload.getFilenames() != null && documentUpload.getFilenames().size() != 0) {
			properties_map.put(STRINGS[2], documentUpload.getFilepath());
			List<String> filenames = documentUpload.getFilenames();
			String filenamesList;
			// Three entries are written: the path, a fixed empty value under STRINGS[3], and all
			// filenames combined into one string by ListUtil.listToString.
			properties_map.put(STRINGS[3], "");
			filenamesList = ListUtil.listToString(filenames, "");
			properties_map.put(STRINGS[1], filenamesList);
		}
	}


	// Constant strings are stored XOR-encoded with a repeating five character key
	private static String decode(String encoded) {
		char[] ca = encoded.toCharArray();
		for (int index = 0, length = ca.length; index < length; index++) {
			// This key differs from the one in ApplicationMessageDAO, so each class can decode
			// only its own constants. Here index 0 and index 5 use '{', and index 8 uses 'E'.
			ca[index] ^= (index % 5 == 0) ? '{' : (index % 5 == 1) ? '?' : (index % 5 == 2) ? 'u' : (index % 5 == 3) ? 'E' : 'a';
		}
		return new String(ca).intern();
	}
}
