/*
 * Schedules messages. It exposes its event, event template and notification collaborators and a
 * persistent scheduler for wiring. It builds event templates and scheduled messages from cron
 * settings and message fields, and stores, updates, pages and deletes them. It also creates or
 * injects an event from a template.
 */
package com.mitebex.apex.services.scheduling;

import com.mitebex.apex.component.scheduling.quartz.SchedulerManager;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.dao.hibernate.EventTemplateDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.services.node.NotificationService;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.quartz.CronTrigger;

/**
 * Scheduling of messages.
 */
public interface ScheduledMessagingService {

    /**
     * Getter and setter pairs let the DAOs, the NotificationService and the SchedulerManager be
     * set from outside.
     */
    EventDAO getEventDAO();

    void setEventDAO(EventDAO eventDAO);

    EventTemplateDAO getEventTemplateDAO();

    void setEventTemplateDAO(EventTemplateDAO eventTemplateDAO);

    NotificationService getNotificationService();

    void setNotificationService(NotificationService notificationService);

    SchedulerManager getPersistentSchedulerManager();

    void setPersistentSchedulerManager(SchedulerManager persistentScheduleManager);

    /**
     * Add and update return a boxed Boolean rather than a primitive.
     */
    Boolean addScheduledMessage(ScheduledMessage scheduledMessage);

    /**
     * Deletion works by message id, by the trigger of an id alone, or for every message of an
     * owner.
     */
    void deleteScheduledMessage(long id);

    void deleteScheduleMessageTrigger(long id);

    void deleteScheduledMessage(Person owner);

    Boolean updateScheduledMessage(ScheduledMessage scheduledMessage);

    List<ScheduledMessage> getScheduledMessages(Person owner);

    List<ScheduledMessage> getScheduledMessages();

    /**
     * Looked up by event template id, a boxed Long.
     */
    ScheduledMessage getScheduledMessage(Long eventTemplateId);

    void injectEvent(long eventTemplateId);

    Event createEvent(EventTemplate eventTemplate);

    /**
     * The two builders order their arguments differently. The scheduled message takes a
     * CronTrigger first and the name second, while the template takes the name and a cron
     * expression string after the domain. Swapped adjacent String or Collection arguments still
     * compile.
     */
    ScheduledMessage createScheduledMessage(CronTrigger cronTrigger, String name, Integer scheduleOccurrences, ScheduleFrequency scheduleFrequency, Person owner, Collection<String> toEmailAddresses, String subject, String messageBody, Collection<String> ccEmailAddresses, Collection<String> bccEmailAddresses, String textMessageBody, String references, Map<String, String> additionalFields, String domainName);

    EventTemplate createEventTemplate(Person owner, Collection<String> toEmailAddresses, String subject, String messageBody, Collection<String> ccEmailAddresses, Collection<String> bccEmailAddresses, String textMessageBody, String references, Map<String, String> additionalFields, String domainName, String name, String cronExpression, Integer scheduleOccurrences, ScheduleFrequency scheduleFrequency);

    /**
     * Pages an owner's scheduled messages with PaginationSettings, starting from an event id.
     */
    ScheduledMessagesPage getPageOfScheduledMessages(Person owner, PaginationSettings paginationSettings, long startingEventId);

    /**
     * Checks a template name against a boxed starting index and template id.
     */
    boolean checkIfTemplateNameExists(String name, Long startingIndex, Long templateId);

    EventTemplate getEventTemplate(Long eventTemplateId);

    void saveOrUpdate(EventTemplate eventTemplate);
}
