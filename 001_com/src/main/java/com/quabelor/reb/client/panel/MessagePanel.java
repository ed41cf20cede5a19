/*
 * Models a message panel of one application: its name, description, order, flags, presentation and
 * a set of default recipients. Each field has a getter and setter. addRecipient builds the link
 * object from the panel's current id, so the id should be set before recipients are added through
 * it.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithId;

import java.util.HashSet;
import java.util.Set;

/**
 * A message panel of an application: its name, the presentation it sends and its default recipients.
 */
public class MessagePanel extends AbstractModelWithId {

    private static final long serialVersionUID = 1L;

    private long applicationId;
    private String name;
    private String description;
    private int order;
    /**
     * New panels are active unless setActive(false) is called.
     */
    private boolean active = true;
    private boolean faxEnabled;
    /**
     * Starts as a fresh Presentation, so getPresentation returns non-null unless a caller sets
     * null.
     */
    private Presentation presentation = new Presentation();
    /**
     * A HashSet. MessagePanelRecipient does not override equals, so every added recipient object
     * stays a separate entry, even when recipient ids repeat.
     */
    private Set<MessagePanelRecipient> recipients = new HashSet<MessagePanelRecipient>();

    public MessagePanel() {
    }

    public MessagePanel(long applicationId, String name) {
        this.applicationId = applicationId;
        this.name = name;
    }

    public long getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isFaxEnabled() {
        return faxEnabled;
    }

    public void setFaxEnabled(boolean faxEnabled) {
        this.faxEnabled = faxEnabled;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public void setPresentation(Presentation presentation) {
        this.presentation = presentation;
    }

    public Set<MessagePanelRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<MessagePanelRecipient> recipients) {
        this.recipients = recipients;
    }

    /** Adds the recipient with the given id to the default recipients of this panel. */
    public void addRecipient(Long recipientId) {
        // getId() is read once, at this call, and copied into the recipient as a long. If the
        // panel's id changes later, recipients added earlier keep the old value.
        recipients.add(new MessagePanelRecipient(getId(), recipientId));
    }
}
