/*
 * Links a message panel to one default recipient by their ids. equals and hashCode are not
 * overridden, so each instance is distinct in a set.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * A default recipient of a message panel.
 */
public class MessagePanelRecipient implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long messagePanelId;
    /**
     * A Long, so null is accepted as the recipient.
     */
    private Long recipientId;

    /**
     * Protected, so an empty recipient is created only from package or subclass code.
     */
    protected MessagePanelRecipient() {
    }

    public MessagePanelRecipient(long messagePanelId, Long recipientId) {
        this.messagePanelId = messagePanelId;
        this.recipientId = recipientId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public Long getRecipientId() {
        return recipientId;
    }
}
