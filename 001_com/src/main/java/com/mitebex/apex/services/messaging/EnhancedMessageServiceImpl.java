/*
 * Turns scenarios into enhanced messages, launches them as events, halts them, and reports
 * response tallies and fill counts. createEnhancedMessage copies a scenario's settings. launch
 * rebuilds a persisted message from its scenario and attaches an Event built by makeEvent. It may
 * clone the scenario's voice recording under a fresh phrase, persists the event before the
 * message, and queues the voice resource before injecting the event. Tally and fill methods read
 * response audit events, keep the most recent per key, and fall back to the notification tree on
 * AlarmPointInvalidDataException. Collaborators arrive through setters, and STRINGS, built at
 * class load, supplies keys, query text and fixed names.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.messages.ResponseMessage;
import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.component.communication.messages.SynchResourceMessage;
import com.mitebex.apex.component.communication.messages.SynchResourceMessageItem;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Conference;
import com.mitebex.apex.model.messaging.ConferenceBridgeType;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitorImpl;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateImpl;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateValue;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.EnhancedMessageResponseImpl;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioRecipient;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScenarioResponseImpl;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.messaging.VoiceMessageDependencyType;
import com.mitebex.apex.model.messaging.VoiceMessageImpl;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.NotificationResponse;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceItemImpl;
import com.mitebex.apex.model.resource.ResourceItemType;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.model.resource.ResourceValue;
import com.mitebex.apex.model.resource.ResourceValueImpl;
import com.mitebex.apex.services.ResourceServiceImpl;
import com.mitebex.apex.services.node.ConferenceService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.foundation.type.Priority;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.hibernate.SessionFactory;

/**
 * Holds no per-call state beyond its injected collaborators and the static STRINGS table. Storage
 * and messaging are handed to the DAOs and services in its fields, each reached through its getter
 * except sessionFactory.
 */
public class EnhancedMessageServiceImpl implements EnhancedMessageService
{
	/**
	 * Read only by getEnhancedMessageByEvent, which needs a Hibernate session already bound to the
	 * current context; the field has a setter but no getter.
	 */
	private SessionFactory sessionFactory;
    /**
     * Each collaborator below is injected through its setter and is never checked for null here,
     * so a call that reaches an unset one throws NullPointerException.
     */
    private EventService eventService;
    private NotificationService notificationService;
    private EnhancedMessageDAO enhancedMessageDAO;
    private MessageDAO messageDAO;
    private MessageDomainService messageDomainService;
    private VoiceMessageService voiceMessageService;
    private ResourceService resourceService;
    private ConferenceService conferenceService;
    private PersonService personService;

    /* Encoded string table, decoded once when the class is loaded */
    private static final String[] STRINGS;

    /**
     * Runs once at class load and fills STRINGS by XOR-ing every character of each entry with a
     * mask picked by the character's position modulo 5, so the five masks repeat every five
     * characters; for example position 7 gives 7 % 5 = 2 and mask 48, and position 10 starts the
     * cycle again with mask 26.
     */
    static
    {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };

