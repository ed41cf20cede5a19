/*
 * Bus message reporting a response to, or a delivery status of, one notification. Besides the
 * status and its time, it records where the report came from: node id and name, component type,
 * and whether the failure lay with the protocol provider, with an optional provider text.
 * Free-form response values such as the reply or the responder travel in a name-to-value string
 * map, where a later write overwrites an earlier one. All state is set after the no-argument
 * constructor, and nothing here ties the fields to one another.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.foundation.component.communication.MessageBusMessageImpl;
import com.mitebex.foundation.type.Priority;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports a response or a delivery status for one notification (the target notification): the status, when it happened, which node and
 * component reported it, and the named values of the response (reply, responder, ...).
 */
public class ProcessNotificationResponseMessage extends MessageBusMessageImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Status, company, priority, message and component type stay null until set.
     */
    private NotificationEventStatus status;
    private String companyName;
    /**
     * Milliseconds since the epoch, 0 until set.
     */
    private long responseTime;
    /**
     * Stored and returned as given, with 0 until set.
     */
    private long timeToLive;
    private Priority priority;
    private long eventId;
    /**
     * Defaults to false, so an unset message does not report a provider failure.
     */
    private boolean protocolProviderFailure;
    /**
     * Boxed, so an unset node reads as null, unlike orgId and eventId, which read as 0.
     */
    private Long nodeId;
    private String nodeName;
    private long orgId;
    private String message;
    private ComponentType componentType;
    /**
     * Final, never null and insertion-ordered. Keys are compared exactly, so unlike the commodity
     * classes, "Reply" and "reply" are separate entries.
     */
    private final Map<String, String> stringValues = new LinkedHashMap<String, String>();

    public ProcessNotificationResponseMessage() {
    }

    public NotificationEventStatus getStatus() {
        return status;
    }

    public void setStatus(NotificationEventStatus status) {
        this.status = status;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * @return the time of the response in milliseconds since the epoch
     */
    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    /**
     * @return {@code true} if the protocol provider failed to deliver
     */
    public boolean isProtocolProviderFailure() {
        return protocolProviderFailure;
    }

    public void setProtocolProviderFailure(boolean protocolProviderFailure) {
        this.protocolProviderFailure = protocolProviderFailure;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /**
     * @return the text that the provider reported, for failures
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    /**
     * @param name the name of a response value
     * @return the value, or {@code null}
     */
    public String getStringValue(String name) {
        // Returns null both for an absent name and for a name set to null.
        return stringValues.get(name);
    }

    /**
     * Sets a named value of the response; a later value of the same name replaces an earlier one.
     *
     * @param name the name
     * @param value the value
     */
    public void setStringValue(String name, String value) {
        // LinkedHashMap accepts null names and values, so both are stored as given.
        stringValues.put(name, value);
    }

    /**
     * @return the named values of the response
     */
    public Map<String, String> getStringValues() {
        // Returns the live map, so changes made through it show in the message and the other way
        // round.
        return stringValues;
    }
}
