/*
 * Mutable binding of an event template to a cron schedule, with start and end dates and the job
 * that runs it. The start date, end date and job can be set but not read back through this
 * interface.
 */
package com.mitebex.apex.model.scheduling;

import org.quartz.CronTrigger;
import java.util.Date;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.component.scheduling.ScheduledMessageJob;
/**
 * A scheduled message: its event template and its schedule.
 */
public interface ScheduledMessage {

    CronTrigger getCronTrigger();

    EventTemplate getEventTemplate();

    void setCronTrigger(CronTrigger cronTrigger);

    void setEndDate(Date endDate);

    void setEventTemplate(EventTemplate eventTemplate);

    void setJob(ScheduledMessageJob job);

    void setStartDate(Date startDate);
}
