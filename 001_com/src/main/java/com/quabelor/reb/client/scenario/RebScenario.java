/*
 * Models a named preset of a message panel, identified through its inherited UUID. It holds the
 * owning panel's id, a name, a description and an order. Two sets hold its property values and
 * recipients. Both sets start empty and are handed out as they are, so callers add to them
 * directly or swap them with the setters.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.HashSet;
import java.util.Set;

/**
 * A scenario of a message panel: preset property values and recipients under a name.
 */
public class RebScenario extends AbstractModelWithUuid {

    private static final long serialVersionUID = 1L;

    private long messagePanelId;
    private String name;
    private String description;
    /**
     * A plain int with no uniqueness or range check; it is 0 until set.
     */
    private int order;
    /**
     * HashSet membership uses the elements' equals and hashCode. RebScenarioPropertyValue and
     * RebScenarioRecipient keep identity equality, so two instances with the same data count as
     * separate entries.
     */
    private Set<RebScenarioPropertyValue> propertyValues = new HashSet<RebScenarioPropertyValue>();
    private Set<RebScenarioRecipient> recipients = new HashSet<RebScenarioRecipient>();

    public RebScenario() {
    }

    /**
     * Sets only the panel and the name; description stays null, order 0 and both sets empty.
     */
    public RebScenario(long messagePanelId, String name) {
        this.messagePanelId = messagePanelId;
        this.name = name;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public void setMessagePanelId(long messagePanelId) {
        this.messagePanelId = messagePanelId;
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

    public Set<RebScenarioPropertyValue> getPropertyValues() {
        return propertyValues;
    }

    public void setPropertyValues(Set<RebScenarioPropertyValue> propertyValues) {
        this.propertyValues = propertyValues;
    }

    public Set<RebScenarioRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<RebScenarioRecipient> recipients) {
        this.recipients = recipients;
    }
}