        // The output keeps the input's length and order, so index n of STRINGS comes from entry n;
        // code below reads indexes 0 through 20, so all 21 entries must stay in place and in
        // order.
        STRINGS = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++)
        {
            // toCharArray returns a new array, so rewriting its characters leaves the literal in
            // the table untouched.
            char[] chars = encoded[index].toCharArray();

            for (int position = 0; position < chars.length; position++)
            {
                int mask;

                switch (position % 5)
                {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    default:
                        mask = 36;
                        break;
                }

                // XOR with the same mask applied twice gives back the starting character, so this
                // single step works in both directions for a given position.
                chars[position] = (char) (chars[position] ^ mask);
            }

            // intern returns the pooled instance, so equal results share one String object.
            STRINGS[index] = new String(chars).intern();
        }
    }

	/**
	 * Returns a new, unsaved EnhancedMessageImpl on every call; the scenario overload builds on
	 * it.
	 */
	public EnhancedMessage createEnhancedMessage()
    {
        return new EnhancedMessageImpl();
    }

	/**
	 * Builds an unsaved message from the scenario's settings, recipients, responses and selected
	 * predicates, with the launcher as launcher and as first monitor. The scenario must carry a
	 * message domain with an event domain, since both are dereferenced at once.
	 */
	public EnhancedMessage createEnhancedMessage(Scenario scenario, Person launcher)
	{
		EnhancedMessage enhancedMessage = createEnhancedMessage();

		MessageDomain messageDomain = scenario.getMessageDomain();

		enhancedMessage.setLauncher(launcher);

        // The incident id joins the message domain's name, its event domain's id and the domain's
        // next message number, in that order; nextMessageNumber is called once for every message
        // created here, whether or not it is later launched.
        enhancedMessage.setIncidentId(scenario.getMessageDomain().getName() + "" +
                                      messageDomain.getEventDomain().getId() + "" +
                                      getMessageDomainService().nextMessageNumber(messageDomain));

		// The settings from here to the recipient loop are plain copies from the scenario; launch
		// overwrites many of them with values taken from an already persisted message.
		enhancedMessage.setAdditionalFillCount(scenario.getAdditionalFillCount());
		enhancedMessage.setDescription(scenario.getDescription());
		enhancedMessage.setDuration(scenario.getDuration());
		enhancedMessage.setDurationDisplay(scenario.getDurationDisplay());
		enhancedMessage.setMessage(scenario.getMessage());
		enhancedMessage.setMessageDomain(messageDomain);
		enhancedMessage.setName(scenario.getName());
		enhancedMessage.setNotifyInitiation(scenario.isNotifyInitiation());
		enhancedMessage.setNotifyConclusion(scenario.isNotifyConclusion());
		enhancedMessage.setOrganization(scenario.getOrganization());
		enhancedMessage.setOverrideDeviceHandling(scenario.isOverrideDeviceHandling());
		enhancedMessage.setEscalationOverride(scenario.getEscalationOverride());
		enhancedMessage.setRequireAuthentication(scenario.isRequireAuthentication());
		enhancedMessage.setVoiceMailOptions(scenario.getVoiceMailOptions());
		enhancedMessage.setBypassPhoneIntro(scenario.isBypassPhoneIntro());
		enhancedMessage.setConferenceBridgeType(scenario.getConferenceBridgeType());
		enhancedMessage.setExternalBridgeNumber(scenario.getExternalBridgeNumber());
		enhancedMessage.setExternalConferencePhoneNumber(scenario.getExternalConferencePhoneNumber());
		enhancedMessage.setPauseBeforeBridgeNumber(scenario.getPauseBeforeBridgeNumber());
		enhancedMessage.setDialAfterBridgeNumber(scenario.getDialAfterBridgeNumber());
		enhancedMessage.setPriority(scenario.getPriority());
		enhancedMessage.setScenario(scenario);
		enhancedMessage.setUniqueRecipients(scenario.isUniqueRecipients());
		enhancedMessage.setEscalationOverride(scenario.getEscalationOverride());

		// Device filters
		enhancedMessage.setDeviceFilters(new HashSet<OrgDeviceName>(scenario.getDeviceFilters()));

		// Scenario attachments
		enhancedMessage.setAttachments(new HashSet<>(scenario.getAttachments()));

		// Each scenario recipient is added together with its scenario fill count, in the order the
		// scenario returns them.
		for(ScenarioRecipient scenarioRecipient : scenario.getRecipients())
		{
			enhancedMessage.addRecipient(scenarioRecipient.getRecipient(), scenarioRecipient.getFillCount());
		}

		// Bridge mode has two fixed responses, phone menu choices 1 and 2;
		// only the first one affects the fill
		if (!enhancedMessage.isConferenceBridge())
		{
            // Outside bridge mode each scenario response is wrapped in a new
            // EnhancedMessageResponseImpl; in bridge mode the scenario's own responses are not
            // used at all.
            for (ScenarioResponse scenarioResponse : scenario.getResponses())
            {
                enhancedMessage.addResponse(new EnhancedMessageResponseImpl(scenarioResponse));
            }
        }
        else
        {
            // The two ScenarioResponseImpl objects exist only to feed the
            // EnhancedMessageResponseImpl constructor; their names and descriptions come from
            // STRINGS entries 17 to 20.
            ScenarioResponse scenarioResponse = new ScenarioResponseImpl();

            scenarioResponse.setName(STRINGS[20]);
            scenarioResponse.setDescription(STRINGS[19]);
            scenarioResponse.setPhoneMenuChoice(1);
            scenarioResponse.setAffectsFill(true);

            ScenarioResponse scenarioResponse2 = new ScenarioResponseImpl();

            scenarioResponse2.setName(STRINGS[18]);
            scenarioResponse2.setDescription(STRINGS[17]);
            scenarioResponse2.setPhoneMenuChoice(2);
            scenarioResponse2.setAffectsFill(false);

            enhancedMessage.addResponse(new EnhancedMessageResponseImpl(scenarioResponse));
            enhancedMessage.addResponse(new EnhancedMessageResponseImpl(scenarioResponse2));
        }

        // Swaps in a HashMap copy of the responses that addResponse collected, so the message
        // holds a map of its own; its keys serve as the response triggers that the tally and fill
        // methods match without regard to case.
        enhancedMessage.setResponses(new HashMap<String,EnhancedMessageResponse>(enhancedMessage.getResponses()));

        // Configure messageMonitor with the scenario launcher
        enhancedMessage.addMonitor(new EnhancedMessageMonitorImpl(enhancedMessage, launcher));

        // Each selected scenario predicate becomes a message predicate tied to this message;
        // makeEvent later turns every predicate into an event commodity, and launch reads one of
        // them to set the event priority.
        for ( ScenarioPredicate scenarioPredicate : scenario.getSelectedScenarioPredicates())
        {
            enhancedMessage.addPredicate(new EnhancedMessagePredicateImpl(enhancedMessage, scenarioPredicate));
        }

		return enhancedMessage;
	}

	/**
	 * Returns whatever instance the DAO hands back; launch keeps and uses the returned instance,
	 * while haltEnhancedMessage ignores it and keeps working on the one it loaded.
	 */
	public EnhancedMessage attachEnhancedMessage(EnhancedMessage enhancedMessage)
	{
		return getEnhancedMessageDAO().attachEnhancedMessage(enhancedMessage);
	}
	
	public void persistEnhancedMessage(EnhancedMessage enhancedMessage)
	{
		getEnhancedMessageDAO().persistEnhancedMessage(enhancedMessage);
	}
	
	public void deleteEnhancedMessage(EnhancedMessage enhancedMessage)
	{
		getEnhancedMessageDAO().deleteEnhancedMessage(enhancedMessage);
	}

    public EnhancedMessagePredicate getEnhancedMessagePredicateById(long id)
    {
        return getEnhancedMessageDAO().getEnhancedMessagePredicateById(id);
    }

    /**
     * @param originatingEnhancedMessage
     * @return the eventId of the Event that this method creates based on the input enhanced message.
     */
    public long launch(EnhancedMessage originatingEnhancedMessage)
    {
    	// Plain launch: no pre-generated voice message, voice copying allowed, and no existing
    	// conference, so a bridge message gets a new hosted bridge.
    	return launch(originatingEnhancedMessage, null, false, null);
    }

    /**
     * @param originatingEnhancedMessage
     * @param preGeneratedVoiceMessage used when <code>skipVoiceMessage</code> is true or the scenario
     * has no voice message; otherwise it is replaced by a copy of the scenario's voice message. May be null.
     * @param skipVoiceMessage if this is true then there will be no audio file generated for this scenario.
     * This may be true even if <code>preGeneratedVoiceMessage</code> is not null.  
     * @param existingConferenceId id of a conference to reference, or null to create a hosted bridge.
     * @return the eventId of the Event that this method creates based on the input enhanced message.
     */
    public long launch(EnhancedMessage originatingEnhancedMessage, 
    				   VoiceMessage preGeneratedVoiceMessage, 
    				   boolean skipVoiceMessage, 
    				   Long existingConferenceId)
    {
        // Starts as the caller's object; for an already persisted message it is replaced below by
        // a fresh copy, and the launch then works only on that copy.
        EnhancedMessage enhancedMessage = originatingEnhancedMessage;

        /* If the supplied enhancedMessage has an id, then this must be a scenario launch.  Thus we
         * have to create a new one and copy over all relevant values from the supplied enhancedMessage. */
        if (enhancedMessage.getId() > 0L)
        {
            // Precondition: a persisted message must still reference its scenario, because the
            // copy is rebuilt from the scenario and only then overlaid with the message's own
            // settings.
            Scenario scenario = enhancedMessage.getScenario();

            EnhancedMessage newEnhancedMessage = createEnhancedMessage(scenario, enhancedMessage.getLauncher());

            // Settings held by the persisted message override the scenario defaults that
            // createEnhancedMessage just copied, so changes made on that message carry into the
            // new event.
            newEnhancedMessage.setPriority(enhancedMessage.getPriority());
            newEnhancedMessage.setDuration(enhancedMessage.getDuration());
            newEnhancedMessage.setDurationDisplay(enhancedMessage.getDurationDisplay());
            newEnhancedMessage.setOverrideDeviceHandling(enhancedMessage.isOverrideDeviceHandling());
            newEnhancedMessage.setRequireAuthentication(enhancedMessage.isRequireAuthentication());
            newEnhancedMessage.setVoiceMailOptions(enhancedMessage.getVoiceMailOptions());
            newEnhancedMessage.setEscalationOverride(enhancedMessage.getEscalationOverride());
            newEnhancedMessage.setNotifyInitiation(enhancedMessage.isNotifyInitiation());
            newEnhancedMessage.setNotifyConclusion(enhancedMessage.isNotifyConclusion());

            // Preserve the device filters and attachments of the supplied message
            newEnhancedMessage.setDeviceFilters(new HashSet<OrgDeviceName>(enhancedMessage.getDeviceFilters()));
            newEnhancedMessage.setAttachments(enhancedMessage.getAttachments());

            newEnhancedMessage.setConferenceBridgeType(enhancedMessage.getConferenceBridgeType());
            newEnhancedMessage.setExternalBridgeNumber(enhancedMessage.getExternalBridgeNumber());
            newEnhancedMessage.setExternalConferencePhoneNumber(enhancedMessage.getExternalConferencePhoneNumber());
            newEnhancedMessage.setPauseBeforeBridgeNumber(enhancedMessage.getPauseBeforeBridgeNumber());
            newEnhancedMessage.setDialAfterBridgeNumber(enhancedMessage.getDialAfterBridgeNumber());
            newEnhancedMessage.setIsTestMode(enhancedMessage.getIsTestMode());
            
            // Recipients of the supplied message are added to the collection that already holds
            // the scenario's recipients; the recipient objects themselves are shared between both
            // messages, not duplicated.
            for (EnhancedMessageRecipient eMR : enhancedMessage.getRecipients())
            {
                newEnhancedMessage.getRecipients().add(eMR);
            }

            // Each response is put under its own key, so a key the scenario already supplied is
            // replaced by the supplied message's response, and any other key is added.
            for (String responsePattern : enhancedMessage.getResponses().keySet())
            {
            	newEnhancedMessage.getResponses().put(responsePattern, enhancedMessage.getResponses().get(responsePattern));
            }

            enhancedMessage = newEnhancedMessage;
        }

        // Only overwritten once the event has been injected into the notification service, as the
        // last step.
        long eventId = -1L;

        // The event is built from the unsaved message, so its enhanced message id is set again
        // after attachEnhancedMessage returns the saved message.
        Event event = makeEvent(enhancedMessage);

        // The attached event is used from here on, since its id is needed for the message and for
        // the voice message dependency.
        event = getEventService().attachEvent(event);

        // The event id goes onto the message before the voice message step, because the voice
        // message's dependency id is read from the message further down.
        enhancedMessage.setCreationTime(new Date());
        enhancedMessage.setEventId(event.getId());

        // Precondition: the message must have a scenario even on the path that did not rebuild it,
        // because its voice message is read here.
        VoiceMessage voiceMessage = enhancedMessage.getScenario().getVoiceMessage();

        // The scenario recording is cloned only when skipping is off and the scenario has one;
        // otherwise preGeneratedVoiceMessage is used as passed in, possibly null.
        if ( !skipVoiceMessage && voiceMessage != null )
        {
        	long orgId = enhancedMessage.getOrganization().getId();
            // If the scenario voice message has no resource detail, the else branch drops any
            // voice message the caller supplied.
            ResourceItemDetail voiceMessageDetail = getResourceService().getResourceItemDetail(voiceMessage);

            if (voiceMessageDetail != null)
            {
                // A random UUID serves as both recording phrase and description, so each launch
                // gets a phrase and base file name of its own instead of the scenario's.
                String newPhrase = UUID.randomUUID().toString();
            	ResourceItemDetail resourceItemDetail = getResourceService().createResourceItemDetail();

                resourceItemDetail.setRecordingPhrase(newPhrase);
                resourceItemDetail.setDescription(newPhrase);
            	resourceItemDetail.setEventDomain(voiceMessageDetail.getEventDomain());
            	// Must follow setRecordingPhrase, because the file name is derived from the phrase
            	// just set.
            	resourceItemDetail.setBaseFileName(ResourceServiceImpl.buildRecordingFileName(resourceItemDetail.getRecordingPhrase()));
            	resourceItemDetail.setCacheable(voiceMessageDetail.isCacheable());
            	resourceItemDetail.setTransient(voiceMessageDetail.isTransient());
            	resourceItemDetail.setResourceItemType(ResourceItemType.MESSAGE);
            	// The copy belongs to the launching message's organization, while its event domain
            	// and its cacheable and transient flags come from the scenario recording.
            	resourceItemDetail.setOrgId(orgId);

                // Copy all of the resource folders and ResourceItems
            	for(ResourceItem origItem : voiceMessageDetail.getItems())
            	{
            		// Every item of the scenario recording is copied into a new ResourceItem in
            		// the same resource set, pointing at the new detail and at a new value holding
            		// the same bytes.
            		ResourceSet resourceSet = origItem.getResourceSet();
            		ResourceValue resourceValue = new ResourceValueImpl();

            		// The original value is attached first so its content can be read; its bytes
            		// are copied only when it holds a value, otherwise the new value stays empty.
            		getResourceService().attachResourceValue(origItem.getValue());

            		if(origItem.getValue().getValue() != null)
            		{
            			resourceValue.setValueInBytes(origItem.getValue().getValueInBytes());
            		}

            		// The attached instance returned here, not the local new one, is the value
            		// that goes into the item.
            		resourceValue = getResourceService().attachResourceValue(resourceValue);

            		// Reattach the resource set
            		getResourceService().attachResourceSet(resourceSet);

            		ResourceItem resourceItem = new ResourceItemImpl();

            		resourceItem.setResourceSet(resourceSet);
            		resourceItem.setDetail(resourceItemDetail);
            		resourceItem.setVersion(0);             //new outgoing messages will have a resource version of 0
            		resourceItem.setValue(resourceValue);

            		// Load the set type and the category type before saving
            		resourceItem.getResourceSet().getType();
            		resourceItem.getResourceSet().getResourceCategory().getType();

                    // Each item is saved and then announced through injectEventMessage with its
                    // own identifier, one item at a time.
                    getResourceService().saveOrUpdateResourceItem(resourceItem);

                    getResourceService().injectEventMessage(new ResourceIdentifier(resourceItem));
            	}

            	// The new voice message points at the fresh phrase and the organization id,
            	// keeping the scenario recording's domain and language.
            	preGeneratedVoiceMessage = new VoiceMessageImpl(resourceItemDetail.getRecordingPhrase(),
            										orgId,
            										voiceMessage.getDomain(),
            										voiceMessage.getLanguage());
            }
            else
            {
            	preGeneratedVoiceMessage = null;
            }
        }

        // Stays null unless a voice message is kept below; only a non-null message is injected at
        // the end.
        SynchResourceMessage message = null;

        // Reloads the event by id after the attach; this reloaded instance is the one edited and
        // persisted below.
        event = getEventService().getEvent(event.getId());
        // Only when a voice message is kept is it tied to the event through dependency type EVENT
        // and the message's event id, attached, set on the event, and described in a
        // SynchResourceMessage for later injection.
        if (preGeneratedVoiceMessage != null)
        {
        	preGeneratedVoiceMessage.setDependencyType(VoiceMessageDependencyType.EVENT.toString());
        	preGeneratedVoiceMessage.setDependencyId(enhancedMessage.getEventId());
        	getVoiceMessageService().attachVoiceMessage(preGeneratedVoiceMessage);
            event.setVoiceMessage(preGeneratedVoiceMessage);
            /* Create the synchronize resource message so that Notification knows about it.*/
            message = new SynchResourceMessage();
	        SynchResourceMessageItem item = new SynchResourceMessageItem();

	        /* Set the domain */
	        item.setDomain(preGeneratedVoiceMessage.getDomain());

	        /* Set the filename */
	        String fileName = ResourceServiceImpl.buildRecordingFileName(preGeneratedVoiceMessage.getPhrase());

	        /* Append the suffix unless the file name already ends with it */
	        if (!fileName.toUpperCase().endsWith(STRINGS[12]))
	        {
	            // The test compares an upper-cased file name, while the suffix is appended in
	            // lower case.
	            fileName += STRINGS[12].toLowerCase();
	        }

	        item.setItemIdentifier(fileName);
	        // The resource set type is chosen from the voice message's language.
	        item.setSetType(ResourceSetType.getVoiceLanguageSetType(preGeneratedVoiceMessage.getLanguage()));

	        message.addItem(item);
        }

        // The instance returned by attach is the one whose id and settings are used from here on.
        EnhancedMessage newEnhancedMessage = attachEnhancedMessage(enhancedMessage);

        // Replaces the id that makeEvent copied from the message before it was saved.
        event.setEnhancedMessageId(newEnhancedMessage.getId());

        // Three values for Notification: whether the message uses a conference bridge, whether
        // authentication is required, and the voice mail option's enum name, so
        // getVoiceMailOptions must not return null.
        event.getEventCommodity().addData(STRINGS[16], newEnhancedMessage.isConferenceBridge());
        event.getEventCommodity().addData(STRINGS[14], newEnhancedMessage.isRequireAuthentication());
        event.getEventCommodity().addData(STRINGS[15], newEnhancedMessage.getVoiceMailOptions().name());

        // When the predicate named by STRINGS[13] has values, the first value its iterator yields
        // becomes the event priority; Priority.valueOf throws IllegalArgumentException if that
        // value is not a Priority constant name.
        Predicate priorityPredicate = newEnhancedMessage.getPredicateByName(STRINGS[13]);

        if (priorityPredicate != null && !priorityPredicate.getValues().isEmpty())
        {
            Iterator<String> iter = priorityPredicate.getValues().iterator();
            event.setPriority(Priority.valueOf(iter.next()));
        }

        // Make sure device filters are ready for a possible dispatch by Notification
        attachDeviceFilterCommodity(event, newEnhancedMessage);

        // Conference Bridge Management...
        if (newEnhancedMessage.getConferenceBridgeType() == ConferenceBridgeType.QUABELOR_BRIDGE)
        {
            // If a received Conference Id exists, then we can reference that Conference in the Event...
            Conference conferenceBridge;
            // A supplied conference id is looked up; if the lookup finds nothing, the code falls
            // through to the hosted bridge below, the same as passing null. Long.parseLong of its
            // toString yields the same number as unboxing it.
            if (existingConferenceId != null) 
            { 
            	conferenceBridge = getConferenceService().findByConferenceId(Long.parseLong(existingConferenceId.toString()));
            }
            else
            {
            	conferenceBridge = null;
            }

            // Otherwise, a hosted Conference Bridge is created for the event...
            if (conferenceBridge == null)
            {
                // The hosted bridge is created from the event id alone; the event object gets no
                // conference set on this path.
                getConferenceService().createHostedConferenceBridge(event.getId());
            }
            else
            {
                event.setConference(conferenceBridge);
            }
        }

        // The event is persisted before the message, and the voice resource message is injected
        // through MessageDAO before the event is injected into the notification service.
        getEventService().persistEvent(event);
        persistEnhancedMessage(newEnhancedMessage);

        if ( message != null)
        {
        	/* Inject the voice message into the queue */
        	getMessageDAO().injectMessage(message);
        }

        getNotificationService().injectEventMessage(event);
        // The id is read only after injection, as the last step.
        eventId = event.getId();

    	return eventId;
    }
    
    /**
     * Stores only the names of the device filters, as a list under STRINGS[9]; with no filters an
     * empty list is still stored.
     */
    private void attachDeviceFilterCommodity(Event event, EnhancedMessage enhancedMessage)
    {
        List<String> deviceFilters = new ArrayList<String>();
        for(OrgDeviceName ordn : enhancedMessage.getDeviceFilters())
        {
            deviceFilters.add(ordn.getName());
        }

        event.getEventCommodity().addData(STRINGS[9], deviceFilters);
    }

	/**
	 * These attach and persist methods pass straight to EnhancedMessageDAO and return whatever it
	 * returns.
	 */
	public EnhancedMessageRecipient attachEnhancedMessageRecipient(EnhancedMessageRecipient enhancedMessageRecipient)
	{
		return getEnhancedMessageDAO().attachEnhancedMessageRecipient(enhancedMessageRecipient);
	}
	
	public void persistEnhancedMessageRecipient(EnhancedMessageRecipient enhancedMessageRecipient)
	{
		getEnhancedMessageDAO().persistEnhancedMessageRecipient(enhancedMessageRecipient);
	}

	public EnhancedMessageResponse attachEnhancedMessageResponse(EnhancedMessageResponse enhancedMessageResponse)
	{
		return getEnhancedMessageDAO().attachEnhancedMessageResponse(enhancedMessageResponse);
	}
	
	public void persistEnhancedMessageResponse(EnhancedMessageResponse enhancedMessageResponse)
	{
		getEnhancedMessageDAO().persistEnhancedMessageResponse(enhancedMessageResponse);
	}
	
	/**
	 * Pure delegation: filtering by person, date range, event id and incident id happens in the
	 * DAO.
	 */
	public List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(Person person, Date startDate, Date endDate, Long eventId, String incidentId)
	{
		return getEnhancedMessageDAO().getEnhancedMessagesByPersonDateEventIncident(person, startDate, endDate, eventId, incidentId);
	}

    /**
     * Loads messages one at a time in the order the ids are given; each id must be a decimal long
     * string, or Long.parseLong throws NumberFormatException and nothing is returned.
     */
    public List<EnhancedMessage> getEnhancedMessagesByIds(Collection<String> messageIds)
    {
        List<EnhancedMessage> enhancedMessagesList = new ArrayList<EnhancedMessage>();

        for(String messageId : messageIds)
        {
            enhancedMessagesList.add(getEnhancedMessage(Long.parseLong(messageId)));
        }

        return enhancedMessagesList;
    }

    public List<EnhancedMessage> getEnhancedMessagesByScenario(Scenario scenario)
    {
        return getEnhancedMessageDAO().findEnhancedMessagesByScenario(scenario);
    }
    
    public List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(Person person)
    {
        return getEnhancedMessageDAO().getActiveEnhancedMessagesByLauncher(person);
    }

    public EnhancedMessage getEnhancedMessageByName(Organization organization, String name)
    {
        return getEnhancedMessageDAO().getEnhancedMessageByName(organization, name);
    }

    public List<EnhancedMessage> getEnhancedMessagesByOrganization(Organization organization)
    {
        return getEnhancedMessageDAO().getEnhancedMessagesByOrganization(organization);
    }

    public EnhancedMessageDAO getEnhancedMessageDAO()
    {
        return enhancedMessageDAO;
    }

    public void setEnhancedMessageDAO(EnhancedMessageDAO enhancedMessageDAO)
    {
        this.enhancedMessageDAO = enhancedMessageDAO;
    }

    public EnhancedMessageMonitor attachEnhancedMessageMonitor(EnhancedMessageMonitor enhancedMessageMonitor)
    {
        return getEnhancedMessageDAO().attachEnhancedMessageMonitor(enhancedMessageMonitor);
    }

    public EnhancedMessage getEnhancedMessage(long id)
    {
        return getEnhancedMessageDAO().getEnhancedMessageById(id);
    }

    /**
     * Runs the query text in STRINGS[11] with the named parameter STRINGS[10] bound to the event
     * id, and returns the first row, or null when there is none; getCurrentSession needs a session
     * bound to the current context.
     */
    public EnhancedMessage getEnhancedMessageByEvent(long eventId)
    {
        EnhancedMessage retVal = null;
        
        Iterator iter;
        
        iter = sessionFactory.getCurrentSession().createQuery(STRINGS[11]).setParameter(STRINGS[10], eventId).iterate();

        if (iter.hasNext()) 
        {
            retVal = (EnhancedMessage) iter.next();
        }
        
        return retVal;
    }

    public void persistEnhancedMessageMonitor(EnhancedMessageMonitor messageMonitor)
    {
        getEnhancedMessageDAO().persistEnhancedMessageMonitor(messageMonitor);
    }

    /** Return is Map<String, List<String>>,
     * where each key is the group/recipient display name,
     * and the value is a list of Strings, with the first item
     * being the required fill count and the second item the actual fill count **/
    public Map<String, List<String>> getGroupFillCounts(EnhancedMessage message)
    {
        // Case-insensitive ordering sorts the result by display name ignoring case, and two
        // recipients whose names differ only in case share one entry, with the later one
        // overwriting the earlier.
        Map<String, List<String>> groupFillMap = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

        for (EnhancedMessageRecipient recipient : message.getRecipients())
        {
            // Recipients whose whichFillDoIAffect returns -1 are left out here; getMiscFillCount
            // totals those instead.
            if (-1L != recipient.whichFillDoIAffect())
            {
                String targetName = recipient.getRecipient().getDisplayName();
                
                List<String> fillAndCount = new ArrayList<String>(2);
                
                // getFillCount must not return null, because toString is called on it. Example: a
                // required fill of 3 with two counted responses gives the list ["3", "2"].
                Integer fillCount = recipient.getFillCount();

                //Actual count from the response audit events, or from the notifications as a fallback
                Integer realCount = getRecipientFillCount(recipient);
                
                fillAndCount.add(fillCount.toString());
                fillAndCount.add(realCount.toString());
                
                groupFillMap.put(targetName, fillAndCount);
            }
        }
        
        return groupFillMap;
    }

    /**
     * Adds up getRecipientFillCount over the recipients whose whichFillDoIAffect is -1; the count
     * is computed for every recipient before the test. Example: two such recipients with counts 1
     * and 2 give 3.
     */
    public int getMiscFillCount(EnhancedMessage message)
    {
        int totalFillOfMiscellanous = 0;

        for (EnhancedMessageRecipient recipient : message.getRecipients())
        {
            int recipientFillCount = getRecipientFillCount(recipient);
            
            if (-1L == recipient.whichFillDoIAffect() && recipientFillCount > 0)
            {
            	totalFillOfMiscellanous = totalFillOfMiscellanous + recipientFillCount;
            }
        }
        return totalFillOfMiscellanous;
    }

    /* Builds the response tally from the notification tree; the lists stay
     * empty when the message has no notification.
     */
    private Map<String, List<Recipient>> getResponseTallyMapByNotification(EnhancedMessage enhancedMessage)
    {
    	// The comparator is built from the responses map and decides the key order of the TreeMap,
    	// the same way as in getResponseTallyMap.
    	EnhancedMessageComparator comparator = new EnhancedMessageComparator(enhancedMessage.getResponses());

    	Map<String, List<Recipient>> responsePersonMap = new TreeMap<String,List<Recipient>>(comparator);

    	//Seed an empty list for each response
        for (String response : enhancedMessage.getResponses().keySet())
        {
        	responsePersonMap.put(response, new ArrayList<Recipient>());
        }

        SourceNotification nt = enhancedMessage.getNotification();

        /* nothing to tally without a notification */
        if (nt == null)
        {
            return responsePersonMap;
        }

    	// Only the direct children of the source notification that are recipient notifications go
    	// to the recursive helper, which descends through teams and groups itself.
    	for (Notification n : nt.getChildren())
        {
    		if (n.isRecipientNotification())
            {
    			addToResponseTallyMapForRecipient(responsePersonMap, (RecipientNotification) n, enhancedMessage.getResponses().keySet());
            }
    	}

        return responsePersonMap;
    }

    /** Returns, for each response of the enhanced message, the people who responded with it.
     *
     *  For each person the most recent response audit event is taken; when the audit
     *  events cannot be read, the tally is built from the notification tree instead.
     */
    public Map<String, List<Recipient>> getResponseTallyMap(EnhancedMessage enhancedMessage)
    {
        //custom comparator to maintain correspondence between triggers on the Map with the ones on the mappings
        EnhancedMessageComparator comparator = new EnhancedMessageComparator(enhancedMessage.getResponses());

        Map<String, List<Recipient>> responsePersonMap = new TreeMap<String,List<Recipient>>(comparator);

        // Every response key starts with an empty list, so a response nobody chose still appears
        // with no recipients.
        for (String response : enhancedMessage.getResponses().keySet())
        {
            responsePersonMap.put(response, new ArrayList<Recipient>());
        }

        try
        {
            // getResponseAuditEvents has already reduced the audit trail to the latest event per
            // recipient notification and person, so a person who changed their answer on one
            // notification is counted under the later answer only.
            Collection<AlarmPointAuditEvent> responses = getResponseAuditEvents(enhancedMessage.getEventId());
            for (AlarmPointAuditEvent response : responses)
            {
                // Each token message is parsed; an answer that is not a response key, compared
                // without regard to case, is skipped, and the person is looked up by the person id
                // in the token.
                ResponseMessage message = new ResponseMessage(response.getTokenMessage());
                String action = message.getResponse();
                if (StringUtility.containsIgnoreCase(responsePersonMap.keySet(), action))
                {
                    Person person = getPersonService().getPerson(message.getPersonId());

                    //and now let's fill the mapping
                    responsePersonMap.get(action).add(person);
                }
            }
        }
        catch (AlarmPointInvalidDataException e)
        {
            //Fall back to the notification tree
            return getResponseTallyMapByNotification(enhancedMessage);
        }

        return responsePersonMap;
    }

    /**
     * Joins the two ids as decimal digits with no separator; for example notification 7 and person
     * 42 give "742".
     */
    private String getResponseId(long resourceNotificationId, long personId)
    {
        return Long.toString(resourceNotificationId) + Long.toString(personId);    
    }
    
    /* Recursively, add to the Recipient List if the RecipientNotification
     * has a valid response in the set specified by responseTriggers
     * input
     */
    private void addToResponseTallyMapForRecipient(Map<String, List<Recipient>> responseMapRef, RecipientNotification nt, Collection<String> responseTriggers)
    {
        // Device and person notifications are leaves here: their earliest valid response picks the
        // list, and the recipient is added only when the delivery status is RESPONDED. Team and
        // group notifications recurse into their recipient children, and other kinds add nothing.
        if (nt.isDeviceNotification() || nt.isPersonNotification())
        {
            NotificationResponse response = getFirstValidResponse(nt, responseTriggers);

            if (response != null)
            {
                // Maps the answer to the trigger's own spelling, so the map lookup uses the key
                // exactly as it is stored.
                String realResponseString = getRealResponseString(response.getResponse(),
                    responseTriggers);

                List<Recipient> list = responseMapRef.get(realResponseString);

                if (nt.getDeliveryStatus().compareTo(DeliveryStatus.RESPONDED) == 0)
                {
                    list.add(nt.getRecipient());
                }

            }
        }
        else if (nt.isTeamNotification() || nt.isGroupNotification())
        {
            Set<Notification> childNotifications = nt.getChildren();

            for (Notification noti : childNotifications)
            {
                if (noti.isRecipientNotification())
                {
                    addToResponseTallyMapForRecipient(responseMapRef, (RecipientNotification) noti, responseTriggers);
                }
            }
        }
    }

    /* A EnhancedMessageService-level typesafe way of trying to determine if a
     * NotificationResponse has a response attribute that we care about
     */
    private boolean checkResponseIgnoreCase(String response, Collection<String> responseTriggers)
    {
        // A null answer or a null trigger collection counts as no match; otherwise the triggers
        // are scanned in order, ignoring case.
        if (response == null || responseTriggers == null)
        {
            return false;
        }
        
        for (String trigger : responseTriggers)
        {
            if (response.equalsIgnoreCase(trigger))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /* Like checkResponseIgnoreCase, but returns the actual
     * String that matches, not just whether one matches.
     */
    private String getRealResponseString(String response, Collection<String> triggers)
    {
        // Returns the first trigger in iteration order that equals the response ignoring case, or
        // null when nothing matches or either argument is null.
        if (response == null || triggers == null)
        {
            return null;
        }
        
        for (String trigger : triggers)
        {
            if (response.equalsIgnoreCase(trigger))
            {
                return trigger;
            }
        }
        
        return null;
    }

    /* For a given RecipientNotification, get the earliest response that
     * matches one of the response triggers, looking at its own responses
     * and, for a person notification, those of its recipient children.
     */
    public NotificationResponse getFirstValidResponse(RecipientNotification recipientNotification, Collection<String> responseTriggers)
    {
        // Despite its name, this keeps the earliest matching response found so far: a candidate
        // replaces it only when its response time is before the current one.
        NotificationResponse latestResponse = null;
        // Device notifications look only at their own responses. The time test runs before the
        // trigger test, so a response that does not match never replaces a match. Example: valid
        // at minute 5, invalid at minute 2, valid at minute 1 picks minute 1.
        if (recipientNotification.isDeviceNotification())
        {
            Iterator responseIterator = recipientNotification.getNotificationResponses().iterator();
            
            while (responseIterator.hasNext())
            {
                NotificationResponse potentialResponse = (NotificationResponse) responseIterator.next();
                
                if (latestResponse == null || potentialResponse.getResponseTime().before(latestResponse.getResponseTime()))
                {
                    if (checkResponseIgnoreCase(potentialResponse.getResponse(), responseTriggers))
                    {
                        latestResponse = potentialResponse;
                    }
                }
            }
        }
        else if (recipientNotification.isPersonNotification())
        {
            // Person notifications first take the earliest valid response among their recipient
            // children, found recursively, and then let the person's own responses replace it when
            // one is earlier and valid.
            Set<Notification> nts = recipientNotification.getChildren();
            
            for (Notification un : nts)
            {
                if (un.isRecipientNotification()) //device/person notification
                {
                    NotificationResponse potentialResponse = getFirstValidResponse((RecipientNotification) un, responseTriggers);

                    if (potentialResponse == null)
                    {
                        continue;
                    }

                    if (latestResponse == null || potentialResponse.getResponseTime().before(latestResponse.getResponseTime()))
                    {
                        latestResponse = potentialResponse;
                    }
                }
            }
            
            Iterator responseIterator = recipientNotification.getNotificationResponses().iterator();
            
            while (responseIterator.hasNext())
            {
                NotificationResponse potentialResponse = (NotificationResponse) responseIterator.next();
                
                if (latestResponse == null || potentialResponse.getResponseTime().before(latestResponse.getResponseTime()))
                {
                    if (checkResponseIgnoreCase(potentialResponse.getResponse(), responseTriggers))
                    {
                        latestResponse = potentialResponse;
                    }
                }
            }
        }
        
        // A separate if, not part of the chain above, so a group notification is checked on its
        // own responses only, without looking at its children.
        if (recipientNotification.isGroupNotification())
        {
            Iterator responseIterator = recipientNotification.getNotificationResponses().iterator();
            
            while (responseIterator.hasNext())
            {
                NotificationResponse potentialResponse = (NotificationResponse) responseIterator.next();
                
                if (latestResponse == null || potentialResponse.getResponseTime().before(latestResponse.getResponseTime()))
                {
                    if (checkResponseIgnoreCase(potentialResponse.getResponse(), responseTriggers))
                    {
                        latestResponse = potentialResponse;
                    }
                }
            }
        }
        
        return latestResponse;
    }

    /**
     * Counts device and person recipients whose notification subtree holds at least one delivered
     * person; each counts once however many are delivered. Returns 0 at once when the message has
     * no notification, or when any such recipient has no notification id or no notification.
     */
    public int getMiscDeliveredCount(EnhancedMessage message)
    {
        int totalDeliveredCount = 0;

        for (EnhancedMessageRecipient recipient : message.getRecipients())
        {
            Recipient apexRecipient = recipient.getRecipient();
            RecipientCategory category = apexRecipient.getCategory();

            if (category == RecipientCategory.DEVICE || category == RecipientCategory.PERSON)
            {
                SourceNotification nt = message.getNotification();
                
                if (nt == null)
                {
                    return 0;
                }

                // Looks up recipient notifications by source notification id and target name, and
                // uses only the first id in the list.
                List<Long> deviceNotificationIds = getNotificationService()
                        .getRecipientNotificationIds(nt.getId(), apexRecipient.getTargetName());
                
                if (deviceNotificationIds == null || deviceNotificationIds.isEmpty())
                {
                    return 0;
                }
                
                RecipientNotification unt = getNotificationService().getRecipientNotification(deviceNotificationIds.get(0));
                
                if (unt == null)
                {
                    return 0;
                }
                
                int deliverCount = countDeliveredNotifications(unt);
                
                if (deliverCount > 0)
                {
                    totalDeliveredCount++;
                }
            }
        }
        
        return totalDeliveredCount;
    }

    /* If you pass in an EnhancedMessageRecipient that is a Person,
     * and this EnhancedMessage was an XM (has a Notification attached),
     * it will gather either the Device or Person notification for this
     * recipient that was dispatched to
     */
    private int getRecipientFillCountByNotification(EnhancedMessageRecipient recipient)
    {
        // Fallback for getRecipientFillCount: takes the recipient's first recipient notification
        // under the message's source notification and counts fill-affecting RESPONDED answers
        // below it; a missing notification, id list or recipient notification gives 0.
        Recipient apexRecipient = recipient.getRecipient();
        
        SourceNotification ntParent = recipient.getEnhancedMessage().getNotification();
        
        if (ntParent == null)
        {
            return 0;
        }
        
        List<Long> notificationIds = getNotificationService().getRecipientNotificationIds(
                ntParent.getId(), apexRecipient.getTargetName());
        
        if (notificationIds == null || notificationIds.size() == 0)
        {
            return 0;
        }
        
        RecipientNotification ntRecipient = getNotificationService().getRecipientNotification(notificationIds.get(0));
        
        if (ntRecipient == null)
        {
            return 0;
        }
        
        return countFilledNotifications(ntRecipient, recipient.getEnhancedMessage().getResponses(), false);
    }
    
    /**
     * Counts, for one recipient, the people whose latest answer is a response key that affects the
     * fill. It uses the response audit events when they can be read; otherwise, or when any event
     * lacks a token message, it counts from the notification tree.
     */
    public int getRecipientFillCount(EnhancedMessageRecipient recipient)
    {
        int fillCount = 0;
        EnhancedMessage message = recipient.getEnhancedMessage();

        Collection<AlarmPointAuditEvent> responses;
        try
        {
            responses = getResponseAuditEvents(recipient.getEnhancedMessage().getEventId());
        }
        catch (AlarmPointInvalidDataException e)
        {
            //fall back to the notification tree
            return getRecipientFillCountByNotification(recipient);
        }

        //Keep only the most recent response for each source recipient and person
        Map<String, AlarmPointAuditEvent> onlyMostRecentResponsesCollection = new HashMap<String, AlarmPointAuditEvent>();

        // Only audit events whose source recipient matches this recipient are kept, one per source
        // recipient and person, and the later timestamp wins.
        for (AlarmPointAuditEvent response : responses)
        {
            
            if(StringUtility.isEmptyString(response.getTokenMessage()))
            {
                //No token message to parse, fall back to the notification tree
                return getRecipientFillCountByNotification(recipient);
            }
            
            ResponseMessage parsedResponse = new ResponseMessage(response.getTokenMessage());
            
            // For a device the match is on its owner's id, so the device must have an owner; the
            // value is the same on every pass of the loop.
            long targetId = recipient.getRecipient().getId();
            
            //For a device, match on the device owner
            if (recipient.getRecipient() instanceof Device)
            {
            	Device targetDevice = (Device) recipient.getRecipient();
            	
            	targetId = targetDevice.getOwner().getId();
            }

            if (targetId == parsedResponse.getSourceRecipientId())
            {
	            // Keys join the source recipient id and the person id with '|'; for example source
	            // 7 and person 42 give "7|42".
	            String sourceResponseId =
                        Long.toString(parsedResponse.getSourceRecipientId()) + '|' +
                        parsedResponse.getPersonId();

	            //which one is more recent?
	            if (onlyMostRecentResponsesCollection.get(sourceResponseId) != null)
	            {
	            	// Only a strictly later timestamp replaces the stored event, so of two with
	            	// equal timestamps the first one seen stays.
	            	if(onlyMostRecentResponsesCollection.get(sourceResponseId).getTimestamp().before(response.getTimestamp()))
	                {
	            		onlyMostRecentResponsesCollection.put(sourceResponseId, response);
	                }
	            }
	            else //first one
	            {
	            	onlyMostRecentResponsesCollection.put(sourceResponseId, response);
	            }
            }
        }
        
        // Example: person 42 first gave a fill-affecting response and later one that does not
        // affect the fill; only the later one is kept, so that person adds 0.
        for (AlarmPointAuditEvent response : onlyMostRecentResponsesCollection.values())
        {
        	ResponseMessage parsedMessage = new ResponseMessage(response.getTokenMessage());
        	
        	String responseClause = parsedMessage.getResponse();
            if (isValidResponse(message, responseClause) && isAffectFill(message, responseClause))
            {
                fillCount++;
            }
        }

        return fillCount;
    }

    /**
     * Case-insensitive membership of the answer among the response keys.
     */
    private boolean isValidResponse(EnhancedMessage message, String responseClause)
    {
        return StringUtility.containsIgnoreCase(message.getResponses().keySet(), responseClause);
    }

    /**
     * The first key that equals the answer ignoring case decides, through its response's
     * isAffectsFill; an answer that matches no key gives false.
     */
    private boolean isAffectFill(EnhancedMessage message, String response)
    {
        for (String trigger : message.getResponses().keySet())
        {
            if (trigger.equalsIgnoreCase(response))
            {
                return message.getResponses().get(trigger).isAffectsFill();
            }
        }

        return false;
    }

    /**
     * Delivered count for one recipient: the first notification found for its target name under
     * the message's source notification is counted by countDeliveredNotifications, and any missing
     * link gives 0.
     */
    public int getRecipientDeliveredCount(EnhancedMessageRecipient recipient)
    {
        int deliveredCount = 0;

        Recipient apexRecipient = recipient.getRecipient();

        SourceNotification nt = recipient.getEnhancedMessage().getNotification();
        
        if (nt == null)
        {
            return 0;
        }
        
        List<Long> deviceNotificationIds = getNotificationService()
                .getRecipientNotificationIds(nt.getId(), apexRecipient.getTargetName());
        
        if (deviceNotificationIds == null || deviceNotificationIds.isEmpty())
        {
            return deliveredCount;
        }
        
        RecipientNotification unt = getNotificationService().getRecipientNotification(deviceNotificationIds.get(0));

        if (unt == null)
        {
            return 0;
        }
        
        deliveredCount = countDeliveredNotifications(unt);
                
        return deliveredCount;
    }

    /**
     * Counts person notifications below a notification. A person notification counts 1 and stops
     * the descent, LIVE and DEVICE children are skipped, and other children are descended.
     * Example: a group with two person children and one device child gives 2; null children give
     * 0.
     */
    private int countDeliveredNotifications(Notification notification)
    {
        if (notification.getCategory() == NotificationCategory.PERSON)
        {
            return 1; //we end recursion here, get counts from bottom up
        }
        
        Set<Notification> childNotifications = notification.getChildren();
        
        int deliveredCount = 0;
        if (childNotifications != null)
        {
        
            for (Notification noti : childNotifications)
            {
                NotificationCategory cat = noti.getCategory();
                
                switch (cat)
                {
                    case LIVE:
                        //don't count live destinations
                        break;
                    
                    case DEVICE:
                        break;
                    
                    default:
                        deliveredCount += countDeliveredNotifications(noti);
                        break;
                }
            }
        }
        
        return deliveredCount;
    }
    
    /* Given a notification (a RecipientNotification at the person/device level)
     * and a Map of valid responses, counts the person/device notifications
     * whose first valid response counts towards the fill
     */
    private int countFilledNotifications(Notification ntRoot, Map<String, EnhancedMessageResponse> responses, boolean ignoreFillAffectingResponse)
    {
        // Person and device notifications are scored below; a LIVE notification scores 0, and
        // every other kind sums its children's scores, so its children must not be null.
        if (ntRoot.getCategory() != NotificationCategory.PERSON && ntRoot.getCategory() != NotificationCategory.DEVICE)
        {
            int fillCount = 0;
            
            NotificationCategory cat = ntRoot.getCategory();
            
            switch (cat)
            {
                case LIVE:
                    //don't count live destinations
                    break;
                
                case DEVICE:
                    break;
                
                default:
                    Set<Notification> children = ntRoot.getChildren();
                    for (Notification un : children)
                    {
                        fillCount += countFilledNotifications(un, responses, ignoreFillAffectingResponse);
                    }
                    break;
            }

            return fillCount;
        }
        
        // A person or device notification scores 1 when its earliest valid response names a
        // response that affects the fill, or ignoreFillAffectingResponse is true, and its delivery
        // status is RESPONDED; otherwise it scores 0.
        NotificationResponse latestResponse = getFirstValidResponse((RecipientNotification) ntRoot, responses.keySet());
        
        if (latestResponse == null)
        {
            return 0;
        }

        String realTrigger = getRealResponseString(latestResponse.getResponse(), responses.keySet());

        // The match is against each response's getName, not its map key. Example: an earliest
        // valid answer whose response has isAffectsFill false scores 0 unless
        // ignoreFillAffectingResponse is set.
        for (Map.Entry<String, EnhancedMessageResponse> trigger : responses.entrySet())
        {
            if (trigger.getValue().getName().equalsIgnoreCase(realTrigger))
            {
                EnhancedMessageResponse value = trigger.getValue();
                
                if ((value.isAffectsFill() || ignoreFillAffectingResponse) &&
                    ntRoot.getDeliveryStatus().compareTo(DeliveryStatus.RESPONDED) == 0)
                {
                    return 1;
                }
            }
        }
        
        return 0;
    }

    public EventService getEventService()
    {
        return eventService;
    }

    public void setEventService(EventService eventService)
    {
        this.eventService = eventService;
    }

    public NotificationService getNotificationService()
    {
        return notificationService;
    }

    public void setNotificationService(NotificationService notificationService)
    {
        this.notificationService = notificationService;
    }

    public MessageDomainService getMessageDomainService()
    {
        return messageDomainService;
    }

    public void setMessageDomainService(MessageDomainService messageDomainService)
    {
        this.messageDomainService = messageDomainService;
    }

    /**
     * Builds an unsaved EventImpl from the message: incident id, event domain, organization as
     * company, and commodity data for recipients, message text, launcher details, predicates and
     * the phone intro bypass.
     */
    private Event makeEvent(EnhancedMessage enhancedMessage)
    {
        EventImpl event = new EventImpl();

        event.setIncidentId(enhancedMessage.getIncidentId());
        
        event.setDomain(enhancedMessage.getMessageDomain().getEventDomain());
        
        //apply the company id to the event and domain's company names
        event.setCompanyId(enhancedMessage.getOrganization().getId());
        event.setCompanyName(enhancedMessage.getOrganization().getName());

        // The message domain is attached before its event domain's name is read.
        getMessageDomainService().attachMessageDomain(enhancedMessage.getMessageDomain());
        event.setDomainName(enhancedMessage.getMessageDomain().getEventDomain().getName());
        
        event.setEnhancedMessageId(enhancedMessage.getId());
        
        /* The commodities are the recipients' notification target names */
        List<String> commodities = new ArrayList<String>();
                
        for (EnhancedMessageRecipient emRecipient : enhancedMessage.getRecipients())
        {
            // One entry per recipient, its notification target name, in recipient order; a
            // repeated name is kept because the list is an ArrayList.
            commodities.add(emRecipient.getRecipient().getNotificationTargetName());
        }

        event.getEventCommodity().addData(STRINGS[1], commodities);

        // The text is added only when it is not empty, so an event for a message with no text has
        // no entry under STRINGS[6].
        if (!StringUtility.isEmptyString(enhancedMessage.getMessage()))
        {
            event.getEventCommodity().addData(STRINGS[6],
                    enhancedMessage.getMessage());
        }

        Person launcher = enhancedMessage.getLauncher();

        // Without a launcher the event gets no sender and none of the launcher entries; each name
        // field is added only when it is present.
        if (launcher != null)
        {
            event.setSender(launcher.getTargetName());

            event.getEventCommodity().addData(STRINGS[5], launcher.getTargetName());

            if ( launcher.getOrganization() != null )
            {
                event.getEventCommodity().addData(STRINGS[7],
                        launcher.getOrganization().getName());
            }

            if ( launcher.getFirstName() != null )
            {
                event.getEventCommodity().addData(STRINGS[8],
                        launcher.getFirstName());
            }

            if ( launcher.getLastName() != null )
            {
                event.getEventCommodity().addData(STRINGS[2],
                        launcher.getLastName());
            }
        }

        for ( Predicate predicate : enhancedMessage.getPredicates())
        {
            /* Each predicate becomes a commodity holding all of its values */
            List<String> commodityValues = new ArrayList<String>();

            // The cast requires each predicate to be an EnhancedMessagePredicate; every predicate
            // becomes one entry keyed by its own name, holding its values in order.
            for ( EnhancedMessagePredicateValue enhancedMessagePredicateValue : ((EnhancedMessagePredicate)predicate).getActualValues())
            {
                commodityValues.add(enhancedMessagePredicateValue.getValue());
            }
            event.getEventCommodity().addData(predicate.getName(), commodityValues);
        }

        // The bypass is stored as the fixed value STRINGS[3] under STRINGS[4], and only when the
        // flag is set.
        if (enhancedMessage.isBypassPhoneIntro())
        {
            event.getEventCommodity().addData(STRINGS[4], STRINGS[3]);
        }

        return event;
    }

    /**
     * A halt without a device type is recorded as coming from DeviceType.BROWSER.
     */
    public boolean haltEnhancedMessage(long enhancedMessageId, Person halter)
    {
        return haltEnhancedMessage(enhancedMessageId, halter, DeviceType.BROWSER);
    }

    /**
     * Halts only a message that has no completion status, no halter yet and a notification: it
     * injects a RECEIVED_RESPONSE carrying STRINGS[0] for the halter, records the halter and
     * persists. Because the halter is then set, a second call returns false.
     */
    public boolean haltEnhancedMessage(long id, Person halter, DeviceType deviceType)
    {
        EnhancedMessage enhancedMessage = getEnhancedMessage(id);
        
        // The instance returned by attach is not kept; the rest of the method works on the one
        // loaded above.
        attachEnhancedMessage(enhancedMessage);
        
        if ( enhancedMessage.getCompletionStatus() == null && enhancedMessage.getHalter() == null && enhancedMessage.getNotification() != null )
        {
            getNotificationService().injectResponseMessage(enhancedMessage.getNotification().getId(), NotificationEventStatus.RECEIVED_RESPONSE, STRINGS[0], halter, deviceType);
            enhancedMessage.setHalter(halter);
            persistEnhancedMessage(enhancedMessage);
            return true;
        }
        else
        {
            return false;
        }
    }

    /* Keeps the most recent response audit event for each recipient
     * notification and person of the given event.
     */
    protected Collection<AlarmPointAuditEvent> getResponseAuditEvents(long event) throws AlarmPointInvalidDataException
    {
        // Keys come from getResponseId, the recipient notification id followed by the person id;
        // only a strictly later timestamp replaces the stored event.
        Map<String, AlarmPointAuditEvent> //of most recent responses
                onlyMostRecentResponsesCollection = new HashMap<String, AlarmPointAuditEvent>();

        for (AlarmPointAuditEvent response : getEnhancedMessageDAO().getResponseAuditEvents(event))
        {
            ResponseMessage message = new ResponseMessage(response.getTokenMessage());
            // Both ids are unboxed when passed to getResponseId, so if either getter returns null
            // the call throws NullPointerException.
            Long personId = message.getPersonId();
            Long forRecipientNotification = message.getSourceRecipientNotification();
            String responseId = getResponseId(forRecipientNotification, personId);
            
            if (onlyMostRecentResponsesCollection.containsKey(responseId))
            {
                if (onlyMostRecentResponsesCollection.get(responseId).getTimestamp().before(response.getTimestamp()))
                {
                    onlyMostRecentResponsesCollection.put(responseId, response);
                }
            }
            else
            {
                onlyMostRecentResponsesCollection.put(responseId, response);
            }
        }

        // Returns the map's values view, in no defined order.
        return onlyMostRecentResponsesCollection.values();
    }

    public VoiceMessageService getVoiceMessageService()
    {
        return voiceMessageService;
    }

    public void setVoiceMessageService(VoiceMessageService voiceMessageService)
    {
        this.voiceMessageService = voiceMessageService;
    }

    public ResourceService getResourceService()
    {
        return resourceService;
    }

    public void setResourceService(ResourceService resourceService)
    {
        this.resourceService = resourceService;
    }

    public MessageDAO getMessageDAO()
    {
        return messageDAO;
    }

    public void setMessageDAO(MessageDAO messageDAO)
    {
        this.messageDAO = messageDAO;
    }

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
    public ConferenceService getConferenceService()
    {
        return conferenceService;
    }

    public void setConferenceService(ConferenceService conferenceService)
    {
        this.conferenceService = conferenceService;
    }

    public PersonService getPersonService()
    {
        return personService;
    }

    public void setPersonService(PersonService personService)
    {
        this.personService = personService;
    }
}
