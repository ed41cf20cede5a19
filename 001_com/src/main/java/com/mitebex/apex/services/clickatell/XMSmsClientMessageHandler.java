/*
 * Splits a client message id at its first '-' into two Long values, each parse returning null
 * instead of throwing.
 */
package com.mitebex.apex.services.clickatell;

/**
 * Reads the client message id that an SMS was sent with and that the gateway returns in its callbacks. The id is the
 * notification id and the id of the sending node, separated by '-': {@code <notificationId>-<nodeId>}.
 */
public class XMSmsClientMessageHandler {

    private static final char SEPARATOR = '-';

    public XMSmsClientMessageHandler() {
    }

    /**
     * @param clientMessageId the client message id
     * @return the notification id, or {@code null} if the id does not hold one
     */
    public Long parseNotificationId(String clientMessageId) {
        if (clientMessageId == null) {
            return null;
        }
        int separator = clientMessageId.indexOf(SEPARATOR);
        // Without a separator the whole id is read as the notification id, so "42" and "42-7" both
        // give 42; "-5" leaves an empty part and gives null.
        return parseLong(separator < 0 ? clientMessageId : clientMessageId.substring(0, separator));
    }

    /**
     * @param clientMessageId the client message id
     * @return the id of the node that sent the message, or {@code null} if the id does not hold one
     */
    public Long parseNodeId(String clientMessageId) {
        if (clientMessageId == null) {
            return null;
        }
        int separator = clientMessageId.indexOf(SEPARATOR);
        // Only the first '-' splits the id, so "42-7-9" leaves the node part "7-9", which fails to
        // parse and gives null, as does the empty part after "42-".
        return separator < 0 ? null : parseLong(clientMessageId.substring(separator + 1));
    }

    private static Long parseLong(String value) {
        try {
            // trim lets " 42 " parse; the NumberFormatException from an empty or non-numeric part
            // becomes null.
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
