/*
 * Contract for a scheduled message template: the event data, domain, sender and script package
 * that an event is built from, plus the template's owner and name. Its schedule is given by a cron
 * expression, a frequency, an occurrence count and a last fire time.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.time.ScheduleFrequency;
import java.util.Date;

/**
 * The template a scheduled message creates its events from.
 */
public interface EventTemplate {

    long getId();

    String getName();

    void setName(String name);

    Person getOwner();

    void setOwner(Person owner);

    EventDomain getDomain();

    void setDomain(EventDomain domain);

    EventCommodity getEventCommodity();

    long getEnhancedMessageId();

    ScriptPackageVersion getScriptPackageVersion();

    String getSender();

    EventStatus getStatus();

    void setCreationDate(Date creationDate);

    void setCronExpression(String cronExpression);

    ScheduleFrequency getScheduleFrequency();

    void setScheduleFrequency(ScheduleFrequency scheduleFrequency);

    /**
     * A boxed Integer, so the count can be null; this interface gives null no particular meaning.
     */
    Integer getScheduleOccurrences();

    void setScheduleOccurrences(Integer scheduleOccurrences);

    void setLastFireTime(Date lastFireTime);

    void setDomainName(String domainName);

    void setSender(String sender);

    void setStatus(EventStatus status);
}
