/*
 * Carries one requeue request over the message bus. The notification id, the id of the
 * notification whose script asked for it, the new message text and the expiry time are fixed when
 * the message is built. The company name is set afterwards through its setter.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessageImpl;

import java.util.Date;

/**
 * Puts a notification back into the queue, with a message, until an expiration time.
 */
public class RequeueNotificationMessage extends MessageBusMessageImpl {

    /**
     * Explicit serial version, so deserialization does not depend on a computed value that changes
     * with any edit to the class.
     */
    private static final long serialVersionUID = 1L;

    private final long notificationId;
    private final long scriptId;
    private final String message;
    private final Date expirationTime;
    /**
     * This is the only field that is neither final nor set by the constructor, so it stays null
     * until setCompanyName is called.
     */
    private String companyName;

    /**
     * @param notificationId the notification to requeue
     * @param scriptId the notification whose script asked for it
     * @param message the message of the requeued notification
     * @param expirationTime when the requeued notification expires
     */
    public RequeueNotificationMessage(long notificationId, long scriptId, String message, Date expirationTime) {
        this.notificationId = notificationId;
        this.scriptId = scriptId;
        this.message = message;
        this.expirationTime = expirationTime;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getScriptId() {
        return scriptId;
    }

    public String getMessage() {
        return message;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
