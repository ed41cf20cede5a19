/*
 * Builds device-specific notification content for application messages and acts on the replies
 * recipients send back. handleApplicationMessage checks that the event's presentation and the
 * recipient resolve, refreshes the shared globalConstants field, and then builds initiation,
 * conclusion or regular content. Regular content is a base commodity into which response
 * instructions or choices and, for email, attachment links are merged with addData. Long texts
 * travel as chunk lists from ApplicationMessageUtil.splitInChunks and are rejoined with joinChunks
 * whenever markup must be inserted. handleResponse maps a reply text to a ResponseChoiceAction,
 * audits it, and then delinks, escalates, terminates or requeues notifications. The services used
 * here arrive through setters and must be set before these methods run.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.component.device.engine.phone.PlayType;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.exceptions.AlarmPointExecutionException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.alias.URLAlias;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.LogMessages;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationContentGeneratorImpl;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.apex.model.notifications.NotificationVariable;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.alias.URLAliasService;
import com.mitebex.apex.services.node.ConferenceService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.node.RecipientService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.CompanyConstantService;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.apex.services.view.GlobalConstantsService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.panel.Choice;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoiceAction;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.helper.VoiceXMLUtil;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.services.PresentationService;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateConstants;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateData;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Stateful service: besides the injected collaborators it keeps the globalConstants cache in an
 * instance field, which every regular handleApplicationMessage call overwrites and
 * getGlobalConstant fills lazily. Content is exchanged as NotificationCommodity objects whose
 * field names come mostly from the STRINGS table, so producers and consumers here must use the
 * same indexes.
 */
public class ApplicationMessageServiceImpl extends FoundationObject implements ApplicationMessageService {
    /**
     * Used both as the label passed to NullUtil.assertNotNull for the device type and as a key in
     * the push notification model built by constructApplePushUrlAlias.
     */
    private static final String DEVICE_TYPE_TOKEN = decode("");
    /**
     * Key under which voice content records its interaction script; the value is one of the two
     * script constants below, chosen through isSubscription.
     */
    private static final String INTERACTION_SCRIPT_TOKEN = decode("");
    private static final String DEV_MESSAGE_TOKEN = decode("");
    private static final String INTERACTION_SCRIPT_SUBSCRIPTION = decode("");
    private static final String INTERACTION_SCRIPT_NOTIFY = decode("");
    /**
     * Name of the event-domain constant consulted by isHtmlEmailEnabled for the event's domain id.
     */
    private static final String EVENT_DOMAIN_CONST_ENABLE_HTML_EMAIL = decode("");
    /**
     * Field name for the list of reply choice texts, written by configureResponseChoices,
     * constructBrowserResponse and the browser initiation and conclusion builders.
     */
    private static final String CHOICES_TOKEN = decode("");
    private static final int INVALID_NOTIFICATION_ID = 0;
    /**
     * Passed to notificationService.requeue so an invalid reply triggers an immediate redelivery.
     */
    private static final int NO_DELAY = 0;
    /**
     * Subject and body used by generateErrorNotificationMessage when content generation fails; the
     * body is used for every device type.
     */
    private static final String CONTENT_GENERATION_ERROR_EMAIL_SUBJECT = decode("");
    private static final String CONTENT_GENERATION_ERROR_MSG = decode("");

    /**
     * Used as a String.format pattern with the rejected reply as its single argument in
     * addInvalidResponseAuditEvent.
     */
    private static final String INVALID_RESPONSE_AUDIT_MESSAGE = decode("");

    /**
     * Both patterns are formatted with the rejected reply in addInvalidResponseContent; the second
     * replaces the first once the recipient's invalid-reply count has reached 3.
     */
    private static final String UNRECOGNIZED_REPLY_TEXT = decode("");
    private static final String INVALID_RESPONSE_NO_MORE_RERTY_TEXT = decode("");


    /**
     * Formatted with the device owner's notification target name when isValidRecipient cannot
     * resolve that owner.
     */
    private static final String UNABLE_TO_RESOLVE_RECIPIENT = decode("");
    /**
     * The CSS pattern wraps the stylesheet text, and the template then receives the wrapped
     * stylesheet (or an empty string) followed by the email body.
     */
    private static final String APPLICATIONS_EMAIL_CSS_STYLE = decode("");
    private static final String APPLICATIONS_EMAIL_TEMPLATE = decode("");

    /**
     * Fax instruction patterns: the first takes the web server URL and the call-in number, the
     * second only the URL, the third only the call-in number.
     */
    private static final String FAX_INSTRUCTIONS_URL_DIALIN = decode("");
    private static final String FAX_INSTRUCTIONS_URL = decode("");
    private static final String FAX_INSTRUCTIONS_DIALIN = decode("");

    /**
     * Company constant names read by configureResponseInstructions to decide whether dial-in and
     * URL instructions are offered on faxes.
     */
    private static final String FAX_RESPONSE_DIALIN_CONSTANT = decode("");
    private static final String FAX_RESPONSE_URL_CONSTANT = decode("");
    /**
     * Appended after the whole HTML body by constructHTMLResponse, after the response block has
     * been inserted.
     */
    private static final String POP_RESPONSE_TOKEN = decode("");
    /**
     * Substring of the web server URL that getHostString replaces with the organization's hostname
     * prefix.
     */
    private static final String WWW_CONSTANT = decode("");
    /**
     * Global constant names read by getPropertyValueMap only for conference bridge events.
     */
    private static final String CONST_TOLLFREE_NUMBER = decode("");
    private static final String CONST_TOLL_NUMBER = decode("");
    /**
     * First part of every attachment link, followed directly by the SAN location, the subdirectory
     * and the file name.
     */
    private static final String FILE_PROTOCOL = decode("");
    /**
     * Path appended to the host string to form the target URL of the push notification alias.
     */
    private static final String MOBILE_EVENT_DETAILS_URL = decode("");

    /**
     * Timeout handed to urlAliasService.createURLAlias for push aliases; the service interprets
     * the unit.
     */
    private static final int APPLE_PUSH_URL_ALIAS_DEFAULT_TIMEOUT = 129600;
    /**
     * Device type value stored under DEVICE_TYPE_TOKEN in the push notification model.
     */
    private static final String APPLE_PUSH_DEVICE_TYPE = decode("");
    /**
     * Collaborators set through the setters further down; none is created here, so each one that a
     * code path uses must be set first.
     */
    private GlobalConstantsService globalConstantsService;
    private CompanyConstantService companyConstantService;
    private URLAliasService urlAliasService;
    private EventDomainConstantService eventDomainConstantService;
    private NotificationService notificationService;
    private PresentationService presentationService;
    private AuditService auditService;
    private ConferenceService conferenceService;
    private OrganizationService organizationService;
    /**
     * Cached global constants: handleApplicationMessage reloads them for each valid message, and
     * getGlobalConstant loads them only if still null, so other entry points work even when that
     * method has not run yet.
     */
    private Properties globalConstants;
    private ApplicationStatusUpdateService applicationStatusUpdateService;
    private ResourceService resourceService;
    private RecipientService recipientService;

    /**
     * Table of string constants referenced by index throughout as commodity field names, format
     * patterns and markup fragments; it holds 58 entries and index 57 is the highest one
     * referenced, so an index change must be made consistently everywhere.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /**
     * Decodes a string constant that is kept in encoded form.
     *
     * @param encoded the encoded characters
     * @return the decoded string
     */
    private static String decode(String encoded) {
        // Works on a fresh char array, so the argument is left untouched; each character is XORed
        // with a key picked by its position.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with period five over the position: characters 0, 5 and 10 share the
            // first key, 1, 6 and 11 the second, and so on; an empty input skips the loop.
            switch (index % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 7;
                    break;
            }
            // XOR with the same key is its own inverse, so running the routine twice on a value
            // gives back the input.
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal results share one String instance across all the constants built
        // with this method.
        return new String(chars).intern();
    }

    /**
     * Creates Notification Commodity to notify the recipient by the desired device.
     *
     * @param recipient            Recipient
     * @param event                Event
     * @param deviceType           Device type
     * @param notificationDeviceId Notification device identifier
     * @return NotificationCommodity data
     */
    @Override
    public NotificationCommodity handleApplicationMessage(Recipient recipient, Event event, DeviceType deviceType,
                                                          long notificationDeviceId, Notification notification) {
        // Starts as null so the finally block below decorates only a commodity that was actually
        // built; the method returns null when the presentation or recipient check fails.
        NotificationCommodity contentCommodity = null;
        try {
            // If presentation does not exist or the recipient's user target name is invalid
            // then return null.
            if (!isValidPresentation(event) || !isValidRecipient(event, recipient, notificationDeviceId)) {
                contentCommodity = null;
            } else {
                // Load constants
                globalConstants = globalConstantsService.getGlobalConstantsAsProperties();
                // Initiation and conclusion messages are complete as built; they get no response
                // choices, fax instructions or attachments.
                if (notification.isInitiation()) {
                    contentCommodity = configureInitiationDeviceContent(event, recipient, deviceType, notificationDeviceId);

                } else if (notification.isConclusion()) {
                    contentCommodity = configureConclusionDeviceContent(event, recipient, deviceType, notificationDeviceId);

                } else {

                    // Create the device notification content
                    contentCommodity = configureDeviceContent(event, recipient, deviceType, notificationDeviceId);

                    NotificationCommodity responseContentCommodity = null;
                    // Add response instructions to the message for fax recipients
                    if (deviceType == DeviceType.FAX) {
                        responseContentCommodity = configureResponseInstructions(event, contentCommodity);
                    } else if (hasResponses(event) || deviceType == DeviceType.VOICE || deviceType == DeviceType.BROWSER) {
                        responseContentCommodity = configureResponseChoices(recipient, event, notificationDeviceId, deviceType, contentCommodity);
                    }

                    // combine commodities
                    if (responseContentCommodity != null)
                        contentCommodity.addData(responseContentCommodity);

                    // Attachments are built from contentCommodity after the response data has been
                    // merged into it, and they are added to email only, not to fax.
                    if (deviceType == DeviceType.EMAIL) {
                        NotificationCommodity attachmentContentCommodity = configureAttachments(event, contentCommodity);
                        contentCommodity.addData(attachmentContentCommodity);
                    }
                }
            }
        } catch (Exception exception) {
            // Database errors abort processing by rethrowing; any other failure is audited and
            // answered with a generic error message, so the recipient still receives something.
            logStackTrace(exception);
            if (NotificationContentGeneratorImpl.isDatabaseError(exception)) {
                throw new AlarmPointExecutionException(logString(LogMessages.INTERPRETER_HALT_DUE_TO_DATABASE_ERROR, exception.getMessage()));
            }
            // The audit write has its own try so that a failure there is only logged and does not
            // hide the original problem.
            try {
                NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(notification, getContentGenerationErrorEventType(recipient.getCategory()));
                auditEvent.setRecipientId(recipient.getId());
                auditEvent.setAuditMessage(exception.getMessage());
                getAuditService().saveOrUpdateAuditEvent(auditEvent);
            } catch (Exception auditException) {
                logStackTrace(auditException);
            } finally {
                // Placed in finally so the fallback content is produced even when building or
                // saving the audit event throws.
                contentCommodity = generateErrorNotificationMessage(deviceType);
            }
        } finally {
            // Runs for every non-null result, the error fallback included, tagging it with device
            // classification, target name and notification key; handleResponse reads
            // DEVICECLASSIFICATION from the reply commodity under the same variable name.
            if (contentCommodity != null) {
                contentCommodity.addData(NotificationVariable.DEVICECLASSIFICATION.toString(), deviceType.getName());
                contentCommodity.addData(NotificationVariable.RECIPIENT_TARGET.toString(), recipient.getTargetName());
                contentCommodity.addData(NotificationVariable.NOTIFICATION_KEY.toString(), String.valueOf(notificationDeviceId));
            }
        }
        return contentCommodity;
    }

