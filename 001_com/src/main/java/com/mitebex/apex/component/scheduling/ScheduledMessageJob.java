package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Job invokes the ScheduledMessagingService to inject the event of a
 * scheduled event template.
 */
public class ScheduledMessageJob extends AlarmPointObject implements StatefulJob {

    private ScheduledMessagingService scheduledMessagingService;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        STRINGS = strings;
    }

    // Decodes an obfuscated string literal (XOR with a 5 character key)
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * @return the scheduledMessagingService
     */
    public ScheduledMessagingService getScheduledMessagingService() {
	return scheduledMessagingService;
    }

    /**
     * @param scheduledMessagingService
     *            the scheduledMessagingService to set
     */
    public void setScheduledMessagingService(
	    ScheduledMessagingService scheduledMessagingService) {
	this.scheduledMessagingService = scheduledMessagingService;
    }

    @Override
    public void execute(JobExecutionContext ctx) throws JobExecutionException {
	JobDataMap data = ctx.getJobDetail().getJobDataMap();

	if (!data.containsKey(STRINGS[1])) {
	    throw new JobExecutionException(STRINGS[0]);
	}

	long eventTemplateId = data.getLong(STRINGS[1]);

	EventTemplate template = getScheduledMessagingService()
		.getEventTemplate(eventTemplateId);
	boolean lastOccurence = false;
	if (template.getScheduleOccurrences() != null
		&& template.getScheduleOccurrences() > 0) {
	    // the number of occurrences is greater than 0, we will
	    // decrement and save
	    Integer occurs = template.getScheduleOccurrences();
	    occurs--;
	    template.setScheduleOccurrences(occurs);
	    getScheduledMessagingService().saveOrUpdate(template);
	    if (occurs == 0) {
		lastOccurence = true;
	    }
	}

	// we are on the last occurence or there is no next fire time
	if (ctx.getTrigger().getNextFireTime() == null || lastOccurence) {
	    template.setLastFireTime(ctx.getFireTime());
	    getScheduledMessagingService().saveOrUpdate(template);
	    if (lastOccurence) {
		// the last occurence has come to pass, so the trigger
		// is removed after this final message
		getScheduledMessagingService().deleteScheduleMessageTrigger(
			eventTemplateId);
	    }
	}

	// inject the event of the scheduled event template
	getScheduledMessagingService().injectEvent(eventTemplateId);
	return;
    }
}
