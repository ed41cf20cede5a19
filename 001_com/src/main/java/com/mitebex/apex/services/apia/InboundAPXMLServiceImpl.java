package com.mitebex.apex.services.apia;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.component.communication.messages.ExternalServiceResponseMessage;
import com.mitebex.apex.component.hub.APXMLData;
import com.mitebex.apex.component.hub.MessageTransformer;
import com.mitebex.apex.component.hub.ape2.foundation.APMessage;
import com.mitebex.apex.component.hub.ape2.foundation.APXMLException;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.exceptions.AlarmPointUninitializedException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.foundation.type.ID;
import com.mitebex.foundation.utility.StringUtility;

import java.util.List;
import java.util.Map;

/**
 * Implementation <tt>InboundAPXMLService</tt>
 */
public class InboundAPXMLServiceImpl extends AlarmPointObject implements InboundAPXMLService {

    // Constants
    private static final String STRINGS[];
    private static final String GENERATE_INCIDENT_ID_PREFIX;

    static {
        GENERATE_INCIDENT_ID_PREFIX = decode("");
        STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    /**
     * Decodes a string constant by XOR-ing each character with a rotating five-value key.
     *
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }


    private static final int MAX_INCIDENT_ID_LENGTH = 250;


    // Attributes
    private EventService eventService;
    private NotificationService notificationService;
    private OrganizationService organizationService;
    private MessageDAO messageDAO;
    private AuditService auditService;
    private MessageTransformer transformer;
    private boolean logAudit;


    // -------------------- Constructors --------------------

    public InboundAPXMLServiceImpl() {
        setTransformer(new MessageTransformer());
    }


    // -------------------- setters & getters --------------------

    /**
     * Sets the event service.
     *
     * @param eventService the event service
     */
    public void setEventService(EventService eventService) {
        if (eventService == null) throw new AlarmPointNullArgumentException(STRINGS[8]);
        this.eventService = eventService;
    }

    /**
     * Sets the notification service.
     *
     * @param notificationService the notification service
     */
    public void setNotificationService(NotificationService notificationService) {
        if (notificationService == null) throw new AlarmPointNullArgumentException(STRINGS[9]);
        this.notificationService = notificationService;
    }

    /**
     * Sets the organization service.
     *
     * @param organizationService the organization service
     */
    public void setOrganizationService(OrganizationService organizationService) {
        if (organizationService == null) throw new AlarmPointNullArgumentException(STRINGS[14]);
        this.organizationService = organizationService;
    }

    /**
     * Sets the message dao.
     *
     * @param messageDAO the message dao
     */
    public void setMessageDAO(MessageDAO messageDAO) {
        if (messageDAO == null) throw new AlarmPointNullArgumentException(STRINGS[15]);
        this.messageDAO = messageDAO;
    }

    /**
     * Sets the audit service.
     *
     * @param auditService the audit service
     */
    public void setAuditService(AuditService auditService) {
        if (auditService == null) throw new AlarmPointNullArgumentException(STRINGS[12]);
        this.auditService = auditService;
    }

    /**
     * Sets whether to log audit events.
     *
     * @param logAudit whether to log audit events
     */
    public void setLogAudit(boolean logAudit) {
        this.logAudit = logAudit;
    }


    // -------------------- process --------------------

    /**
     * Parses an APXML message.
     *
     * @param apxml an APXML message
     * @return the parsed message
     */
    @Override
    public APMessage parseMessage(String apxml) {
        APMessage apMessage = null;
        try {
            apMessage = new APMessage(apxml);
        } catch (Exception e) {
            return createErrorResponse(apxml,
                                       STRINGS[18],
                                       logString(LogMessages.MALFORMED_APXML),
                                       e.getMessage());
        }
        return apMessage;
    }

    /**
     * Processes an APXML message.
     *
     * @param apxml        an APXML message
     * @param organization the company for the event
     * @param method100dn  an 100dn <tt>String</tt> passed on when deleting an event
     * @return an APMessage containing the response for the APXML
     * @see #parseMessage(String)
     * @see #process(APMessage, Organization, String)
     */
    @Override
    public APMessage process(String apxml, Organization organization, String method100dn) {
        APMessage apMessage = null;
        try {
            apMessage = new APMessage(apxml);
        } catch (Exception e) {
            return createErrorResponse(apxml,
                                       STRINGS[18],
                                       logString(LogMessages.MALFORMED_APXML),
                                       e.getMessage());
        }
        return process(apMessage, organization, method100dn);
    }

    /**
     * Processes an APXML message.
     *
     * @param apMessage    an <tt>APMessage</tt>
     * @param organization the company for the event, <tt>null</tt> is allowed
     * @param method100dn  an 100dn <tt>String</tt> passed on when deleting an event, <tt>null</tt> is allowed
     * @return an APMessage containing the response for the APXML
     * @throws AlarmPointNullArgumentException if apMessage is <tt>null</tt>
     */
    @Override
    public APMessage process(APMessage apMessage, Organization organization, String method100dn) {
        if (apMessage == null) throw new AlarmPointNullArgumentException(STRINGS[20]);
        if (isErrorResponse(apMessage)) return apMessage;

        if (organization == null) {
            try {
                organization = getOrganizationService().validateCompany(apMessage.getDataTag(STRINGS[19]));
            } catch (Exception e) {
                return createErrorResponse(apMessage,
                                           STRINGS[17],
                                           logString(LogMessages.UNKNOWN_COMPANY),
                                           null);
            }
        } else {
            apMessage.setDataTag(STRINGS[19], organization.getName());
        }

        try {
            if (isAddEvent(apMessage)) return processAddEvent(apMessage, organization);
            if (isDeleteEvent(apMessage)) return processDeleteEvent(apMessage, method100dn);
            if (isDeleteIncident(apMessage)) return processDeleteIncident(apMessage, organization);
            if (isResponse(apMessage)) return processResponse(apMessage);
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.UNRECOGNIZED_MESSAGE_TYPE,
                                                                   apMessage.getMethodString(),
                                                                   apMessage.getMethodSubclassString()));

        } catch (Exception e) {
            return createErrorResponse(apMessage,
                                       STRINGS[18],
                                       logString(LogMessages.GENERAL_ERROR),
                                       e.getMessage());
        }
    }


    // -------------------- process add event --------------------

    private APMessage processAddEvent(APMessage apMessage, Organization organization) throws APXMLException {
        assert apMessage != null;
        assert organization != null;

        APXMLData apxml = getTransformer().transform(apMessage);
        assert apxml.extractEvents().size() == 1;
        Event event = apxml.extractEvents().get(0);
        event.checkMaxPredicateValueLength();
        event.setCompanyId(organization.getId());
        event.setCompanyName(organization.getName());

        // validate incident id
        String incidentId = event.getIncidentId();
        if (!StringUtility.isEmptyString(incidentId) && incidentId.length() > MAX_INCIDENT_ID_LENGTH) {
            APMessage response = createErrorResponse(apMessage,
                                                     STRINGS[16],
                                                     logString(LogMessages.INCIDENT_ID_TOO_LONG,
                                                               MAX_INCIDENT_ID_LENGTH,
                                                               incidentId),
                                                     null);
            response.setDataTag(STRINGS[7], event.getIncidentId());
            response.setDataTag(STRINGS[11], String.valueOf(event.getId()));
            response.rebuild();
            return response;
        }

        // valid incident id
        getEventService().saveOrUpdateEvent(event);
        // assign incident id before sending inject
        if (StringUtility.isEmptyString(incidentId)) {
            event.setIncidentId(GENERATE_INCIDENT_ID_PREFIX + event.getId());
        }
        getNotificationService().injectEventMessage(event);

        // create audit event
        if (isLogAudit()) {
            ProcessAuditEvent auditEvent = ProcessAuditEvent.createEvent
                (event.getId(),
                 AlarmPointAuditEventType.EVENT_CREATED_XML,
                 apxml.getXML(),
                 Long.valueOf(organization.getId()));
            getAuditService().saveOrUpdateAuditEvent(auditEvent);
            logWarn(LogMessages.EVENT_CREATED, event.getId(), apxml.getXML());
        } else {
            logWarn(LogMessages.EVENT_CREATED, event.getId(), apxml.getXML());
        }

        // send OK response
        APMessage response = createOKResponse(apMessage);
        response.setDataTag(STRINGS[7], event.getIncidentId());
        response.setDataTag(STRINGS[11], String.valueOf(event.getId()));
        response.rebuild();
        return response;
    }


    // -------------------- process delete event --------------------

    /**
     * Processes a <tt>DELETE EVENT</tt> message.
     *
     * @param apMessage         an APMessage for the <tt>DELETE EVENT</tt>
     * @param method100dnString an 100dn <tt>String</tt> passed on to the event service
     * @return an OK response
     * @throws AlarmPointInvalidArgumentException if the event id data tag is empty or not a positive number
     */
    private APMessage processDeleteEvent(APMessage apMessage, String method100dnString) {
        assert apMessage != null;
        String eventIdString = apMessage.getDataTag(STRINGS[11]);
        long eventId = 0;
        if (!StringUtility.isEmptyString(eventIdString)) {
            try {
                eventId = Long.parseLong(eventIdString);
            } catch (Exception e) {
                throw new AlarmPointInvalidArgumentException(logString(LogMessages.CANNOT_CONVERT_EVENT_ID,
                                                                       eventIdString));
            }
            if (eventId <= 0) {
                throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_EVENT_ID, eventId));
            } else {
                getEventService().sendDeleteEvent(eventId, method100dnString, STRINGS[10]);
            }
        } else {
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.NO_EVENT_ID));
        }
        return createOKResponse(apMessage);
    }


    // -------------------- process delete incident --------------------

    /**
     * Processes a <tt>DELETE INCIDENT</tt> message.
     *
     * @param apMessage    an APMessage for the <tt>DELETE INCIDENT</tt>
     * @param organization the company
     * @return an OK response
     * @throws AlarmPointInvalidArgumentException if the incident id data tag is empty
     * @assert if apMessage is <tt>null</tt>
     */
    private APMessage processDeleteIncident(APMessage apMessage, Organization organization) {
        assert apMessage != null;

        String incidentId = apMessage.getDataTag(STRINGS[7]);
        if (!StringUtility.isEmptyString(incidentId)) {
            getEventService().sendDeleteIncident(incidentId);
            AlarmPointAuditEvent event = AlarmPointAuditEvent.createEvent(
                AlarmPointAuditEventType.DELETE_INCIDENT,
                incidentId,
                Long.valueOf(organization.getId()));
            getAuditService().saveOrUpdateAuditEvent(event);
        } else {
            // no incident id
            AlarmPointAuditEvent event = AlarmPointAuditEvent.createEvent(
                AlarmPointAuditEventType.DELETE_METHOD_INVALID_INPUT,
                Long.valueOf(organization.getId()));
            getAuditService().saveOrUpdateAuditEvent(event);
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.NO_INCIDENT_ID));
        }
        return createOKResponse(apMessage);
    }


    private APMessage processResponse(APMessage apMessage) {
        assert apMessage != null;

        // get message status
        String messageStatus = apMessage.getDataTag(STRINGS[22]);

        // get request id (destination)
        String requestID = apMessage.getDataTag(STRINGS[23]);

        // validate destination
        if (StringUtility.isEmptyString(requestID)) {
            throw new AlarmPointInvalidArgumentException(logString(LogMessages.NO_DESTINATION));
        }

        // create/publish the external service response message
        if (!StringUtility.isEmptyString(messageStatus)) {
            ExternalServiceResponseMessage response = new ExternalServiceResponseMessage();
            response.setWasSuccessful(true);
            response.setRequestID(new ID(requestID));

            Map<String, List<String>> tags = apMessage.getDataTags();
            for (Map.Entry<String, List<String>> e : tags.entrySet()) {
                response.getCommodity().addData(e.getKey(), e.getValue());
            }

            // inject request response
            getMessageDAO().injectMessage(response);
        }
        return null;
    }


    // -------------------- private helper methods --------------------

    private EventService getEventService() {
        if (eventService == null) throw new AlarmPointUninitializedException(STRINGS[8]);
        return eventService;
    }

    private NotificationService getNotificationService() {
        if (notificationService == null) throw new AlarmPointUninitializedException(STRINGS[9]);
        return notificationService;
    }

    private OrganizationService getOrganizationService() {
        if (organizationService == null) throw new AlarmPointUninitializedException(STRINGS[14]);
        return organizationService;
    }

    private MessageDAO getMessageDAO() {
        if (messageDAO == null) throw new AlarmPointUninitializedException(STRINGS[15]);
        return messageDAO;
    }

    private AuditService getAuditService() {
        if (auditService == null) throw new AlarmPointUninitializedException(STRINGS[12]);
        return auditService;
    }

    private void setTransformer(MessageTransformer transformer) {
        assert transformer != null;
        this.transformer = transformer;
    }

    private MessageTransformer getTransformer() {
        if (transformer == null) throw new AlarmPointUninitializedException(STRINGS[21]);
        return transformer;
    }

    private boolean isLogAudit() {
        return logAudit;
    }

    private boolean isAddEvent(APMessage apMessage) {
        assert apMessage != null;
        return apMessage.isMethod(2);
    }

    private boolean isErrorResponse(APMessage apMessage) {
        assert apMessage != null;
        return apMessage.isMethod(0);
    }

    private boolean isDeleteEvent(APMessage apMessage) {
        assert apMessage != null;
        return (apMessage.isMethod(3) ||
                apMessage.isMethod(14)) &&
                apMessage.hasDataTag(STRINGS[11]);
    }

    private boolean isDeleteIncident(APMessage apMessage) {
        assert apMessage != null;
        return (apMessage.isMethod(3) ||
                apMessage.isMethod(14)) &&
                apMessage.hasDataTag(STRINGS[7]) &&
                !apMessage.hasDataTag(STRINGS[11]);
    }

    /**
     * Returns true if the APMessage is an application response message inbound from an external system.
     *
     * @param apMessage an APMessage
     * @return true if the APMessage is an application response message inbound from an external system
     */
    private boolean isResponse(APMessage apMessage) {
        assert apMessage != null;
        return apMessage.isMethod(STRINGS[13]);
    }


    // -------------------- create error response --------------------

    /**
     * Creates an error response message.
     *
     * @param malformedAPXML an APXML
     * @param mainError      a code
     * @param subError       a message
     * @param processingLog  the processing log
     * @return an error response
     */
    @Override
    public APMessage createErrorResponse(String malformedAPXML, String mainError, String subError,
                                         String processingLog) {
        APMessage response = new APMessage();
        response.setMethod(STRINGS[2]);
        response.setMethodSubclass("");

        response.setDataTag(STRINGS[0], malformedAPXML);
        response.setDataTag(STRINGS[3], mainError);
        response.setDataTag(STRINGS[4], subError != null ? subError : STRINGS[5]);
        response.setDataTag(STRINGS[1], processingLog);

        response.rebuild();
        return response;
    }

    /**
     * Creates an error response message.
     *
     * @param request       an APMessage
     * @param mainError     a code
     * @param subError      a message
     * @param processingLog the processing log
     * @return an error response
     */
    private APMessage createErrorResponse(APMessage request, String mainError, String subError, String processingLog) {
        assert request != null;
        request.rebuild();

        // use the request as a base
        APMessage response = new APMessage(request);
        response.setMethod(STRINGS[2]);
        response.setMethodSubclass("");

        response.setDataTag(STRINGS[3], mainError);
        response.setDataTag(STRINGS[4], subError);
        response.setDataTag(STRINGS[1], processingLog != null ? processingLog : STRINGS[5]);
        response.setDataTag(STRINGS[0], request.getAPXMLMessage());

        response.rebuild();
        return response;
    }


    // -------------------- create OK response --------------------

    /**
     * Creates an OK response for a request.
     *
     * @param request the request
     * @return an OK response
     * @assert if apMessage is <tt>null</tt>
     */
    private APMessage createOKResponse(APMessage request) {
        assert request != null;
        request.rebuild();

        // use the request as a base
        APMessage response = new APMessage(request);
        response.setMethod(STRINGS[6]);
        response.setMethodSubclass("");

        response.rebuild();
        return response;
    }
}