    /**
     * Handle response functionality.
     *
     * @param sourceNotification notification object adapter
     * @param notificationEvent  notification event
     * @param replyCommodity     response commodity
     */
    @Override
    public void handleResponse(SourceNotification sourceNotification, NotificationEvent notificationEvent, NotificationCommodity replyCommodity) {
        // Reply text and device classification are both checked with NullUtil.assertNotNull before
        // any event state is touched.
        String reply = replyCommodity.getStringValue(NotificationVariable.REPLY.toString());
        NullUtil.assertNotNull(reply, NotificationVariable.REPLY.toString());
        // Load the event and response mapping
        Event event = sourceNotification.getEvent();
        String deviceType = replyCommodity.getStringValue(NotificationVariable.DEVICECLASSIFICATION.toString());
        NullUtil.assertNotNull(deviceType, NotificationVariable.DEVICECLASSIFICATION.toString());
        // The reply is resolved to an action by text against the event's presentation; the result
        // is both compared with INVALID_RESPONSE below and switched on.
        ResponseChoiceAction responseAction = presentationService.getResponseActionByText(event.getPresentationId(), reply);

        // Accepted by is populated as person target
        String acceptedBy = replyCommodity.getStringValue(NotificationVariable.PERSON_TARGET.toString());
        List<String> acceptedByUsersList = new ArrayList<String>();
        acceptedByUsersList.add(acceptedBy);

        long eventId = sourceNotification.getEventId();
        NotificationEventContext unboundEventContext = notificationEvent.getContext();
        NodeComponentContext nodeComponentContext = unboundEventContext.getNodeComponentContext();
        // Recorded before any branch, so even developer messages and acknowledgements update the
        // last acting user.
        event.setLastActionUser(acceptedBy);

        // A developer message ends the whole event whatever the reply was, with STRINGS[55] as the
        // reason, and no response audit is written.
        if (event.isDevMessage()) {
            event.delinkAll(nodeComponentContext);
            notificationService.terminateEvent(event, unboundEventContext, ApplicationMessageServiceImpl.STRINGS[55]);
            return;
        }

        // Uses the most specific notification id present in the reply, as ordered in
        // getDeepestNotificationIdForResponse, for the audit events below.
        long recipientNotificationId = getDeepestNotificationIdForResponse(replyCommodity);
        // On VOICE, BROWSER or APPLE_PUSH, a reply equal to STRINGS[20] or STRINGS[57] that the
        // presentation does not map counts as an acknowledgement: the responder is marked
        // delivered and delinked without any audit or invalid-reply counting. STRINGS[20] is also
        // the default browser choice offered when a presentation has none.
        if (
                (deviceType.equalsIgnoreCase(DeviceType.VOICE.toString()) || deviceType.equalsIgnoreCase(DeviceType.BROWSER.toString()) || deviceType.equalsIgnoreCase(DeviceType.APPLE_PUSH.toString()))
                        &&
                        (reply.equals(ApplicationMessageServiceImpl.STRINGS[20]) || reply.equals(ApplicationMessageServiceImpl.STRINGS[57])) &&
                        responseAction.equals(ResponseChoiceAction.INVALID_RESPONSE)
                ) {
            event.delivered(acceptedByUsersList, nodeComponentContext, notificationService);
            event.delink(acceptedByUsersList, nodeComponentContext, notificationService);
            return;
        }

        // When the device target has a '|' after its first character, it is split with the
        // STRINGS[56] pattern and only element 1 is kept; a '|' at position 0 leaves the value
        // unchanged.
        String deviceTarget = replyCommodity.getStringValue(NotificationVariable.DEVICE_TARGET.toString());
        if (deviceTarget != null && deviceTarget.indexOf('|') > 0) {
            deviceTarget = deviceTarget.split(ApplicationMessageServiceImpl.STRINGS[56])[1];
        }
        // Every reply that reaches this point is audited before its action runs, so the audit
        // trail shows invalid replies too.
        addResponseMappingAuditEvent(reply, responseAction, event, recipientNotificationId, acceptedBy, deviceTarget, replyCommodity.getStringValue(NotificationVariable.TIMESTAMP.toString()));
        long companyId = event.getCompanyId();

        switch (responseAction) {
            // With no known responder everyone is delinked; otherwise every recipient except the
            // responder stops being notified for this event.
            case ASSIGN_TO_USER:
                if (acceptedBy == null) {
                    event.delinkAll(nodeComponentContext);
                    break;
                }
                //delink all except the person that is assigned to
                notificationService.delinkAllExcept(acceptedByUsersList, recipientNotificationId, eventId, sourceNotification, nodeComponentContext);
                break;

            // When the reply was given on behalf of a group, the whole group is delinked and
            // audited as a group; otherwise only the responder is delinked and audited together
            // with their device's full name.
            case STOP_NOTIFYING_TARGET:
                if (acceptedBy == null) {
                    event.delinkAll(nodeComponentContext);
                    break;
                }
                String acceptedGroupName = replyCommodity.getStringValue(NotificationVariable.GROUP_TARGET.toString());
                if (acceptedGroupName != null) {
                    // Accepted on behalf of a group: delink the whole group
                    event.delink(Arrays.asList(acceptedGroupName), nodeComponentContext, notificationService);
                    addAcceptGroupAuditEvent(acceptedGroupName, recipientNotificationId);
                } else {
                    // Accepted by the user affiliated with the device that was used to reply
                    String acceptedByDevice = replyCommodity.getStringValue(NotificationVariable.RESPONDER_TARGET_FULLNAME.toString());
                    event.delink(acceptedByUsersList, nodeComponentContext, notificationService);
                    addAcceptAuditEvent(acceptedBy, acceptedByDevice, eventId, recipientNotificationId, companyId);
                }
                break;

            // Marks the responder delivered and then delinks them; with no responder every
            // recipient is marked delivered but nobody is delinked.
            case STOP_NOTIFYING_USER:
                if (acceptedBy == null) {
                    event.deliveredAll(nodeComponentContext);
                    break;
                }
                event.delivered(acceptedByUsersList, nodeComponentContext, notificationService);
                event.delink(acceptedByUsersList, nodeComponentContext, notificationService);
                break;

            // Moves notification on to the next recipient using the person and team ids carried in
            // the reply, then marks the responder delivered and delinks them.
            case ESCALATE:
                long personNotificationId = replyCommodity.getLongValue(NotificationVariable.RECIPIENT_NOTIFICATION_ID.toString());
                long groupNotificationId = replyCommodity.getLongValue(NotificationVariable.TEAM_NOTIFICATION_IDS.toString());
                notificationService.notifyNext(personNotificationId, groupNotificationId, eventId, acceptedBy);
                event.delivered(acceptedByUsersList, nodeComponentContext, notificationService);
                event.delink(acceptedByUsersList, nodeComponentContext, notificationService);
                break;

            // Ends the event for everyone, using the same STRINGS[55] reason as the
            // developer-message path.
            case END:
                event.delinkAll(nodeComponentContext);
                notificationService.terminateEvent(event, unboundEventContext, ApplicationMessageServiceImpl.STRINGS[55]);
                break;
            // Counts invalid replies per recipient notification and requeues at most three times:
            // stored counts 0, 1 and 2 become 1, 2 and 3, each followed by a requeue; at 3 the
            // reply is audited but nothing is resent. The audit here is tied to
            // PERSON_NOTIFICATION_ID rather than the deepest id.
            case INVALID_RESPONSE:
                // Add an audit event for the invalid response
                addInvalidResponseAuditEvent(reply, replyCommodity.getLongValue(NotificationVariable.PERSON_NOTIFICATION_ID.toString()));

                // Persist the invalid response count.
                String recipientTarget = replyCommodity.getStringValue(NotificationVariable.RECIPIENT_TARGET.toString());
                int invalidResponseCount = getRecipientInvalidResponseCount(sourceNotification, recipientTarget);

                // If the invalid response count is less than 3, update and requeue.
                if (invalidResponseCount < 3) {
                    setRecipientInvalidResponseCount(sourceNotification, recipientTarget, invalidResponseCount + 1);
                    notificationService.requeue(recipientTarget, ApplicationMessageServiceImpl.NO_DELAY, sourceNotification.getId(), eventId, nodeComponentContext);
                }
                break;
            // Any other action has no effect beyond the response-mapping audit already saved.
            default:
                break;
        }
    }

    /**
     * Adds an audit event for invalid response.
     *
     * @param response                    the recipient's invalid response.
     * @param recipientNotificationObject the id of the recipient notification.
     */
    private void addInvalidResponseAuditEvent(String response, long recipientNotificationObject) {
        // Loads the recipient notification by id and attaches a SCRIPT_NOTIFICATION_REPORT audit
        // event carrying the formatted rejected reply.
        final RecipientNotification recipientNotification = notificationService.getRecipientNotification(recipientNotificationObject);
        String auditMessage = String.format(ApplicationMessageServiceImpl.INVALID_RESPONSE_AUDIT_MESSAGE, response);
        final NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(recipientNotification, AlarmPointAuditEventType.SCRIPT_NOTIFICATION_REPORT, auditMessage);
        getAuditService().saveOrUpdateAuditEvent(auditEvent);
    }

