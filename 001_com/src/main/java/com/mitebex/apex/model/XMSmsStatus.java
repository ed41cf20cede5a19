/*
 * Maps each gateway message status to the code string the gateway sends for it. getStatusCode
 * gives the string back, and nothing here looks a constant up by its code.
 */
package com.mitebex.apex.model;

/**
 * Message status reported by the SMS gateway in a delivery callback, with the gateway's status code.
 */
public enum XMSmsStatus {
    MESSAGE_QUEUED("002"),
    DELIVERED_TO_GATEWAY("003"),
    RECEIVED_BY_RECIPIENT("004"),
    USER_CANCELLED_MESSAGE_DELIVERY("006"),
    MESSAGE_RECEIVED_BY_GATEWAY("008"),
    ROUTING_ERROR("009"),
    MESSAGE_QUEUED_FOR_LATER_DELIVERY("011"),
    CANNOT_ROUTE("114");

    /**
     * Kept as a string, so codes keep their leading zeros.
     */
    private final String statusCode;

    XMSmsStatus(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * @return the gateway's code of this status
     */
    public String getStatusCode() {
        return statusCode;
    }
}
