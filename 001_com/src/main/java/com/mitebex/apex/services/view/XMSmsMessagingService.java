/*
 * Declares the three entry points for gateway traffic, each taking the message's fields as
 * separate parameters; the message id arrives as text in processCallback but as a Long in
 * processStatusUpdate.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.XMSmsStatus;
import java.util.Date;

/**
 * Handles the callbacks of the SMS gateway: delivery callbacks, status updates and two-way replies.
 */
public interface XMSmsMessagingService {

    void processCallback(String senderName, String providerId, String recipientTitle, String xmsmsId, Date timestamp, String recipientCharset, XMSmsStatus status);

    void processStatusUpdate(Long xmsmsId, Long userId, String status);

    void processTwoWayMessage(String senderName, Long recipientTitle, String senderAddress, String recipientCharset, Date timestamp, String validFrom, String validTo, String locationId);
}