    /**
     * This helper creates an audit event for response mapping
     *
     * @param reply               reply from recipient
     * @param responseAction      response action based on this Response
     * @param event               Event associated with the response
     * @param notificationId      notification id associated with the response
     * @param acceptedBy          User that accepted by (if any)
     * @param acceptedByDevice    User's device (if any)
     * @param notificationTimeStr String representation of notification time
     */
    private void addResponseMappingAuditEvent(String reply,
                                              ResponseChoiceAction responseAction,
                                              Event event,
                                              long notificationId,
                                              String acceptedBy,
                                              String acceptedByDevice,
                                              String notificationTimeStr) {
        // Only the reply text and the action's enum name are formatted into the STRINGS[19]
        // message, which is attached to the notification found by id as a SCRIPT_REPORT event.
        Notification notification = notificationService.getNotification(notificationId);
        String auditMessage = String.format(ApplicationMessageServiceImpl.STRINGS[19], reply, responseAction.name());

        NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.SCRIPT_REPORT, auditMessage);
        getAuditService().saveOrUpdateAuditEvent(auditEvent);
    }

    /**
     * The group name itself serves as the audit message of the DELINK_RECIPIENTS event.
     */
    private void addAcceptGroupAuditEvent(String acceptedByGroup, long notificationId) {
        NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(notificationService.getNotification(notificationId), AlarmPointAuditEventType.DELINK_RECIPIENTS, acceptedByGroup);
        getAuditService().saveOrUpdateAuditEvent(auditEvent);
    }

    private void addAcceptAuditEvent(String acceptedBy,
                                     String acceptedByDevice,
                                     long eventId,
                                     long notificationId,
                                     Long companyId) {
        Notification notification = notificationService.getNotification(notificationId);
        // Built by concatenation, so a null responder or device name appears as the text "null" in
        // the message.
        String auditMessage = acceptedBy + ApplicationMessageServiceImpl.STRINGS[18] + acceptedByDevice + ApplicationMessageServiceImpl.STRINGS[17];
        NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.DELINK_RECIPIENT, auditMessage);
        getAuditService().saveOrUpdateAuditEvent(auditEvent);
    }

    /**
     * Because this returns false, voice content and the voice error message always carry
     * INTERACTION_SCRIPT_NOTIFY.
     */
    private boolean isSubscription() {
        // Always assume it is not a Subscription
        return false;
    }

    /**
     * Get the Enable Html Email constant corresponding to the specified event domain.
     *
     * @param event Event which the constant is associated with.
     * @return the boolean value of the Enable Html Email constant, true if it is not set.
     */
    private boolean isHtmlEmailEnabled(Event event) {
        // Looked up by constant name and event domain id; an unset constant means HTML is enabled.
        EventDomainConstant enableHtmlEmailConstant = eventDomainConstantService.getEventDomainConstant(ApplicationMessageServiceImpl.EVENT_DOMAIN_CONST_ENABLE_HTML_EMAIL, event.getDomain().getId());
        if (enableHtmlEmailConstant == null) {
            return true;
        } else {
            // Boolean.valueOf accepts only "true" in any letter case, so any other value,
            // including an empty one, disables HTML email.
            return Boolean.valueOf(enableHtmlEmailConstant.getValue()).booleanValue();
        }
    }

    /**
     * Picks the property map first and the builder second; VOICE keeps raw property values while
     * all other supported types use the UUID-converted map. For a device type in neither list the
     * map stays null and an empty commodity is returned.
     */
    private NotificationCommodity configureDeviceContent(Event event, Recipient recipient, DeviceType deviceType, long notificationDeviceId) {
        NullUtil.assertNotNull(event, ApplicationMessageServiceImpl.STRINGS[0]);
        NullUtil.assertNotNull(deviceType, ApplicationMessageServiceImpl.DEVICE_TYPE_TOKEN);

        Map<String, String> propertyMap = null;
        switch (deviceType) {
            case VOICE:
                propertyMap = getPropertyValueMap(event, recipient);
                break;
            case FAX:
            case EMAIL:
            case TEXT_PHONE:
            case BROWSER:
            case APPLE_PUSH:
                propertyMap = getPropertyValueMapWithUUID(event, recipient);
                break;
        }

        NotificationCommodity contentCommodity = new NotificationCommodity();
        switch (deviceType) {
            case VOICE:
                contentCommodity = createVoiceDeviceContent(event, propertyMap, recipient);
                break;
            case FAX:
            case EMAIL:
                // FAX shares the email builder, so fax content also carries the HTML body under
                // STRINGS[12], which configureResponseInstructions later edits.
                contentCommodity = createEmailDeviceContent(propertyMap, event, isHtmlEmailEnabled(event), notificationDeviceId);
                break;
            case TEXT_PHONE:
                contentCommodity = createTextPhoneDeviceContent(propertyMap, event, notificationDeviceId);
                break;
            case BROWSER:
                contentCommodity = createBrowserDeviceContent(propertyMap, event, notificationDeviceId);
                break;
            case APPLE_PUSH:
                contentCommodity = createApplePushDeviceContent(propertyMap, event, recipient, notificationDeviceId);
                break;
        }
        return contentCommodity;
    }

    /**
     * Return the property value map for the provided Recipient and Event with token uuid.
     *
     * @param event
     * @param recipient
     * @return The property value map.
     */
    private Map<String, String> getPropertyValueMapWithUUID(Event event, Recipient recipient) {
        // Builds the plain property map and passes it, together with the event's presentation, to
        // ApplicationMessageUtil.convertPropertyMapToUuid.
        return ApplicationMessageUtil.convertPropertyMapToUuid(event, getPropertyValueMap(event, recipient), presentationService, getPresentation(event));
    }

    /**
     * Return the property value map for the provided Recipient and Event
     *
     * @param event
     * @param recipient
     * @return The property value map.
     */
    private Map<String, String> getPropertyValueMap(Event event, Recipient recipient) {
        // The base map comes from ApplicationMessageUtil.getNonConferencePropertyMap; conference
        // bridge events then get three additional entries.
        Map<String, String> propertyValueMap = ApplicationMessageUtil.getNonConferencePropertyMap(event, recipient, resourceService);

        if (event.isConferenceBridge()) {
            String bridgeNumber = this.getGlobalConstant(ApplicationMessageServiceImpl.CONST_TOLLFREE_NUMBER);
            String bridgeNumberTollFree = this.getGlobalConstant(ApplicationMessageServiceImpl.CONST_TOLL_NUMBER);
            String conferenceResponse = event.getConference().getBridgeNumber();

            // Keys are lower-cased before insertion; the values are the two global bridge
            // constants and the conference's own bridge number.
            propertyValueMap.put(ApplicationMessageServiceImpl.STRINGS[23].toLowerCase(), bridgeNumber);
            propertyValueMap.put(ApplicationMessageServiceImpl.STRINGS[21].toLowerCase(), bridgeNumberTollFree);
            propertyValueMap.put(ApplicationMessageServiceImpl.STRINGS[22].toLowerCase(), conferenceResponse);
        }
        return propertyValueMap;
    }

    /**
     * Checks fields from most to least specific: live, device, person, team, then group
     * notification id. Returns 0 when none is present, and that 0 is then passed on to the
     * notification lookups in the audit helpers.
     */
    private long getDeepestNotificationIdForResponse(NotificationCommodity replyCommodity) {
        //first check the live notification, then the device notification,
        //then person, team and group notifications
        if (replyCommodity.fieldExists(NotificationVariable.LIVE_NOTIFICATION_ID.toString())) {
            return replyCommodity.getLongValue(NotificationVariable.LIVE_NOTIFICATION_ID.toString());
        } else if (replyCommodity.fieldExists(NotificationVariable.DEVICE_NOTIFICATION_ID.toString())) {
            return replyCommodity.getLongValue(NotificationVariable.DEVICE_NOTIFICATION_ID.toString());
        } else if (replyCommodity.fieldExists(NotificationVariable.PERSON_NOTIFICATION_ID.toString()))
            return replyCommodity.getLongValue(NotificationVariable.PERSON_NOTIFICATION_ID.toString());
        else if (replyCommodity.fieldExists(NotificationVariable.TEAM_NOTIFICATION_ID.toString()))
            return replyCommodity.getLongValue(NotificationVariable.TEAM_NOTIFICATION_ID.toString());
        else if (replyCommodity.fieldExists(NotificationVariable.GROUP_NOTIFICATION_ID.toString()))
            return replyCommodity.getLongValue(NotificationVariable.GROUP_NOTIFICATION_ID.toString());

        return 0;
    }

    /**
     * Each company constant is compared case-insensitively with STRINGS[27]; a match switches that
     * channel off. With both channels off, null is returned and the fax body stays as it is.
     */
    private NotificationCommodity configureResponseInstructions(Event event, NotificationCommodity contentCommodity) {
        // Add instructions for DTMF dialin and / or url click
        String dialCompanyConstantValue = getCompanyConstant(FAX_RESPONSE_DIALIN_CONSTANT, event.getDomain());
        boolean canDialin = !ApplicationMessageServiceImpl.STRINGS[27].equalsIgnoreCase(dialCompanyConstantValue);
        String urlCompanyConstantValue = getCompanyConstant(FAX_RESPONSE_URL_CONSTANT, event.getDomain());
        boolean hasUrlAlias = !ApplicationMessageServiceImpl.STRINGS[27].equalsIgnoreCase(urlCompanyConstantValue);

        if (!(canDialin || hasUrlAlias)) {
            return null;
        }

        // Both values may be empty: getWebServerUrl returns "" when any link from event to
        // organization is missing or the constant is unset.
        String webServerUrl = getWebServerUrl(event);
        String conferenceNumber = event.getDomain().getOrganization().getCallInNumber();
        StringBuilder builder = new StringBuilder(ApplicationMessageServiceImpl.STRINGS[29]);
        builder.append(ApplicationMessageServiceImpl.STRINGS[28]);

        // With both channels on, the pattern depends on which values are present: for example, an
        // empty web server URL with a known call-in number produces only the dial-in instructions.
        // If both are empty, only the framing fragments STRINGS[29], [28] and [31] are added.
        if (canDialin && hasUrlAlias) {
            if (!(StringUtility.isEmptyString(webServerUrl) || StringUtility.isEmptyString(conferenceNumber))) {
                builder.append(String.format(FAX_INSTRUCTIONS_URL_DIALIN, webServerUrl, conferenceNumber));
            } else if (!StringUtility.isEmptyString(webServerUrl)) {
                builder.append(String.format(FAX_INSTRUCTIONS_URL, webServerUrl));
            } else if (!StringUtility.isEmptyString(conferenceNumber)) {
                builder.append(String.format(FAX_INSTRUCTIONS_DIALIN, conferenceNumber));
            }
        } else if (hasUrlAlias && !StringUtility.isEmptyString(webServerUrl)) {
            builder.append(String.format(FAX_INSTRUCTIONS_URL, webServerUrl));
        } else if (canDialin && !StringUtility.isEmptyString(conferenceNumber)) {
            builder.append(String.format(FAX_INSTRUCTIONS_DIALIN, conferenceNumber));
        }

        builder.append(ApplicationMessageServiceImpl.STRINGS[31]);

        // The HTML body is rejoined from its chunks, the instructions are inserted before the last
        // STRINGS[30] marker, and the text is split again. The marker must be present, because
        // lastIndexOf returns -1 otherwise and StringBuilder.insert rejects a negative offset.
        List<String> splitFaxMsg = contentCommodity.getStringListValue(ApplicationMessageServiceImpl.STRINGS[12]);
        StringBuilder faxMsg = new StringBuilder(ApplicationMessageUtil.joinChunks(splitFaxMsg));

        // insert the instructions before the last closing marker
        faxMsg.insert(faxMsg.lastIndexOf(ApplicationMessageServiceImpl.STRINGS[30]), builder);
        splitFaxMsg = ApplicationMessageUtil.splitInChunks(faxMsg.toString());

        // Returns a new commodity holding only the edited body; the caller merges it into the
        // content with addData.
        NotificationCommodity responseCommodity = new NotificationCommodity();

        // add html message back with response message
        responseCommodity.addData(ApplicationMessageServiceImpl.STRINGS[12], splitFaxMsg);

        return responseCommodity;
    }

    /**
     * Collects one text per presentation choice, using
     * ApplicationMessageUtil.getResponseChoiceWithFallback for the recipient; choices whose
     * fallback map is null or empty are skipped. The device-specific part is built afterwards and
     * merged into the same commodity.
     */
    private NotificationCommodity configureResponseChoices(Recipient recipient, Event event, long notificationKey, DeviceType deviceType, NotificationCommodity contentCommodity) {
        NotificationCommodity responseContentCommodity = new NotificationCommodity();

        List<ResponseChoice> responseChoices = getPresentation(event).getResponseChoices();

        CommodityField choicesField = new CommodityField();
        choicesField.setName(ApplicationMessageServiceImpl.CHOICES_TOKEN);

        List<String> choiceStrings = new ArrayList<String>();
        for (ResponseChoice choice : responseChoices) {
            Map<ResponseChoice.Field, Choice> fallbackResponseChoice = ApplicationMessageUtil.getResponseChoiceWithFallback(recipient, choice);
            String choiceTxt = null;
            if (fallbackResponseChoice != null && fallbackResponseChoice.size() > 0) {
                choiceTxt = fallbackResponseChoice.get(ResponseChoice.Field.TEXT_RESPONSE).getValue();
                choiceStrings.add(choiceTxt);
            }
        }
        choicesField.setValues(choiceStrings);

        responseContentCommodity.addData(choicesField);

        NotificationCommodity consolidatedCommodities = constructDeviceSpecificResponse(recipient, event, notificationKey, responseChoices, deviceType, contentCommodity);

        // just consolidate everything in one commodity
        responseContentCommodity.addData(consolidatedCommodities);

        return responseContentCommodity;
    }

    /**
     * Fetched from presentationService on every call; the builders call this repeatedly for the
     * same event rather than sharing one instance.
     */
    private Presentation getPresentation(Event event) {
        return presentationService.getPresentationByID(event.getPresentationId());
    }

    /**
     * Only VOICE, EMAIL and BROWSER get device-specific response content; any other type yields an
     * empty commodity, so only the choices field is added for it.
     */
    private NotificationCommodity constructDeviceSpecificResponse(Recipient recipient,
                                                                  Event event,
                                                                  long notificationKey,
                                                                  List<ResponseChoice> responseChoices,
                                                                  DeviceType deviceType,
                                                                  NotificationCommodity contentCommodity) {
        NotificationCommodity responseCommodity = new NotificationCommodity();
        switch (deviceType) {
            case VOICE:
                responseCommodity = constructVoiceResponse(recipient, responseChoices, contentCommodity);
                break;

            case EMAIL:
                responseCommodity = constructHTMLResponse(recipient, event, notificationKey, responseChoices, contentCommodity);
                break;
            case BROWSER:
                responseCommodity = constructBrowserResponse(recipient, event, responseChoices, contentCommodity);
                break;
            default:
                break;
        }
        return responseCommodity;
    }

    /**
     * Builds a block framed by STRINGS[42] and STRINGS[43], with one entry per choice that holds
     * the choice text, its description and a freshly created URL alias. Unlike the choices loop
     * above, this expects the fallback map to be non-null and to contain both TEXT_RESPONSE and
     * DESCRIPTION.
     */
    private NotificationCommodity constructHTMLResponse(Recipient recipient, Event event, long notificationKey, List<ResponseChoice> responseChoices, NotificationCommodity contentCommodity) {
        StringBuilder responseHtmlMsg = new StringBuilder(ApplicationMessageServiceImpl.STRINGS[42]);
        for (ResponseChoice choice : responseChoices) {
            Map<ResponseChoice.Field, Choice> fallbackResponseChoice = ApplicationMessageUtil.getResponseChoiceWithFallback(recipient, choice);
            String choiceTxt = fallbackResponseChoice.get(ResponseChoice.Field.TEXT_RESPONSE).getValue();
            String descriptionTxt = fallbackResponseChoice.get(ResponseChoice.Field.DESCRIPTION).getValue();
            responseHtmlMsg.append(ApplicationMessageUtil.constructResponses(choiceTxt, descriptionTxt,
                    constructUrlAlias(event, recipient, notificationKey, choiceTxt)));
        }
        responseHtmlMsg.append(ApplicationMessageServiceImpl.STRINGS[43]);
        List<String> splitFaxMsg = contentCommodity.getStringListValue(ApplicationMessageServiceImpl.STRINGS[12]);
        StringBuilder faxMsg = new StringBuilder(ApplicationMessageUtil.joinChunks(splitFaxMsg));
        // insert the responses before the last closing marker
        faxMsg.insert(faxMsg.lastIndexOf(ApplicationMessageServiceImpl.STRINGS[30]), responseHtmlMsg);
        faxMsg.append(POP_RESPONSE_TOKEN);
        splitFaxMsg = ApplicationMessageUtil.splitInChunks(faxMsg.toString());
        NotificationCommodity responseCommodity = new NotificationCommodity();
        // add html message back with response message
        responseCommodity.addData(ApplicationMessageServiceImpl.STRINGS[12], splitFaxMsg);
        return responseCommodity;
    }

    /**
     * The voice script stored as chunks under STRINGS[2] is rejoined and parsed back into a
     * VoiceXML object so the response section can be added before it is serialized and split
     * again.
     */
    private NotificationCommodity constructVoiceResponse(Recipient recipient, List<ResponseChoice> responseChoices, NotificationCommodity contentCommodity) {
        // convert the xml saved into voicexml
        VoiceXML voiceXML = VoiceXMLUtil.convertToVoiceXMLObject(ApplicationMessageUtil.joinChunks(contentCommodity.getStringListValue(ApplicationMessageServiceImpl.STRINGS[2])));
        // False for a null or empty choice list, which ApplicationMessageUtil.addResponseVoiceXML
        // receives as a flag alongside the list.
        boolean responseNotificationRequired = responseChoices != null && !responseChoices.isEmpty();
        voiceXML = ApplicationMessageUtil.addResponseVoiceXML(recipient, voiceXML, responseChoices, responseNotificationRequired, resourceService);
        List<String> splitVoiceXml = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(voiceXML));
        NotificationCommodity responseCommodity = new NotificationCommodity();
        responseCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitVoiceXml);
        return responseCommodity;
    }

    /**
     * When the presentation has no choices, the single default STRINGS[20] is offered, which
     * handleResponse treats as an acknowledgement when the presentation does not map it.
     */
    private NotificationCommodity constructBrowserResponse(Recipient recipient, Event event, List<ResponseChoice> responseChoices, NotificationCommodity contentCommodity) {
        List<String> choiceStrings = new ArrayList<String>();
        if (responseChoices != null && responseChoices.size() > 0) {
            for (ResponseChoice choice : responseChoices) {
                String choiceTxt = null;
                Map<ResponseChoice.Field, Choice> fallbackResponseChoice = ApplicationMessageUtil.getResponseChoiceWithFallback(recipient, choice);
                if (fallbackResponseChoice != null && fallbackResponseChoice.size() > 0) {
                    choiceTxt = fallbackResponseChoice.get(ResponseChoice.Field.TEXT_RESPONSE).getValue();
                    choiceStrings.add(choiceTxt);
                }
            }
        } else {
            choiceStrings.add(ApplicationMessageServiceImpl.STRINGS[20]);
        }

        NotificationCommodity responseCommodity = new NotificationCommodity();
        responseCommodity.addData(CHOICES_TOKEN, choiceStrings);

        return responseCommodity;
    }

    /**
     * Writes the subject chunks under STRINGS[13], an HTML body under STRINGS[12] only when
     * enableHtml is true, and always a plain-text body under STRINGS[2].
     */
    private NotificationCommodity createEmailDeviceContent(Map<String, String> propertyValueMap, Event event, boolean enableHtml, long notificationKey) {
        NotificationCommodity contentCommodity = new NotificationCommodity();
        Presentation presentation = getPresentation(event);
        String emailSubject = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmailSubject(), propertyValueMap);
        List<String> splitEmailSubject = ApplicationMessageUtil.splitInChunks(emailSubject);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[13], splitEmailSubject);


        DeviceNotification deviceNotification = notificationService.getDeviceNotification(notificationKey);

        if (enableHtml) {
            // construct html body
            String emailMessage = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmail(), propertyValueMap, true);
            if (deviceNotification != null && deviceNotification.isRequeued()) {
                emailMessage = addInvalidResponseContent(deviceNotification, emailMessage);
            }

            // Insert the stylesheet if available.
            String emailStyleSheet = getGlobalConstant(ApplicationMessageServiceImpl.STRINGS[44]);
            if (emailStyleSheet != null && !emailStyleSheet.isEmpty()) {
                emailStyleSheet = String.format(ApplicationMessageServiceImpl.APPLICATIONS_EMAIL_CSS_STYLE, emailStyleSheet);
                emailMessage = String.format(ApplicationMessageServiceImpl.APPLICATIONS_EMAIL_TEMPLATE, emailStyleSheet, emailMessage);
            } else {
                // Output the message without the stylesheet.
                emailMessage = String.format(ApplicationMessageServiceImpl.APPLICATIONS_EMAIL_TEMPLATE, "", emailMessage);
            }

            List<String> splitEmailMsg = ApplicationMessageUtil.splitInChunks(emailMessage);
            contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[12], splitEmailMsg);
        }

        // construct text plaintext only body
        String emailMessage = ApplicationMessageUtil.preparePlainTextMessage(presentation.getEmail());
        if (deviceNotification != null && deviceNotification.isRequeued()) {
            emailMessage = addInvalidResponseContent(deviceNotification, emailMessage);
        }

        emailMessage = ApplicationMessageUtil.propertyTokenReplacement(emailMessage, propertyValueMap);
        List<String> splitEmail = ApplicationMessageUtil.splitInChunks(emailMessage);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitEmail);
        return contentCommodity;
    }

    /**
     * SMS text has its tokens replaced first and the invalid-reply notice prepended afterwards,
     * the reverse of the plain-text email order.
     */
    private NotificationCommodity createTextPhoneDeviceContent(Map<String, String> propertyValueMap, Event event, long notificationKey) {
        NotificationCommodity contentCommodity = new NotificationCommodity();
        Presentation presentation = getPresentation(event);
        String smsContent = ApplicationMessageUtil.propertyTokenReplacement(presentation.getSms(), propertyValueMap);
        DeviceNotification deviceNotification = notificationService.getDeviceNotification(notificationKey);
        if (deviceNotification != null && deviceNotification.isRequeued()) {
            smsContent = addInvalidResponseContent(deviceNotification, smsContent);
        }
        List<String> splitContent = ApplicationMessageUtil.splitInChunks(smsContent);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitContent);
        return contentCommodity;
    }

    /**
     * Besides the serialized script, voice content carries the interaction script, the
     * developer-message flag and two trigger values copied from the event commodity.
     */
    private NotificationCommodity createVoiceDeviceContent(Event event, Map<String, String> propertyValueMap, Recipient recipient) {
        NotificationCommodity contentCommodity = new NotificationCommodity();
        VoiceXML voiceScriptSteps = getVoiceContentAsVoiceXml(getPresentation(event), propertyValueMap, event, recipient);
        String voiceXMLScriptSteps = VoiceXMLUtil.convertToVoiceXMLString(voiceScriptSteps);
        List<String> splitVoiceXMLScriptSteps = ApplicationMessageUtil.splitInChunks(voiceXMLScriptSteps);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitVoiceXMLScriptSteps);

        contentCommodity.addData(INTERACTION_SCRIPT_TOKEN, isSubscription() ? INTERACTION_SCRIPT_SUBSCRIPTION : INTERACTION_SCRIPT_NOTIFY);
        contentCommodity.addData(DEV_MESSAGE_TOKEN, event.isDevMessage());
        // STRINGS[7] and STRINGS[10] serve both as the field names read from the event commodity
        // and as the names they are stored under here.
        String triggerVariableName = event.getEventCommodity().getStringValue(ApplicationMessageServiceImpl.STRINGS[7]);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[7], triggerVariableName);

        String triggerText = event.getEventCommodity().getStringValue(ApplicationMessageServiceImpl.STRINGS[10]);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[10], triggerText);

        // Conference bridge events also carry the bridge number under STRINGS[6] and the fixed
        // value STRINGS[8] under STRINGS[9].
        if (event.isConferenceBridge()) {
            String conferenceResponse = event.getConference().getBridgeNumber();
            contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[6], conferenceResponse);
            contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[9], ApplicationMessageServiceImpl.STRINGS[8]);
        }
        return contentCommodity;
    }

    /**
     * Uses the presentation's email text as plain text for the browser, with the invalid-reply
     * notice prepended when the device notification was requeued.
     */
    private NotificationCommodity createBrowserDeviceContent(Map<String, String> propertyValueMap, Event event, long notificationKey) {
        NotificationCommodity contentCommodity = new NotificationCommodity();
        Presentation presentation = getPresentation(event);

        String emailMessage = ApplicationMessageUtil.preparePlainTextMessage(presentation.getEmail());
        DeviceNotification deviceNotification = notificationService.getDeviceNotification(notificationKey);
        if (deviceNotification != null && deviceNotification.isRequeued()) {
            emailMessage = addInvalidResponseContent(deviceNotification, emailMessage);
        }

        String message = ApplicationMessageUtil.propertyTokenReplacement(emailMessage, propertyValueMap);
        List<String> splitEmail = ApplicationMessageUtil.splitInChunks(message);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitEmail);

        String emailSubject = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmailSubject(), propertyValueMap);

        if (emailSubject == null || emailSubject.isEmpty()) {
            // The fallback subject is formatted from at most the first 50 characters of the
            // message before token replacement: a 120-character text contributes 50 characters, a
            // 30-character text all 30.
            emailSubject = String.format(ApplicationMessageServiceImpl.STRINGS[26], emailMessage.substring(0, Math.min(emailMessage.length(), 50)));
        }

        List<String> splitEmailSubject = ApplicationMessageUtil.splitInChunks(emailSubject);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[13], splitEmailSubject);

        return contentCommodity;
    }

    /**
     * The push body field STRINGS[2] holds only the subject, as a single string rather than a
     * chunk list, and falls back to STRINGS[24] when empty. The alias URL opened from the push
     * goes under STRINGS[25].
     */
    private NotificationCommodity createApplePushDeviceContent(Map<String, String> propertyValueMap, Event event, Recipient recipient, long notificationKey) {
        NotificationCommodity contentCommodity = new NotificationCommodity();
        Presentation presentation = getPresentation(event);

        String subject = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmailSubject(), propertyValueMap);

        if (StringUtility.isEmptyString(subject)) {
            subject = ApplicationMessageServiceImpl.STRINGS[24];
        }

        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], subject);

        // construct apple push url alias
        String applePushUrlAlias = constructApplePushUrlAlias(event, recipient, notificationKey);
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[25], applePushUrlAlias);

        return contentCommodity;
    }

    /**
     * Takes the last reply from the device notification, falling back to the parent when that
     * parent is a recipient notification; the reply may still be null when formatted. The notice
     * is placed in front of the given content.
     */
    private String addInvalidResponseContent(DeviceNotification deviceNotification, String content) {
        String invalidResponse = deviceNotification.getLastResponseValue();
        if (invalidResponse == null) {
            // Try to get the response from the parent recipient notification.
            Notification parentNotification = deviceNotification.getParent();
            if (parentNotification != null && parentNotification.isRecipientNotification()) {
                RecipientNotification recipientNotification = (RecipientNotification) parentNotification;
                invalidResponse = recipientNotification.getLastResponseValue();
            }
        }

        String recipientMessage = String.format(ApplicationMessageServiceImpl.UNRECOGNIZED_REPLY_TEXT, invalidResponse);
        Recipient recipient = deviceNotification.getRecipient();
        // The lookup key is the recipient's target name, followed by the separator literal and the
        // device name when one exists.
        StringBuilder recipientBuilder = new StringBuilder(recipient.getTargetName());
        if (recipient.getDeviceName() != null) {
            recipientBuilder.append("");
            recipientBuilder.append(recipient.getDeviceName().getName());
        }

        // The no-retry text is chosen once the stored count has reached 3, the same limit at which
        // handleResponse stops requeueing.
        int invalidResponseCount = getRecipientInvalidResponseCount(deviceNotification.getSourceNotification(), recipientBuilder.toString());
        if (invalidResponseCount >= 3) {
            recipientMessage = String.format(ApplicationMessageServiceImpl.INVALID_RESPONSE_NO_MORE_RERTY_TEXT, invalidResponse);
        }

        recipientMessage += content;

        return recipientMessage;
    }

    /**
     * Creates an alias through urlAliasService.createURLAliasForREB for the host, the notification
     * key and the given reply text, sets its context to STRINGS[36] and returns its URL.
     */
    private String constructUrlAlias(Event event, Recipient recipient, long notificationKey, String conferenceResponse) {
        String requestPath = getHostString(event);
        URLAlias urlAlias = urlAliasService.createURLAliasForREB(requestPath, notificationKey, conferenceResponse);
        urlAlias.setUrlAliasContext(ApplicationMessageServiceImpl.STRINGS[36]);

        return urlAlias.getAliasUrl();
    }

    /**
     * The alias model holds the event id, the organization name when known, the user id and name,
     * the notification key and the push device type. The alias points at the host plus
     * MOBILE_EVENT_DETAILS_URL and gets context STRINGS[37] after being created with STRINGS[36].
     */
    private String constructApplePushUrlAlias(Event event, Recipient recipient, long notificationKey) {
        Map<String, String> pushNotifyModel = new HashMap<String, String>();
        if (event != null) {
            pushNotifyModel.put(ApplicationMessageServiceImpl.STRINGS[35], String.valueOf(event.getId()));
            if (event.getDomain() != null && event.getDomain().getOrganization() != null) {
                Organization org = event.getDomain().getOrganization();
                pushNotifyModel.put(ApplicationMessageServiceImpl.STRINGS[39], org.getName());

            }
        }
        Map<String, String> noticationMap = getUserParameters(recipient);
        // User parameters are added after the event entries, so a shared key would take the user
        // value.
        pushNotifyModel.putAll(noticationMap);

        pushNotifyModel.put(ApplicationMessageServiceImpl.STRINGS[38], String.valueOf(notificationKey));
        pushNotifyModel.put(ApplicationMessageServiceImpl.DEVICE_TYPE_TOKEN, ApplicationMessageServiceImpl.APPLE_PUSH_DEVICE_TYPE);
        String targetUrl = null;
        String hostString = getHostString(event);
        targetUrl = hostString + ApplicationMessageServiceImpl.MOBILE_EVENT_DETAILS_URL;
        URLAlias urlAlias = urlAliasService.createURLAlias(targetUrl, hostString, APPLE_PUSH_URL_ALIAS_DEFAULT_TIMEOUT, ApplicationMessageServiceImpl.STRINGS[36], pushNotifyModel);
        urlAlias.setUrlAliasContext(ApplicationMessageServiceImpl.STRINGS[37]);
        return urlAlias.getAliasUrl();
    }

    /**
     * For a device recipient the id and target name come from the device's owner; otherwise from
     * the recipient itself. A null recipient yields an empty map.
     */
    private Map<String, String> getUserParameters(Recipient recipient) {
        Map<String, String> noticationMap = new HashMap<String, String>();

        if (recipient != null) {
            String userId;
            String userName;
            if (recipient.isDevice()) {
                Person owner = ((Device) recipient).getOwner();
                userId = String.valueOf(owner.getId());
                userName = owner.getTargetName();
            } else {
                userId = String.valueOf(recipient.getId());
                userName = recipient.getTargetName();
            }
            noticationMap.put(ApplicationMessageServiceImpl.STRINGS[5], userId);
            noticationMap.put(ApplicationMessageServiceImpl.STRINGS[4], userName);
        }
        return noticationMap;
    }

    /**
     * Starts from the organization's web server URL and, when a hostname prefix is set,
     * String.replace swaps every occurrence of WWW_CONSTANT for it. An empty result falls back to
     * STRINGS[45] and logs an error, so callers always get a non-empty host.
     */
    private String getHostString(Event event) {
        String host = "";
        if (event != null && event.getDomain() != null && event.getDomain().getOrganization() != null) {
            Organization org = event.getDomain().getOrganization();
            String hostPrefix = org.getHostnamePrefix();
            host = getWebServerUrl(org);

            if (!StringUtility.isEmptyString(hostPrefix)) {
                host = host.replace(WWW_CONSTANT, hostPrefix);
            }
        }

        if (StringUtility.isEmptyString(host)) {
            host = ApplicationMessageServiceImpl.STRINGS[45];
            logError(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.INVALID_HOST_FOR_URL_ALIAS);
        }
        return host;
    }

    /**
     * Returns "" when the event, its domain or its organization is null.
     */
    private String getWebServerUrl(Event event) {
        String companyWebAddress = "";
        if (event != null && event.getDomain() != null && event.getDomain().getOrganization() != null) {
            companyWebAddress = getWebServerUrl(event.getDomain().getOrganization());
        }
        return companyWebAddress;
    }

    /**
     * Reads the company constant STRINGS[1]; a null value becomes "", so callers can test with
     * isEmptyString.
     */
    private String getWebServerUrl(Organization organization) {
        String webServerUrl = companyConstantService.getConstantValue(organization, ApplicationMessageServiceImpl.STRINGS[1]);
        return webServerUrl == null ? "" : webServerUrl;
    }

    /**
     * A missing recipient is reported the same way whether the service returns null or throws
     * AlarmPointNotFoundException: the error is logged and null is returned.
     */
    private Recipient getRecipient(Event event, String targetName) {
        Recipient recipient = null;
        try {
            recipient = recipientService.getRecipientByTargetName(event.getDomain().getOrganization(), targetName);
            if (recipient == null) {
                logError(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.NO_RECIPIENT, targetName);
            }
        } catch (AlarmPointNotFoundException ex) {
            logError(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.NO_RECIPIENT, targetName);
        }
        return recipient;
    }

    /**
     * Loads the constants only if no earlier call has; Properties.get returns null for an absent
     * name, so callers must handle null as well as "".
     */
    private String getGlobalConstant(String constantName) {
        String constantValue = "";
        if (globalConstants == null) {
            globalConstants = globalConstantsService.getGlobalConstantsAsProperties();
        }
        constantValue = (String) globalConstants.get(constantName);
        return constantValue;
    }

    /**
     * Returns "" when the organization has no such constant; the lookup uses the organization id
     * of the event domain.
     */
    private String getCompanyConstant(String constantName, EventDomain eventDomain) {
        String constantValue = "";
        CompanyConstant companyConstant = companyConstantService.getCompanyConstant(constantName, eventDomain.getOrganization().getId());
        if (companyConstant != null) {
            constantValue = companyConstant.getValue();
        }

        return constantValue;
    }

    private boolean isValidPresentation(Event event) {
        return getPresentation(event) != null;
    }

    /**
     * Only device recipients are checked: the owner's notification target name must resolve in the
     * event's organization. If it does not, a SCRIPT_NOTIFICATION_REPORT audit is saved on the
     * notification and false is returned; any other recipient type is valid.
     */
    private boolean isValidRecipient(Event event, Recipient recipient, long notificationKey) {
        boolean valid = true;

        if (recipient.isDevice()) {
            if (getRecipient(event, ((Device) recipient).getOwner().getNotificationTargetName()) == null) {
                Notification notification = notificationService.getNotification(notificationKey);
                String auditMessage = String.format(ApplicationMessageServiceImpl.UNABLE_TO_RESOLVE_RECIPIENT, ((DeviceImpl) recipient).getOwner().getNotificationTargetName());
                NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.SCRIPT_NOTIFICATION_REPORT, auditMessage);
                auditService.saveOrUpdateAuditEvent(auditEvent);

                valid = false;
            }
        }

        return valid;
    }

    public void setCompanyConstantService(CompanyConstantService companyConstantService) {
        this.companyConstantService = companyConstantService;
    }

    public void setGlobalConstantsService(GlobalConstantsService globalConstantsService) {
        this.globalConstantsService = globalConstantsService;
    }

    public void setUrlAliasService(URLAliasService urlAliasService) {
        this.urlAliasService = urlAliasService;
    }

    public void setEventDomainConstantService(EventDomainConstantService eventDomainConstantService) {
        this.eventDomainConstantService = eventDomainConstantService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public void setPresentationService(PresentationService presentationService) {
        this.presentationService = presentationService;
    }

    public void setRecipientService(RecipientService recipientService) {
        this.recipientService = recipientService;
    }

    /**
     * The audit helpers go through this getter, while isValidRecipient uses the field directly;
     * both read the same injected service.
     */
    public AuditService getAuditService() {
        return auditService;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    /**
     * Generate an error notification message for display based on the device type.
     *
     * @param deviceType The device type.
     * @return The news notification commodity.
     */
    private NotificationCommodity generateErrorNotificationMessage(DeviceType deviceType) {
        // Generate the notification message.
        NotificationCommodity commodity = new NotificationCommodity();
        // Voice returns early with a one-phrase script under STRINGS[2] plus the interaction
        // script. EMAIL also gets the error subject and HTML body, and every non-voice type then
        // gets the plain message under STRINGS[2] as a single string, not as chunks.
        String errorMessage = CONTENT_GENERATION_ERROR_MSG;

        switch (deviceType) {
            case VOICE:
                // construct the INTERACTION_SCRIPT key for voice XML
                commodity.addData(INTERACTION_SCRIPT_TOKEN, isSubscription() ? INTERACTION_SCRIPT_SUBSCRIPTION : INTERACTION_SCRIPT_NOTIFY);

                List phrases = new ArrayList();
                phrases.add(new SayAs(PlayType.PHRASE.name(), errorMessage));

                List<String> splitVoiceXMLScriptSteps = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(VoiceXMLUtil.addVoicePhrases(new VoiceXML(), phrases)));
                commodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitVoiceXMLScriptSteps);
                return commodity;

            case EMAIL:
                commodity.addData(ApplicationMessageServiceImpl.STRINGS[13], CONTENT_GENERATION_ERROR_EMAIL_SUBJECT);
                commodity.addData(ApplicationMessageServiceImpl.STRINGS[12], errorMessage);
                break;
            default:
                break;
        }

        // Continue with the generic message for all non-voice device types.
        commodity.addData(ApplicationMessageServiceImpl.STRINGS[2], errorMessage);
        return commodity;
    }

    /**
     * Picks the content-generation error audit type that matches the recipient category; PERSON
     * and WEB_SERVICE_USER share one type, TEAM and DYNAMIC_TEAM another, and any other category
     * gets the generic type.
     */
    private AlarmPointAuditEventType getContentGenerationErrorEventType(RecipientCategory recipientCategory) {
        switch (recipientCategory) {
            case PERSON:
            case WEB_SERVICE_USER:
                return AlarmPointAuditEventType.PERSON_NOTIFICATION_CONTENT_GENERATION_ERROR;

            case GROUP:
                return AlarmPointAuditEventType.GROUP_NOTIFICATION_CONTENT_GENERATION_ERROR;

            case TEAM:
            case DYNAMIC_TEAM:
                return AlarmPointAuditEventType.TEAM_NOTIFICATION_CONTENT_GENERATION_ERROR;

            case DEVICE:
                return AlarmPointAuditEventType.DEVICE_NOTIFICATION_CONTENT_GENERATION_ERROR;
            default:
                return AlarmPointAuditEventType.NOTIFICATION_CONTENT_GENERATION_ERROR;

        }
    }

    /**
     * True only for a non-null, non-empty choice list on the event's presentation.
     */
    private boolean hasResponses(Event event) {
        Presentation presentation = getPresentation(event);

        return presentation.getResponseChoices() != null && !presentation.getResponseChoices().isEmpty();
    }

    /**
     * Get the invalid response count for the specified recipient.
     *
     * @param sourceNotification The source notification.
     * @param recipientTarget    The recipient target.
     * @return The invalid reponse count.
     */
    private int getRecipientInvalidResponseCount(SourceNotification sourceNotification, String recipientTarget) {
        // Returns 0 when no recipient notification matches, so a first invalid reply always starts
        // counting from 0.
        int invalidResponseCount = 0;
        RecipientNotification recipientNotification = getRecipientNotification(sourceNotification, recipientTarget);

        if (recipientNotification != null) {
            invalidResponseCount = recipientNotification.getInvalidResponseCount();
        }
        return invalidResponseCount;
    }

    /**
     * Set the invalid reponse count for the specified recipient.
     *
     * @param sourceNotification   The source notification.
     * @param recipientTarget      The recipient target.
     * @param invalidResponseCount The invalid reponse count.
     */
    private void setRecipientInvalidResponseCount(SourceNotification sourceNotification, String recipientTarget, int invalidResponseCount) {
        // Writes the new count and saves the notification; when none matches, nothing is stored
        // and the count read next time stays 0.
        RecipientNotification recipientNotification = getRecipientNotification(sourceNotification, recipientTarget);

        if (recipientNotification != null) {
            recipientNotification.setInvalidResponseCount(invalidResponseCount);
            notificationService.saveOrUpdateNotification(recipientNotification);
        }
    }

    /**
     * Get the recipient notification based on the specified recipient.
     *
     * @param sourceNotification The source notification.
     * @param recipientTarget    The recipient target.
     * @return Recipient notification if found. Otherwise, return null.
     */
    private RecipientNotification getRecipientNotification(SourceNotification sourceNotification, String recipientTarget) {
        // Sorts the ids ascending in place and loads the one with the smallest id; null from the
        // service yields null.
        RecipientNotification recipientNotification = null;
        List<Long> recipientNotificationIds = notificationService.getRecipientNotificationIds(sourceNotification.getId(), recipientTarget);

        if (recipientNotificationIds != null) {
            Collections.sort(recipientNotificationIds);
            recipientNotification = notificationService.getRecipientNotification(recipientNotificationIds.get(0));
        }
        return recipientNotification;
    }

    public ConferenceService getConferenceService() {
        return conferenceService;
    }

    public void setConferenceService(ConferenceService conferenceService) {
        this.conferenceService = conferenceService;
    }

    public void setOrganizationService(OrganizationService organizationService) {
        this.organizationService = organizationService;
    }

    public void setApplicationStatusUpdateService(ApplicationStatusUpdateService applicationStatusUpdateService) {
        this.applicationStatusUpdateService = applicationStatusUpdateService;
    }

    public void setResourceService(ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    /**
     * Rebuilds the voice script for a notification whose parent is a non-terminated
     * DeviceNotification with a presentation. Tokens are filled from the device with the raw
     * property map, while the response section is built for the recipient given by recipientId. In
     * any other case an empty VoiceXML is returned.
     */
    @Override
    public VoiceXML getVoiceContentAsVoiceXml(long recipientId, long notificationId) {

        Notification notification = notificationService.getNotification(notificationId);

        Notification parent = notification.getParent();
        Recipient recipient = notificationService.getRecipient(recipientId);

        if (parent != null && !parent.isTerminated()) {
            if (parent instanceof DeviceNotification) {
                DeviceNotification deviceNotification = (DeviceNotification) parent;
                final Event event = deviceNotification.getEvent();
                Presentation presentation = getPresentation(event);

                if (presentation != null) {
                    Map<String, String> propertyValueMap = getPropertyValueMap(event, deviceNotification.getDevice());
                    VoiceXML scriptWithoutResponse = getVoiceContentAsVoiceXml(presentation, propertyValueMap, event, deviceNotification.getDevice());
                    VoiceXML configuredVoiceXml = ApplicationMessageUtil.addResponseVoiceXML(recipient, scriptWithoutResponse, presentation.getResponseChoices(), true, resourceService);
                    return configuredVoiceXml;
                }
            }
        }
        return new VoiceXML();

    }

    /**
     * @param notificationId Notification id to get parent notification and device.
     * @return initial response choices for Conference.
     */
    @Override
    public List<ResponseChoice> getConferenceResponses(long notificationId) {
        // Same parent checks as above; returns the presentation's choice list as given, or a new
        // empty list when the parent is missing, terminated, not a device notification, or has no
        // presentation.
        Notification notification = notificationService.getNotification(notificationId);
        Notification parent = notification.getParent();
        List<ResponseChoice> responseChoices = new ArrayList<ResponseChoice>();
        if (parent != null && !parent.isTerminated()) {
            if (parent instanceof DeviceNotification) {
                final Event event = parent.getEvent();
                Presentation presentation = getPresentation(event);
                if (presentation != null) {
                    return presentation.getResponseChoices();
                }
            }
        }
        return responseChoices;
    }

    private VoiceXML getVoiceContentAsVoiceXml(Presentation presentation, Map<String, String> propertyValueMap, Event event, Recipient recipient) {
        // The script steps come from the presentation and have their tokens filled from the
        // property map by ApplicationMessageUtil.convertToVoiceXMLObject.
        List<com.quabelor.reb.client.panel.VoiceScriptStep> voiceContentAsVoiceXml = presentation.getVoiceScriptSteps();

        VoiceXML voiceXML = ApplicationMessageUtil.convertToVoiceXMLObject(voiceContentAsVoiceXml, propertyValueMap);
        return voiceXML;
    }

    private NotificationCommodity configureAttachments(Event event, NotificationCommodity contentCommodity) {
        NotificationCommodity responseContentCommodity = new NotificationCommodity();

        // Reads the attachment subdirectory from STRINGS[48] and the file names from STRINGS[49]
        // of the event commodity; an empty subdirectory, no file names or an empty SAN location
        // yields an empty commodity and leaves the email unchanged.
        String subDirectory = event.getEventCommodity().getStringValue(ApplicationMessageServiceImpl.STRINGS[48]);
        List<String> fileNames = event.getEventCommodity().getStringListValue(ApplicationMessageServiceImpl.STRINGS[49]);
        String sanLocation = organizationService.getSANLocation();

        if (StringUtility.isEmptyString(subDirectory) || fileNames.size() == 0 || StringUtility.isEmptyString(sanLocation)) {
            return responseContentCommodity;
        } else {
            List<String> attachmentLinks = new ArrayList<String>();
            StringBuilder attachments = new StringBuilder();
            attachments.append(ApplicationMessageServiceImpl.STRINGS[53]);
            attachments.append(ApplicationMessageServiceImpl.STRINGS[51]);

            // Iterate through attachments and append them to the email with the file protocol
            String attachmentRoot = FILE_PROTOCOL + sanLocation + subDirectory;
            for (String fileName : fileNames) {
                // Each file name is placed between STRINGS[54] and STRINGS[50]; the whole list is
                // opened by STRINGS[53] and STRINGS[51] and closed by STRINGS[52].
                attachments.append(ApplicationMessageServiceImpl.STRINGS[54] + fileName + ApplicationMessageServiceImpl.STRINGS[50]);
                attachmentLinks.add(attachmentRoot + fileName);
            }
            attachments.append(ApplicationMessageServiceImpl.STRINGS[52]);

            List<String> splitEmailMsg = contentCommodity.getStringListValue(ApplicationMessageServiceImpl.STRINGS[12]);
            StringBuilder emailMsg = new StringBuilder(ApplicationMessageUtil.joinChunks(splitEmailMsg));

            // Insert attachment links before the last closing marker
            emailMsg.insert(emailMsg.lastIndexOf(ApplicationMessageServiceImpl.STRINGS[30]), attachments);
            splitEmailMsg = ApplicationMessageUtil.splitInChunks(emailMsg.toString());
            responseContentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[12], splitEmailMsg);

            // Extend the plain text body and add the list of attachment links
            responseContentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], contentCommodity.getStringValue(ApplicationMessageServiceImpl.STRINGS[2]) + ApplicationMessageServiceImpl.STRINGS[46]);
            responseContentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[47], attachmentLinks);
            return responseContentCommodity;
        }
    }

    /**
     * Creates Notification Commodity to inform the recipient of the start of the associated Application Message.
     *
     * @param event                The Alarm Point event.
     * @param recipient            The recipient.
     * @param deviceType           The device type.
     * @param notificationDeviceId The notification device identifier.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity configureInitiationDeviceContent(Event event, Recipient recipient, DeviceType deviceType, long notificationDeviceId) {
        // Ensure that required objects are available.
        NullUtil.assertNotNull(event, ApplicationMessageServiceImpl.STRINGS[0]);
        // Covers VOICE, EMAIL, TEXT_PHONE and BROWSER; any other type, FAX included, gets an empty
        // commodity for initiation.
        NullUtil.assertNotNull(deviceType, ApplicationMessageServiceImpl.DEVICE_TYPE_TOKEN);

        // Create the device content for each supported device type.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        switch (deviceType) {
            case VOICE:
                contentCommodity = createInitiationVoiceDeviceContent(event, recipient);
                break;
            case EMAIL:
                contentCommodity = createInitiationEmailDeviceContent(event, recipient);
                break;
            case TEXT_PHONE:
                contentCommodity = createInitiationTextPhoneDeviceContent(event, recipient);
                break;
            case BROWSER:
                contentCommodity = createInitiationBrowserDeviceContent(event, recipient);
                break;
        }
        return contentCommodity;
    }

    /**
     * Creates Notification Commodity to inform the recipient of the end of the associated Application Message.
     *
     * @param event                The Alarm Point event.
     * @param recipient            The recipient.
     * @param deviceType           The device type.
     * @param notificationDeviceId The notification device identifier.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity configureConclusionDeviceContent(Event event, Recipient recipient, DeviceType deviceType, long notificationDeviceId) {
        // Ensure that required objects are available.
        NullUtil.assertNotNull(event, ApplicationMessageServiceImpl.STRINGS[0]);
        // Unlike initiation, FAX is handled here and shares the email builder.
        NullUtil.assertNotNull(deviceType, ApplicationMessageServiceImpl.DEVICE_TYPE_TOKEN);

        // Create the device content for each supported device type.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        switch (deviceType) {
            case VOICE:
                contentCommodity = createConclusionVoiceDeviceContent(event, recipient);
                break;
            case FAX:
            case EMAIL:
                contentCommodity = createConclusionEmailDeviceContent(event, recipient);
                break;
            case TEXT_PHONE:
                contentCommodity = createConclusionTextPhoneDeviceContent(event, recipient);
                break;
            case BROWSER:
                contentCommodity = createConclusionBrowserDeviceContent(event, recipient);
                break;
        }
        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the start of the associated Application Message via Voice.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createInitiationVoiceDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Summary counts are not loaded. The first phrase is formatted with the initiator and the
        // form name, two fixed phrases follow, and the response section is added with its flag set
        // to false. The developer-message flag is always false.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);

        List phrases = new ArrayList();
        phrases.add(new SayAs(PlayType.PHRASE.name(), String.format(ApplicationStatusUpdateConstants.INITIATION_VOICE_MESSAGES[0], statusUpdateData.getEventData().getInitiator(), statusUpdateData.getEngineFormData().getFormName())));
        phrases.add(new SayAs(PlayType.PHRASE.name(), ApplicationStatusUpdateConstants.INITIATION_VOICE_MESSAGES[1]));
        phrases.add(new SayAs(PlayType.PHRASE.name(), ApplicationStatusUpdateConstants.INITIATION_VOICE_MESSAGES[2]));
        List<String> splitVoiceXMLScriptSteps = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(ApplicationMessageUtil.addResponseVoiceXML(VoiceXMLUtil.addVoicePhrases(new VoiceXML(), phrases), false)));
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitVoiceXMLScriptSteps);
        contentCommodity.addData(DEV_MESSAGE_TOKEN, false);
        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the start of the associated Application Message via Email.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createInitiationEmailDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Subject STRINGS[40] takes the form name. The HTML body is built only when HTML email is
        // enabled and the global template STRINGS[41] is non-empty; engine and form names are
        // HTML-escaped there but initiator, dates and incident id are not. The plain-text body
        // always uses pattern STRINGS[11] with unescaped values.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);

        // Create the email subject.
        String formattedEmailSubject = String.format(ApplicationMessageServiceImpl.STRINGS[40], statusUpdateData.getEngineFormData().getFormName());
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[13], formattedEmailSubject);


        if (isHtmlEmailEnabled(event)) {
            // Create the HTML email content.
            String emailTemplate = getGlobalConstant(ApplicationMessageServiceImpl.STRINGS[41]);
            if (!StringUtility.isEmptyString(emailTemplate)) {
                String webServerUrl = getWebServerUrl(event);
                // The argument order must match the template's placeholders: URL, engine name,
                // URL, form name, initiator, form name, submitted date and time, completion-due
                // date and time, incident id, then the recipient rows.
                String emailContent = String.format(emailTemplate,
                        webServerUrl,

                        StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getEngineName()),
                        webServerUrl,
                        StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                        statusUpdateData.getEventData().getInitiator(),
                        StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                        statusUpdateData.getEventData().getDateSubmitted(),
                        statusUpdateData.getEventData().getTimeSubmitted(),

                        statusUpdateData.getEventData().getDateToComplete(),
                        statusUpdateData.getEventData().getTimeToComplete(),

                        statusUpdateData.getEventData().getIncidentId(),

                        prepareHtmlRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes())
                );
                contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[12], ApplicationMessageUtil.splitInChunks(emailContent));
            }
        }

        // Create the plain text email content.
        String plainTextEmailContent = String.format(ApplicationMessageServiceImpl.STRINGS[11],
                statusUpdateData.getEngineFormData().getEngineName(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getInitiator(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getDateSubmitted(),
                statusUpdateData.getEventData().getTimeSubmitted(),

                statusUpdateData.getEventData().getDateToComplete(),
                statusUpdateData.getEventData().getTimeToComplete(),

                statusUpdateData.getEventData().getIncidentId(),

                preparePlainTextRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes())
        );
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], ApplicationMessageUtil.splitInChunks(plainTextEmailContent));

        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the start of the associated Application Message via Text Phone.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createInitiationTextPhoneDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Uses the same STRINGS[11] pattern and argument order as the plain-text initiation email,
        // without HTML escaping.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);

        // Create the text phone content.
        String textPhoneContent = String.format(ApplicationMessageServiceImpl.STRINGS[11],
                statusUpdateData.getEngineFormData().getEngineName(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getInitiator(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getDateSubmitted(),
                statusUpdateData.getEventData().getTimeSubmitted(),

                statusUpdateData.getEventData().getDateToComplete(),
                statusUpdateData.getEventData().getTimeToComplete(),

                statusUpdateData.getEventData().getIncidentId(),

                preparePlainTextRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes())
        );
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], ApplicationMessageUtil.splitInChunks(textPhoneContent));
        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the start of the associated Application Message via Browser.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createInitiationBrowserDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Same STRINGS[11] pattern, but with engine and form names HTML-escaped. It also offers
        // the single default choice STRINGS[20], which handleResponse treats as an acknowledgement
        // on BROWSER when the presentation does not map it.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);

        // Create the email subject.
        String formattedEmailSubject = String.format(ApplicationMessageServiceImpl.STRINGS[40], statusUpdateData.getEngineFormData().getFormName());
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[13], formattedEmailSubject);

        // Create the plain text email content.
        String plainTextEmailContent = String.format(ApplicationMessageServiceImpl.STRINGS[11],
                StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getEngineName()),
                StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                statusUpdateData.getEventData().getInitiator(),
                StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                statusUpdateData.getEventData().getDateSubmitted(),
                statusUpdateData.getEventData().getTimeSubmitted(),

                statusUpdateData.getEventData().getDateToComplete(),
                statusUpdateData.getEventData().getTimeToComplete(),

                statusUpdateData.getEventData().getIncidentId(),

                preparePlainTextRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes())
        );
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], ApplicationMessageUtil.splitInChunks(plainTextEmailContent));

        List<String> choiceStrings = new ArrayList<String>();
        choiceStrings.add(ApplicationMessageServiceImpl.STRINGS[20]);
        contentCommodity.addData(CHOICES_TOKEN, choiceStrings);
        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the end of the associated Application Message via Email.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createConclusionEmailDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Loads summary counts for the conclusion. The HTML template STRINGS[14] takes the
        // recipient rows after the counts and response summary, while the plain-text pattern
        // STRINGS[15] takes the rows before the counts; each template must match its own order.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, true);

        // Create the email subject.
        String formattedEmailSubject = String.format(ApplicationMessageServiceImpl.STRINGS[16], statusUpdateData.getEngineFormData().getFormName());
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[13], formattedEmailSubject);

        if (isHtmlEmailEnabled(event)) {
            // Create the HTML email content.
            String emailTemplate = getGlobalConstant(ApplicationMessageServiceImpl.STRINGS[14]);
            if (!StringUtility.isEmptyString(emailTemplate)) {
                String webServerUrl = getWebServerUrl(event);
                String emailContent = String.format(emailTemplate,
                        webServerUrl,

                        StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getEngineName()),
                        webServerUrl,
                        StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                        statusUpdateData.getEventData().getInitiator(),
                        StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                        statusUpdateData.getEventData().getDateSubmitted(),
                        statusUpdateData.getEventData().getTimeSubmitted(),

                        statusUpdateData.getEventData().getDateCompleted(),
                        statusUpdateData.getEventData().getTimeCompleted(),

                        statusUpdateData.getEventData().getIncidentId(),

                        statusUpdateData.getSummaryData().getUserCount(),
                        statusUpdateData.getSummaryData().getDeliveredCount(),
                        statusUpdateData.getSummaryData().getFailedCount(),
                        statusUpdateData.getSummaryData().getPendingCount(),

                        prepareHtmlResponeSummary(statusUpdateData.getSummaryData().getResponseCounts()),
                        prepareHtmlRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes())
                );
                contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[12], ApplicationMessageUtil.splitInChunks(emailContent));
            }
        }

        // Create the plain text email content.
        String plainTextEmailContent = String.format(ApplicationMessageServiceImpl.STRINGS[15],
                statusUpdateData.getEngineFormData().getEngineName(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getInitiator(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getDateSubmitted(),
                statusUpdateData.getEventData().getTimeSubmitted(),

                statusUpdateData.getEventData().getDateCompleted(),
                statusUpdateData.getEventData().getTimeCompleted(),

                statusUpdateData.getEventData().getIncidentId(),

                preparePlainTextRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes()),

                statusUpdateData.getSummaryData().getUserCount(),
                statusUpdateData.getSummaryData().getDeliveredCount(),
                statusUpdateData.getSummaryData().getFailedCount(),
                statusUpdateData.getSummaryData().getPendingCount(),

                preparePlainTextResponeSummary(statusUpdateData.getSummaryData().getResponseCounts())
        );
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], ApplicationMessageUtil.splitInChunks(plainTextEmailContent));

        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the end of the associated Application Message via Text Phone.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createConclusionTextPhoneDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Same STRINGS[15] pattern and argument order as the plain-text conclusion email.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, true);

        // Create the text phone content.
        String textPhoneContent = String.format(ApplicationMessageServiceImpl.STRINGS[15],
                statusUpdateData.getEngineFormData().getEngineName(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getInitiator(),
                statusUpdateData.getEngineFormData().getFormName(),

                statusUpdateData.getEventData().getDateSubmitted(),
                statusUpdateData.getEventData().getTimeSubmitted(),

                statusUpdateData.getEventData().getDateCompleted(),
                statusUpdateData.getEventData().getTimeCompleted(),

                statusUpdateData.getEventData().getIncidentId(),

                preparePlainTextRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes()),

                statusUpdateData.getSummaryData().getUserCount(),
                statusUpdateData.getSummaryData().getDeliveredCount(),
                statusUpdateData.getSummaryData().getFailedCount(),
                statusUpdateData.getSummaryData().getPendingCount(),

                preparePlainTextResponeSummary(statusUpdateData.getSummaryData().getResponseCounts())
        );
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], ApplicationMessageUtil.splitInChunks(textPhoneContent));
        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the end of the associated Application Message via Voice.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createConclusionVoiceDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Summary counts are not loaded here; the single phrase is formatted with the form name
        // and the event status, and the developer-message flag is false.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);

        List phrases = new ArrayList();
        phrases.add(new SayAs(PlayType.PHRASE.name(), String.format(ApplicationStatusUpdateConstants.CONCLUSION_VOICE_MESSAGES[0], statusUpdateData.getEngineFormData().getFormName(), statusUpdateData.getEventData().getEventStatus())));
        List<String> splitVoiceXMLScriptSteps = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(ApplicationMessageUtil.addResponseVoiceXML(VoiceXMLUtil.addVoicePhrases(new VoiceXML(), phrases), false)));
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], splitVoiceXMLScriptSteps);
        contentCommodity.addData(DEV_MESSAGE_TOKEN, false);
        return contentCommodity;
    }

    /**
     * Create the notification commodity to inform the recipient of the end of the associated Application Message via Browser.
     *
     * @param event     The Alarm Point event.
     * @param recipient The recipient.
     * @return Device content for the specified device type.
     */
    private NotificationCommodity createConclusionBrowserDeviceContent(Event event, Recipient recipient) {
        // Create device content for the event.
        NotificationCommodity contentCommodity = new NotificationCommodity();
        // Same STRINGS[15] pattern with engine and form names HTML-escaped, plus the default
        // STRINGS[20] choice, as in the browser initiation.
        ApplicationStatusUpdateData statusUpdateData = prepareApplicationStatusUpdateData(event, recipient, true);

        // Create the email subject.
        String formattedEmailSubject = String.format(ApplicationMessageServiceImpl.STRINGS[16], statusUpdateData.getEngineFormData().getFormName());
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[13], formattedEmailSubject);

        // Create the plain text email content.
        String plainTextEmailContent = String.format(ApplicationMessageServiceImpl.STRINGS[15],
                StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getEngineName()),
                StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                statusUpdateData.getEventData().getInitiator(),
                StringEscapeUtils.escapeHtml(statusUpdateData.getEngineFormData().getFormName()),

                statusUpdateData.getEventData().getDateSubmitted(),
                statusUpdateData.getEventData().getTimeSubmitted(),

                statusUpdateData.getEventData().getDateCompleted(),
                statusUpdateData.getEventData().getTimeCompleted(),

                statusUpdateData.getEventData().getIncidentId(),

                preparePlainTextRecipientRows(statusUpdateData.getEventData().getRecipientNameTypes()),

                statusUpdateData.getSummaryData().getUserCount(),
                statusUpdateData.getSummaryData().getDeliveredCount(),
                statusUpdateData.getSummaryData().getFailedCount(),
                statusUpdateData.getSummaryData().getPendingCount(),

                preparePlainTextResponeSummary(statusUpdateData.getSummaryData().getResponseCounts())
        );
        contentCommodity.addData(ApplicationMessageServiceImpl.STRINGS[2], ApplicationMessageUtil.splitInChunks(plainTextEmailContent));


        List<String> choiceStrings = new ArrayList<String>();
        choiceStrings.add(ApplicationMessageServiceImpl.STRINGS[20]);
        contentCommodity.addData(CHOICES_TOKEN, choiceStrings);

        return contentCommodity;
    }

    /**
     * Prepare the application status update data.
     *
     * @param event               The Alarm Point event.
     * @param recipient           The recipient.
     * @param includeSummaryCount Indicator that specifies if the summary counts should be included.
     * @return The application status update data.
     */
    private ApplicationStatusUpdateData prepareApplicationStatusUpdateData(Event event, Recipient recipient, boolean includeSummaryCount) {
        // Engine and form data are looked up by the event's presentation id and event data by the
        // event and recipient. Summary data is set only when requested, so only builders that pass
        // true may read it.
        ApplicationStatusUpdateData statusUpdateData = new ApplicationStatusUpdateData();
        statusUpdateData.setEngineFormData(applicationStatusUpdateService.getEngineFormDataByPresentationId(event.getPresentationId()));
        statusUpdateData.setEventData(applicationStatusUpdateService.getEventData(event, recipient));

        if (includeSummaryCount) {
            statusUpdateData.setSummaryData(applicationStatusUpdateService.getSummaryData(event.getId()));
        }
        return statusUpdateData;
    }

    /**
     * Prepare the response summary to be html formatted.
     *
     * @param responseCounts The response counts.
     * @return The response summary.
     */
    private String prepareHtmlResponeSummary(Map<String, Long> responseCounts) {
        // The HTML variants pass row template STRINGS[33] with the alternating classes STRINGS[32]
        // and STRINGS[34]; the plain-text variants pass STRINGS[3] without classes.
        return prepareRows(responseCounts, ApplicationMessageServiceImpl.STRINGS[33], ApplicationMessageServiceImpl.STRINGS[32], ApplicationMessageServiceImpl.STRINGS[34]);
    }

    /**
     * Prepare the response summary to be plain text formatted.
     *
     * @param responseCounts The response counts.
     * @return The response summary.
     */
    private String preparePlainTextResponeSummary(Map<String, Long> responseCounts) {
        return prepareRows(responseCounts, ApplicationMessageServiceImpl.STRINGS[3], null, null);
    }

    /**
     * Prepare the recipient rows to be html formatted.
     *
     * @param recipientRows The recipient rows.
     * @return The recipient rows.
     */
    private String prepareHtmlRecipientRows(Map<String, String> recipientRows) {
        return prepareRows(recipientRows, ApplicationMessageServiceImpl.STRINGS[33], ApplicationMessageServiceImpl.STRINGS[32], ApplicationMessageServiceImpl.STRINGS[34]);
    }

    /**
     * Prepare the recipient rows to be plain text formatted.
     *
     * @param recipientRows The recipient rows.
     * @return The recipient rows.
     */
    private String preparePlainTextRecipientRows(Map<String, String> recipientRows) {
        return prepareRows(recipientRows, ApplicationMessageServiceImpl.STRINGS[3], null, null);
    }

    /**
     * Prepare rows for the response summary or recipient rows based on the specified values and the row template.
     *
     * @param rowData             The data values for each row.
     * @param rowTemplate         The row template.
     * @param rowColorClassEven   The row color class for the first and every other row.
     * @param rowColorClassOdd    The row color class for the remaining rows.
     * @return The response summary or recipient rows.
     */
    private String prepareRows(Map<String, ?> rowData, final String rowTemplate, final String rowColorClassEven, final String rowColorClassOdd) {
        // Prepare the rows based on the row template.
        StringBuilder builder = new StringBuilder();
        // Counting starts at 1, so with three entries the rows get the classes rowColorClassEven,
        // rowColorClassOdd and rowColorClassEven. With both classes set, the template receives
        // class, key, class and value; otherwise only key and value. Rows follow the map's
        // iteration order, and a null map yields "".
        int rowCount = 1;
        if (rowData != null) {
            for (Map.Entry<String, ?> rowDatum : rowData.entrySet()) {
                if (rowColorClassEven != null && rowColorClassOdd != null) {
                    String rowColorClass = (rowCount % 2 != 0) ? rowColorClassEven : rowColorClassOdd;
                    builder.append(String.format(rowTemplate, rowColorClass, rowDatum.getKey(), rowColorClass, rowDatum.getValue()));
                } else {
                    builder.append(String.format(rowTemplate, rowDatum.getKey(), rowDatum.getValue()));
                }
                rowCount++;
            }
        }
        return builder.toString();
    }
}
