/*
 * Persistent scheduled-message template built on the shared event base. It adds a name, an owner
 * and schedule fields, all plain properties without validation. The base may hold no data fields,
 * but getEventCommodity here creates them on demand, so code filling in a template can add fields
 * straight away.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.time.ScheduleFrequency;

import java.util.Date;

/**
 * Persistent event template of a scheduled message: the event data to send,
 * who owns it and when (cron expression, frequency, number of occurrences).
 */
public class EventTemplateImpl extends AbstractEventImpl implements EventTemplate {

    private static final long serialVersionUID = 1L;

    private String name;
    private Person owner;
    private String cronExpression;
    private ScheduleFrequency scheduleFrequency;
    private Integer scheduleOccurrences;
    private Date lastFireTime;

    public EventTemplateImpl() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    /**
     * @return the template's data fields, created empty on first use
     */
    public EventCommodity getEventCommodity() {
        // Lazy creation writes the protected base field. After the first call, getVariable and
        // getVariables see this same commodity; before it, they report no fields.
        if (eventCommodity == null) {
            eventCommodity = new EventCommodity();
        }
        return eventCommodity;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public ScheduleFrequency getScheduleFrequency() {
        return scheduleFrequency;
    }

    public void setScheduleFrequency(ScheduleFrequency scheduleFrequency) {
        this.scheduleFrequency = scheduleFrequency;
    }

    public Integer getScheduleOccurrences() {
        // May be null, since the field is a boxed Integer and the constructor leaves it unset.
        return scheduleOccurrences;
    }

    public void setScheduleOccurrences(Integer scheduleOccurrences) {
        this.scheduleOccurrences = scheduleOccurrences;
    }

    public Date getLastFireTime() {
        return lastFireTime;
    }

    public void setLastFireTime(Date lastFireTime) {
        this.lastFireTime = lastFireTime;
    }
}
