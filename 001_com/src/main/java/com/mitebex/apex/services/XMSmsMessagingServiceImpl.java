/*
 * Translates delivery callbacks, status updates and inbound replies from an SMS provider into
 * notification bus messages and hands each one to MessageDAO.injectMessage. Every
 * ProcessNotificationResponseMessage is built by createMessage, which sets its status, response
 * time and component type. Messages keyed by a provider id string get their notification and node
 * ids parsed by XMSmsClientMessageHandler and the node name from NodeService, while the Long-keyed
 * paths set the notification id directly. Unroutable callbacks produce a
 * DelinkNotificationsMessage instead.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.ProcessNotificationResponseMessage;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.model.XMSmsStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.services.clickatell.XMSmsClientMessageHandler;
import com.mitebex.apex.services.view.NodeService;
import com.mitebex.apex.services.view.XMSmsMessagingService;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Arrays;
import java.util.Date;

public class XMSmsMessagingServiceImpl extends FoundationObject implements XMSmsMessagingService {
    /**
     * Parses notification and node ids out of provider id strings.
     */
    private final XMSmsClientMessageHandler messageHandler = new XMSmsClientMessageHandler();
    private MessageDAO messageDAO;
    private NodeService nodeService;
    // Encoded literals, decoded once at class load
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};


    /**
     * Maps the provider status to a bus message: recipient receipt becomes DEVICE_DELIVERED,
     * gateway delivery PROVIDER_DELIVERED, either queued state PROVIDER_QUEUED, user cancellation
     * DEVICE_ATTEMPT_FAILURE, routing errors a delink, and any other status a DELIVERY_FAILURE
     * carrying the status code. A null status throws NullPointerException at the switch.
     */
    @Override
    public void processCallback(final String senderName, final String providerId, final String recipientTitle, final String xmsmsId, final Date timestamp, final String recipientCharset, final XMSmsStatus status) {
        logDebug(LogMessages.CLICKATELL_CALLBACK_RECEIVED, new Object[]{providerId});
        MessageBusMessageImpl message = null;
        switch (status) {
            case RECEIVED_BY_RECIPIENT:
                message = this.generateProcessNotificationResponseMessage(NotificationEventStatus.DEVICE_DELIVERED, providerId, timestamp);
                break;
            case DELIVERED_TO_GATEWAY:
            case MESSAGE_RECEIVED_BY_GATEWAY:
                message = this.generateProcessNotificationResponseMessage(NotificationEventStatus.PROVIDER_DELIVERED, providerId, timestamp);
                break;
            case MESSAGE_QUEUED_FOR_LATER_DELIVERY:
            case MESSAGE_QUEUED:
                message = this.generateProcessNotificationResponseMessage(NotificationEventStatus.PROVIDER_QUEUED, providerId, timestamp);
                break;
            case USER_CANCELLED_MESSAGE_DELIVERY:
                message = this.generateProcessNotificationResponseMessage(NotificationEventStatus.DEVICE_ATTEMPT_FAILURE, providerId, timestamp);
                break;
            case CANNOT_ROUTE:
            case ROUTING_ERROR:
                // Routing failures detach the single notification parsed from providerId instead
                // of reporting a response, and request an audit entry whose text is the
                // UNROUTABLE_DEVICE log string.
                final DelinkNotificationsMessage delinkNotificationsMessage = new DelinkNotificationsMessage();
                delinkNotificationsMessage.setNotificationIds(Arrays.asList(new Long[]{messageHandler.parseNotificationId(providerId)}));
                delinkNotificationsMessage.setShouldAddAudit(true);
                delinkNotificationsMessage.setAuditMessage(super.logString(LogMessages.UNROUTABLE_DEVICE, new Object[0]));
                message = delinkNotificationsMessage;
                break;
            default:
                message = this.createFailureMessage(providerId, timestamp, status);
                break;
        }
        if (message != null) {
            messageDAO.injectMessage(message);
        }
    }

    /**
     * Handles a status report keyed directly by notification id; userId selects the node whose id
     * and name are copied onto the message, and the current time is used as the response time
     * rather than a provider timestamp.
     */
    @Override
    public void processStatusUpdate(final Long xmsmsId, final Long userId, final String status) {
        final Node recipientName = this.nodeService.getNodeById(userId);
        // Status text containing the marker in strings[5] counts as delivered; any other text is
        // reported as a protocol-provider failure with the raw status as its message. A null
        // status throws NullPointerException here.
        if (status.contains(strings[5])) {
            this.logDebug(LogMessages.CLICKATELL_DELIVERED, new Object[]{xmsmsId});
            final ProcessNotificationResponseMessage request;
            // request and responseMessage refer to the same object, so both setters below act on
            // one message.
            final ProcessNotificationResponseMessage responseMessage = request = this.generateProcessNotificationResponseMessage(NotificationEventStatus.PROVIDER_DELIVERED, xmsmsId, new Date());
            request.setNodeId(recipientName.getId());
            responseMessage.setNodeName(recipientName.getName());
            this.messageDAO.injectMessage(responseMessage);
        } else {
            this.logError(LogMessages.CLICKATELL_ERROR_REPORTED, new Object[]{status, xmsmsId});
            final ProcessNotificationResponseMessage responseMessage2 = this.generateProcessNotificationResponseMessage(NotificationEventStatus.DELIVERY_FAILURE, xmsmsId, new Date());
            responseMessage2.setMessage(status);
            responseMessage2.setProtocolProviderFailure(true);
            responseMessage2.setNodeId(recipientName.getId());
            responseMessage2.setNodeName(recipientName.getName());
            this.messageDAO.injectMessage(responseMessage2);
        }
    }

    /**
     * Reports an inbound reply as RECEIVED_RESPONSE against the notification id passed as
     * recipientTitle, attaching the location id and sender address as string values under the keys
     * in strings[1] and strings[0].
     */
    @Override
    public void processTwoWayMessage(final String senderName, final Long recipientTitle, final String senderAddress, final String recipientCharset, final Date timestamp, final String validFrom, final String validTo, final String locationId) {
        this.logDebug(LogMessages.CLICKATELL_TWO_WAY_MSG_RECEIVED, new Object[]{recipientTitle, locationId});
        final ProcessNotificationResponseMessage responseMessage = this.generateProcessNotificationResponseMessage(NotificationEventStatus.RECEIVED_RESPONSE, recipientTitle, timestamp);
        // A location id that StringUtility reports empty is stored unchanged; any other is
        // trimmed, so " 12 " is stored as "12".
        responseMessage.setStringValue(strings[1], (StringUtility.isEmptyString(locationId) ? locationId : locationId.trim()));
        responseMessage.setStringValue(strings[0], senderAddress);
        this.messageDAO.injectMessage(responseMessage);
    }

    /**
     * The Long is used as the notification id as is; no node id or name is set here.
     */
    private ProcessNotificationResponseMessage generateProcessNotificationResponseMessage(final NotificationEventStatus recipientTitle, final Long userId, final Date timestamp) {

        final ProcessNotificationResponseMessage message = this.createMessage(recipientTitle, timestamp);
        message.setTargetNotificationId(userId);
        return message;
    }

    /**
     * Both the notification id and the node id are parsed from providerId, and the node name comes
     * from a NodeService lookup of that node id.
     */
    private ProcessNotificationResponseMessage generateProcessNotificationResponseMessage(final NotificationEventStatus eventStatus, final String providerId, final Date timestamp) {
        final ProcessNotificationResponseMessage processNotificationResponseMessage = this.createMessage(eventStatus, timestamp);
        processNotificationResponseMessage.setTargetNotificationId(this.messageHandler.parseNotificationId(providerId));
        final Long nodeId = this.messageHandler.parseNodeId(providerId);
        processNotificationResponseMessage.setNodeId(nodeId);
        processNotificationResponseMessage.setNodeName(this.nodeService.getNodeById(nodeId).getName());
        return processNotificationResponseMessage;
    }

    /**
     * The Date is stored as epoch milliseconds, so a null timestamp throws NullPointerException.
     */
    private ProcessNotificationResponseMessage createMessage(final NotificationEventStatus status, final Date timestamp) {
        final ProcessNotificationResponseMessage processNotificationResponseMessage = new ProcessNotificationResponseMessage();
        processNotificationResponseMessage.setStatus(status);
        processNotificationResponseMessage.setResponseTime(timestamp.getTime());
        processNotificationResponseMessage.setComponentType(ComponentType.HTTP_CLIENT_DEVICE_ENGINE);
        return processNotificationResponseMessage;
    }

    /**
     * Builds a DELIVERY_FAILURE flagged as a protocol-provider failure, with one description
     * stored both as the message and as a string value under strings[2].
     */
    private ProcessNotificationResponseMessage createFailureMessage(final String providerId, final Date timestamp, final XMSmsStatus status) {
        // For a status code of 7 the text is strings[4], then 7, then strings[3], then the
        // constant's toString.
        final String description = strings[4] + status.getStatusCode() + strings[3] + status.toString() + "";
        final ProcessNotificationResponseMessage responseMessage = this.generateProcessNotificationResponseMessage(NotificationEventStatus.DELIVERY_FAILURE, providerId, timestamp);
        responseMessage.setStringValue(strings[2], description);
        responseMessage.setProtocolProviderFailure(true);
        responseMessage.setMessage(description);
        return responseMessage;
    }

    /**
     * Each process method injects its message through this DAO, so it must be set first.
     */
    public void setMessageDAO(final MessageDAO messageDAO) {
        this.messageDAO = messageDAO;
    }

    /**
     * Used by processStatusUpdate and by every message built from a provider id string; the
     * two-way and delink paths do not call it.
     */
    public void setNodeService(final NodeService nodeService) {
        this.nodeService = nodeService;
    }

    // XORs each character with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int keyValue;
            switch (i % 5) {
                case 0:
                    keyValue = 98;
                    break;
                case 1:
                    keyValue = 70;
                    break;
                case 2:
                    keyValue = 88;
                    break;
                case 3:
                    keyValue = 81;
                    break;
                default:
                    keyValue = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyValue);
        }
        return new String(chars).intern();
    }
}
