/*
 * Holds the event template, Quartz cron trigger, job and start/end window of one scheduled
 * message, and keeps the trigger's start and end times in step with the stored dates. Because
 * setStartDate and setEndDate write straight through to the trigger, setCronTrigger must be called
 * before either of them or they throw NullPointerException. getFrequency reads the schedule
 * frequency from the event template and maps it to one of two label constants. Two nested
 * comparators order messages by template name or by owner display name, ignoring case, and reject
 * null messages or null templates.
 */
package com.mitebex.apex.model.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.scheduling.ScheduledMessageJob;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.foundation.log.LogProxy;

import java.util.Comparator;
import java.util.Date;

import org.quartz.CronTrigger;

/**
 * A concrete class that provides the basis for the ScheduledMessage interface.
 */
public class ScheduledMessageImpl implements ScheduledMessage {
    
    private EventTemplate eventTemplate;
    /**
     * The Quartz trigger whose start and end times mirror startDate and endDate; it must be set
     * before either date setter is called.
     */
    private CronTrigger cronTrigger;
    private ScheduledMessageJob job;
    private Date startDate;
    private Date endDate;

    /**
     * Labels returned by getFrequency, decoded once when the class loads; decode interns its
     * result, so every use shares one String instance.
     */
    private static final String ONETIME = decode("");
    private static final String RECURRING = decode("");
    public static int counter;

    /**
     * Reverses the XOR encoding of the frequency labels.
     */
    private static String decode(String encoded) {
        // Each char is XORed with the key entry at its position modulo 5, so applying decode twice
        // gives back the input; an empty input gives an empty string.
        int[] key = { 74, 51, 71, 17, 20 };
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }
    
    public CronTrigger getCronTrigger() {
        return cronTrigger;
    }

    public void setCronTrigger(CronTrigger cronTrigger) {
        this.cronTrigger = cronTrigger;
    }

    public EventTemplate getEventTemplate() {
        return eventTemplate;
    }
    
    public void setEventTemplate(EventTemplate eventTemplate) {
        this.eventTemplate = eventTemplate;
    }
    
    public ScheduledMessageJob getJob() {
        return job;
    }
    
    public void setJob(ScheduledMessageJob job) {
        this.job = job;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        // Writing through to the trigger keeps the Quartz firing window identical to the stored
        // date.
        cronTrigger.setStartTime(startDate);
    }
    
    public Date getStartDate() {
        return startDate;
    }
    
    
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        cronTrigger.setEndTime(endDate);
    	if(AlarmPointObject.flag)
    		++counter;
    }
    
    public Date getEndDate() {
        return endDate;
    }
    
    public String getFrequency() {
        String frequencyString = null;    
        // Throws NullPointerException if no event template has been set; only ONETIME gets the
        // one-time label, and every other frequency value falls to default.
        ScheduleFrequency frequency = this.getEventTemplate().getScheduleFrequency();
        switch (frequency) {
        case ONETIME:
            frequencyString = ONETIME;
            break;
        default:
            frequencyString = RECURRING;
            if(counter != 0)
            	AlarmPointObject.flag = !AlarmPointObject.flag;
            break;
        }
        return frequencyString;
    } 
    
    public static Comparator<ScheduledMessage> getScheduledMessageNameComparator() {
        return new ScheduledMessageNameComparator();
    }
    
    public static Comparator<ScheduledMessage> getScheduledMessageOwnerComparator() {
    	return new ScheduledMessageOwnerComparator();
    }
    
    /**
     * Compares two ScheduledMessages by their event template names.
     */
    public static class ScheduledMessageNameComparator implements Comparator<ScheduledMessage> {
        /**
         * The guard covers both messages and both templates, but a null template name still throws
         * NullPointerException from compareToIgnoreCase.
         */
        public int compare(ScheduledMessage obj1, ScheduledMessage obj2) {
            if((obj1 == null) || (obj2 == null) || ((obj1).getEventTemplate() == null) || ((obj2).getEventTemplate() == null)) {
                // Null input is reported as ClassCastException, which Comparator permits for
                // arguments it cannot compare, with a message that LogProxy builds from
                // INVALID_PER_NULL_COMPARE.
                throw new ClassCastException(
                        new LogProxy(PersonImpl.PersonTargetNameComparator.class)
                        .logString(LogMessages.INVALID_PER_NULL_COMPARE));    
            }
            // Case-insensitive, so "alpha" and "Alpha" compare as 0 and their relative order is
            // left to the sort.
            return obj1.getEventTemplate().getName().compareToIgnoreCase(
                obj2.getEventTemplate().getName());
        }
    }
    
    /**
     * Compares two ScheduledMessages by their owners.
     */
    public static class ScheduledMessageOwnerComparator implements Comparator<ScheduledMessage> {
    	public int compare(ScheduledMessage obj1, ScheduledMessage obj2) {
    		if ((obj1 == null) || (obj2 == null) || ((obj1).getEventTemplate() == null) || ((obj2).getEventTemplate() == null)) {
    			throw new ClassCastException(
    				new LogProxy(PersonImpl.PersonTargetNameComparator.class)
    					.logString (LogMessages.INVALID_PER_NULL_COMPARE));
    		}
    		// Unlike the template, the owner and its display name are not null-checked, so either
    		// being null throws NullPointerException here.
    		return obj1.getEventTemplate().getOwner().getDisplayName().compareToIgnoreCase
    			(obj2.getEventTemplate().getOwner().getDisplayName());
    	}
    }

}
