/*
 * Common base of events and event templates: plain properties for id, status, creation date,
 * domain, sender and script package, plus read access to data fields held in an EventCommodity.
 * The protected commodity field may be null, and getVariable and getVariables treat null as having
 * no fields. Subclasses decide when the commodity gets created.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * The state events and event templates share: status, domain, sender and data fields.
 */
public abstract class AbstractEventImpl extends AlarmPointObject {

    private static final long serialVersionUID = 1L;
    /** Name of the data field that carries the company name. */
    protected static final String COMPANY_KEY = "company";
    /** The event's data fields; null until some are added. */
    protected EventCommodity eventCommodity;
    private long id;
    private EventStatus status;
    private Date creationDate;
    private EventDomain domain;
    private String domainName;
    private String sender;
    private long enhancedMessageId;
    private ScriptPackageVersion scriptPackageVersion;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EventStatus getStatus() {
        return status;
    }

    public void setStatus(EventStatus status) {
        this.status = status;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public EventDomain getDomain() {
        return domain;
    }

    public void setDomain(EventDomain domain) {
        this.domain = domain;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getEnhancedMessageId() {
        return enhancedMessageId;
    }

    public void setEnhancedMessageId(long enhancedMessageId) {
        this.enhancedMessageId = enhancedMessageId;
    }

    public ScriptPackageVersion getScriptPackageVersion() {
        return scriptPackageVersion;
    }

    public void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion) {
        this.scriptPackageVersion = scriptPackageVersion;
    }

    /** @return the prefix of the incident ids of this kind of event */
    protected String getIdPrefix() {
        // Empty by default, so incident ids of this kind get no prefix unless a subclass overrides
        // this method.
        return "";
    }

    /** @return the value of the named data field, or null */
    public String getVariable(String name) {
        // A null commodity yields null without any lookup. Otherwise the result is whatever the
        // commodity returns for that name.
        return eventCommodity == null ? null : eventCommodity.getStringValue(name);
    }

    /** @return the event's data fields */
    public Iterator<CommodityField> getVariables() {
        if (eventCommodity == null) {
            // Returns an empty iterator rather than null, so callers can loop without a null
            // check. No commodity is created here, so fields added later through a new commodity
            // are not seen by this iterator.
            return Collections.<CommodityField>emptyList().iterator();
        }
        return eventCommodity.getFieldIterator();
    }

    /** @return true once the event has been terminated, by whatever means */
    public boolean isTerminated() {
        // Four terminal states count as terminated. PURGED does not, so a purged event reads as
        // not terminated. This set matches EventStatus.terminatedValues and must change together
        // with it.
        return status == EventStatus.TERMINATED || status == EventStatus.TERMINATED_BY_USER
                || status == EventStatus.TERMINATED_EXTERNAL || status == EventStatus.TERMINATED_WITH_ERR;
    }
}
