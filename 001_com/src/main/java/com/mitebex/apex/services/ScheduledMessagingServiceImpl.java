/*
 * Manages scheduled messages, each made of a stored event template paired with a Quartz cron
 * trigger and job in a persistent scheduler. Adding or updating saves the template first, then
 * builds a job and a trigger whose names come from the template id, so the delete, lookup and
 * update paths can find them again from the id alone. Reading rebuilds ScheduledMessage objects by
 * fetching the trigger and job detail for each stored template. injectEvent turns a stored
 * template into a fresh Event and hands it to the notification service. createEventTemplate turns
 * user input (recipients, owner details, additional fields) into commodity data on a new template.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.scheduling.JobParameter;
import com.mitebex.apex.component.scheduling.JobType;
import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;
import com.mitebex.apex.component.scheduling.ScheduledMessageJob;
import com.mitebex.apex.component.scheduling.quartz.SchedulerManager;
import com.mitebex.apex.component.scheduling.quartz.TriggerFilter;
import com.mitebex.apex.component.scheduling.quartz.TriggerFilterStrategy;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.dao.hibernate.EventTemplateDAO;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.event.EventTemplateImpl;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.scheduling.ScheduledMessageImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.foundation.type.Priority;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * Collaborators are injected through the setters below and must all be set before any scheduling
 * or lookup method runs, since the methods call them without null checks.
 */
public class ScheduledMessagingServiceImpl implements ScheduledMessagingService
{

    /**
     * Group under which this service stores each trigger; it is also placed between the job name
     * and the template id when job names are built.
     */
    public static final String TRIGGER_GROUP_NAME = "";
    /**
     * The trigger for a template is named with this prefix followed by the template id, which is
     * how createScheduledMessage finds the trigger again.
     */
    public static final String TRIGGER_NAME_PREFIX = "";

    // String table kept in encoded form and decoded once when the class is loaded.
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };
    
    private EventDAO eventDAO;

    private EventTemplateDAO eventTemplateDAO;

    private NotificationService notificationService;

    /**
     * Holds the jobs and triggers this service creates, keyed by the names built from template
     * ids.
     */
    private SchedulerManager persistentScheduleManager;

    private SubscriptionService subscriptionService;

    /**
     * Decodes an entry of the string table by XOR-ing each character with a rotating five-value key.
     */
    private static String decode(String encoded)
    {
        // Works on a copy of the characters, so the input string is left as it was; an empty input
        // gives back an empty string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key depends only on the position modulo 5, so it repeats every five characters:
            // indexes 0, 5 and 10 use 99, and index 7 (7 % 5 = 2) uses 32.
            switch (i % 5)
            {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 29;
                    break;
            }
            // XOR with the same key is its own inverse, so applying the same key sequence to the
            // result gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded entries share a single String instance.
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EventDAO getEventDAO()
    {
        return eventDAO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEventDAO(EventDAO eventDAO)
    {
        this.eventDAO = eventDAO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EventTemplateDAO getEventTemplateDAO()
    {
        return eventTemplateDAO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEventTemplateDAO(EventTemplateDAO eventTemplateDAO)
    {
        this.eventTemplateDAO = eventTemplateDAO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NotificationService getNotificationService()
    {
        return notificationService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNotificationService(NotificationService notificationService)
    {
        this.notificationService = notificationService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SchedulerManager getPersistentSchedulerManager()
    {
        return persistentScheduleManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPersistentSchedulerManager(SchedulerManager persistentScheduleManager)
    {
        this.persistentScheduleManager = persistentScheduleManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean addScheduledMessage(ScheduledMessage scheduledMessage)
    {
        EventTemplate eventTemplate = scheduledMessage.getEventTemplate();
        // The template stores the trigger's cron expression, so the expression survives in the
        // template store.
        eventTemplate.setCronExpression(scheduledMessage.getCronTrigger().getCronExpression());
        // Saves the EventTemplate;
        getEventTemplateDAO().addEventTemplate(eventTemplate);

        JobType scheduledMessageJob = SchedulableAPEJobs.SCHEDULED_MESSAGE;
        // Name is {Job}{EventTemplateId}
        String scheduleMessageJobName = scheduledMessageJob.getName() + TRIGGER_GROUP_NAME +
                eventTemplate.getId();

        // Job name, job group and job class all come from the SCHEDULED_MESSAGE job type, so every
        // scheduled message job shares one group and one class.
        JobDetail schedulableJob = new JobDetail(scheduleMessageJobName, scheduledMessageJob
                .getGroup(), scheduledMessageJob.getJobClass());

        // The template id goes into the job data, so the job can be tied back to its template when
        // it runs.
        schedulableJob.getJobDataMap().put(STRINGS[13],
                eventTemplate.getId());

        schedulableJob.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                scheduledMessageJob.getBeanName());

        try
        {

            // A new TriggerFilter is registered with the scheduler manager on every add.
            getPersistentSchedulerManager().addTriggerListener(new TriggerFilter());

            String triggerName = TRIGGER_NAME_PREFIX + eventTemplate.getId();
            CronTrigger eventTemplateTrigger = scheduledMessage.getCronTrigger();
            // Attaches the listener by name, and the trigger's data is given STALE_TRIGGER as its
            // filter strategy below.
            eventTemplateTrigger.addTriggerListener(STRINGS[15]);
            eventTemplateTrigger.setGroup(TRIGGER_GROUP_NAME);
            eventTemplateTrigger.setName(triggerName);
            eventTemplateTrigger.getJobDataMap().put(STRINGS[14],
                    TriggerFilterStrategy.STALE_TRIGGER);

            // A trigger whose end time is already past is rejected through the same catch path as
            // a scheduler failure. For example, an end time of yesterday throws here, the saved
            // template is deleted, and the method returns false.
            if ((eventTemplateTrigger.getEndTime() != null)
                    && eventTemplateTrigger.getEndTime().before(Calendar.getInstance().getTime()))
            {
                throw new SchedulerException();
            }

            getPersistentSchedulerManager().scheduleJob(schedulableJob, eventTemplateTrigger);
        }
        catch (SchedulerException se)
        {
            // Rolls back the template saved above; deleteScheduledMessage also tries to remove any
            // job under the same name, and it swallows its own scheduler errors.
            deleteScheduledMessage(eventTemplate.getId());
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteScheduledMessage(long id)
    {
        // Does nothing when no template has this id, so the job under that id is also left in
        // place in that case.
        EventTemplate eventTemplate = getEventTemplateDAO().getEventTemplateById(id);
        if (eventTemplate != null)
        {
            getEventTemplateDAO().deleteEventTemplate(eventTemplate);

            JobType scheduledMessageJob = SchedulableAPEJobs.SCHEDULED_MESSAGE;
            String scheduledMessageJobName = scheduledMessageJob.getName() + TRIGGER_GROUP_NAME +
                    id;
            try
            {
                // Quartz deleteJob also removes the triggers tied to the job. A failure here is
                // only printed, and the template deletion above still stands.
                getPersistentSchedulerManager().deleteJob(scheduledMessageJobName,
                        scheduledMessageJob.getGroup());
            }
            catch (SchedulerException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteScheduleMessageTrigger(long id)
    {
        // Just delete the job and its trigger and not the template.
        JobType scheduledMessageJob = SchedulableAPEJobs.SCHEDULED_MESSAGE;
        // Unlike deleteScheduledMessage, this runs whether or not a template with the id exists,
        // and it keeps the template, so the message can be rescheduled later.
        String scheduledMessageJobName = scheduledMessageJob.getName() + TRIGGER_GROUP_NAME +
                id;
        try
        {
            getPersistentSchedulerManager().deleteJob(scheduledMessageJobName,
                    scheduledMessageJob.getGroup());
        }
        catch (SchedulerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteScheduledMessage(Person owner)
    {
        // Each of the owner's templates is deleted one by one. Scheduler errors are swallowed per
        // template, so one failure does not stop the rest.
        for (EventTemplate eventTemplate : eventTemplateDAO.getEventTemplatesByOwner(owner))
            deleteScheduledMessage(eventTemplate.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean updateScheduledMessage(ScheduledMessage scheduledMessage)
    {
        EventTemplate eventTemplate = scheduledMessage.getEventTemplate();
        // Like addScheduledMessage, the template is saved with the trigger's cron expression
        // before any scheduler work.
        eventTemplate.setCronExpression(scheduledMessage.getCronTrigger().getCronExpression());
        // Saves the EventTemplate;
        getEventTemplateDAO().addEventTemplate(eventTemplate);

        CronTrigger eventTemplateTrigger = scheduledMessage.getCronTrigger();
        JobType scheduledMessageJob = SchedulableAPEJobs.SCHEDULED_MESSAGE;
        // Name is {Job}{EventTemplateId}
        String scheduleMessageJobName = scheduledMessageJob.getName() + TRIGGER_GROUP_NAME +
                eventTemplate.getId();

        JobDetail schedulableJob = new JobDetail(scheduleMessageJobName, scheduledMessageJob
                .getGroup(), scheduledMessageJob.getJobClass());

        schedulableJob.getJobDataMap().put(STRINGS[13],
                eventTemplate.getId());
        schedulableJob.getJobDataMap().put(JobParameter.BEAN_NAME.toString(),
                scheduledMessageJob.getBeanName());
        try
        {
            // The end-time check comes before any scheduler change, so a trigger that has already
            // ended returns false and leaves the existing job in place; unlike the add path,
            // nothing is deleted.
            if ((eventTemplateTrigger.getEndTime() != null)
                    && eventTemplateTrigger.getEndTime().before(Calendar.getInstance().getTime()))
            {
                throw new SchedulerException();
            }
            getPersistentSchedulerManager().addTriggerListener(new TriggerFilter());
            // a trigger read back from the scheduler carries the listener already
            eventTemplateTrigger.removeTriggerListener(STRINGS[15]);
            eventTemplateTrigger.addTriggerListener(STRINGS[15]);
            eventTemplateTrigger.setGroup(TRIGGER_GROUP_NAME);
            eventTemplateTrigger.setName(TRIGGER_NAME_PREFIX + eventTemplate.getId());
            eventTemplateTrigger.getJobDataMap().put(STRINGS[14],
                    TriggerFilterStrategy.STALE_TRIGGER);
            // Quartz refuses to schedule a job under a name that already exists, so the old job
            // and its trigger are removed first. If scheduleJob then fails, the method returns
            // false with no job left for this template.
            getPersistentSchedulerManager().deleteJob(scheduleMessageJobName,
                    scheduledMessageJob.getGroup());
            getPersistentSchedulerManager().scheduleJob(schedulableJob, eventTemplateTrigger);
        }
        catch (SchedulerException se)
        {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ScheduledMessage> getScheduledMessages(Person owner)
    {
        // Each entry comes from createScheduledMessage, so an entry is null when the scheduler
        // lookup or job instantiation failed for that template.
        List<EventTemplate> eventTemplates = getEventTemplateDAO().getEventTemplatesByOwner(owner);

        List<ScheduledMessage> scheduledMessages = new ArrayList<ScheduledMessage>();
        for (EventTemplate eventTemplate : eventTemplates)
        {

            ScheduledMessage scheduledMessage = createScheduledMessage(eventTemplate);
            scheduledMessages.add(scheduledMessage);

        }
        return scheduledMessages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ScheduledMessage> getScheduledMessages()
    {
        // Same conversion as the owner-based overload, but over every stored template.
        List<EventTemplate> scheduledMessages = getEventTemplateDAO().getEventTemplates();
        List<ScheduledMessage> scheduledMessageTriggers = new ArrayList<ScheduledMessage>();
        for (EventTemplate eventTemplate : scheduledMessages)
        {

            ScheduledMessage scheduledMessage = createScheduledMessage(eventTemplate);
            scheduledMessageTriggers.add(scheduledMessage);

        }
        return scheduledMessageTriggers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduledMessage getScheduledMessage(Long eventTemplateId)
    {
        // The id must be non-null because it is unboxed with longValue.
        EventTemplate eventTemplate = getEventTemplateDAO().getEventTemplateById(eventTemplateId.longValue());
        return createScheduledMessage(eventTemplate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectEvent(long eventTemplateId)
    {
        // The template must exist, since createEvent reads its commodity and domain right away.
        EventTemplate eventTemplate = getEventTemplateDAO().getEventTemplateById(eventTemplateId);
        Event event = createEvent(eventTemplate);
        getNotificationService().injectEventMessage(event);
    }

    /**
     * Creates a {@link ScheduledMessage} from an {@link EventTemplate}.
     * 
     * @param eventTemplate A scheduled message ({@link EventTemplate}) to convert into a schedule message objects. A
     *            ScheduledMessage is a TO (transfer object) which holds an EventTemplate and the CRON Trigger that
     *            manages scheduling a job.
     */
    private ScheduledMessage createScheduledMessage(EventTemplate eventTemplate)
    {
        Class<ScheduledMessageJob> jobClass = null;
        JobType scheduledMessageJob = SchedulableAPEJobs.SCHEDULED_MESSAGE;
        ScheduledMessage scheduledMessage = new ScheduledMessageImpl();
        CronTrigger cronTrigger;
        try
        {
            String triggerName = TRIGGER_NAME_PREFIX + eventTemplate.getId();
            // The trigger is found only by its name built from the template id, so a template
            // whose trigger was removed (for example through deleteScheduleMessageTrigger) gets
            // null here.
            cronTrigger = (CronTrigger) getPersistentSchedulerManager().getTrigger(triggerName,
                    TRIGGER_GROUP_NAME);
            // With no trigger, the returned message holds only the template, with no trigger,
            // dates or job.
            if (cronTrigger != null)
            {
                // Name is {Job}{EventTemplateId}
                String scheduleMessageJobName = scheduledMessageJob.getName() + TRIGGER_GROUP_NAME
                        + eventTemplate.getId();
                JobDetail jobDetail = getPersistentSchedulerManager().getJobDetail(
                        scheduleMessageJobName, scheduledMessageJob.getGroup());
                // The job class is read from the stored job detail, and newInstance below needs a
                // no-argument constructor the caller can reach.
                jobClass = (Class<ScheduledMessageJob>) jobDetail.getJobClass();
                scheduledMessage.setCronTrigger(cronTrigger);
                scheduledMessage.setStartDate(cronTrigger.getStartTime());
                scheduledMessage.setEndDate(cronTrigger.getEndTime());
                scheduledMessage.setJob(jobClass.newInstance());
            }
            scheduledMessage.setEventTemplate(eventTemplate);
            return scheduledMessage;
        }
        catch (SchedulerException e)
        {
            e.printStackTrace();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, which are printed, so callers get null
        // rather than an exception.
        return null;
    }

    /**
     * An event based off of the {@link EventTemplate} that is generated for every time it is "triggered".
     * 
     * @param eventTemplate The blueprint {@link EventTemplate} to base the new {@link Event} off of.
     * @return Returns a new {@link Event} based off of off of the parameter {@link EventTemplate}.
     */
    @Override
    public Event createEvent(EventTemplate eventTemplate)
    {
        Event event = new EventImpl();
        // The template is kept and reused for every event, so each field is passed through clone()
        // before being added to the event.
        Iterator<CommodityField> iterator = eventTemplate.getEventCommodity().getFieldIterator();
        while (iterator.hasNext())
            event.getEventCommodity().addData(iterator.next().clone());

        // The domain and its organization must be set on the template, since their names and id
        // are read without null checks.
        event.setDomain(eventTemplate.getDomain());
        event.setDomainName(eventTemplate.getDomain().getName());

        // The creation date is the moment the event is built, not the template's creation date.
        event.setCreationDate(new Date());
        event.setEnhancedMessageId(eventTemplate.getEnhancedMessageId());
        event.setScriptPackageVersion(eventTemplate.getScriptPackageVersion());
        event.setSender(eventTemplate.getSender());
        event.setStatus(eventTemplate.getStatus());

        event.setCompanyName(eventTemplate.getDomain().getOrganization().getName());
        event.setCompanyId(eventTemplate.getDomain().getOrganization().getId());
        // Priority is set only when the template's commodity holds a string under this key;
        // otherwise the event keeps its default priority.
        String priorityString = eventTemplate.getEventCommodity().getStringValue(STRINGS[0]);
        if (priorityString != null)
            event.setPriority(Priority.valueOf(priorityString));
        // Each created event gets a new incident id from the notification service.
        event.setIncidentId(getNotificationService().getNewScheduledMessageIncidentId());

        return event;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduledMessage createScheduledMessage(CronTrigger cronTrigger, String name, Integer scheduleOccurrences,
            ScheduleFrequency scheduleFrequency, Person owner, Collection<String> toEmailAddresses, String subject,
            String messageBody, Collection<String> ccEmailAddresses, Collection<String> bccEmailAddresses,
            String textMessageBody, String references, Map<String, String> additionalFields, String domainName)
    {
        // Only builds the objects; nothing is saved or scheduled until addScheduledMessage or
        // updateScheduledMessage is called with the result.
        ScheduledMessage scheduledMessage = new ScheduledMessageImpl();

        scheduledMessage.setCronTrigger(cronTrigger);
        scheduledMessage
                .setEventTemplate(createEventTemplate(owner, toEmailAddresses, subject, messageBody, ccEmailAddresses,
                        bccEmailAddresses, textMessageBody, references, additionalFields, domainName, name, cronTrigger
                                .getCronExpression(), scheduleOccurrences, scheduleFrequency));

        return scheduledMessage;
    }

    /**
     * Blueprint event for a scheduled message (also knwon as Scheduled Message). A blueprint message allows us to pull
     * the commodity for creating events that are transmitted to subscribers.
     * 
     * @param owner The user who created and is associated with this scheduled message.
     * @param toEmailAddresses The "to" email address recipients.
     * @param subject The subject line of the email.
     * @param messageBody The body of the email.
     * @param ccEmailAddresses The "CC" email address recipients.
     * @param bccEmailAddresses The "BCC" email address recipients.
     * @param textMessageBody Currently unused.
     * @param references Special references that is a user generated comment.
     * @param additionalFields Any other user define fields that are inputed.
     * @param domainName The name of the Domain that this message is associated with.
     * 
     * @return Returns an event template that serves as a blueprint for creating events.
     */
    @Override
    public EventTemplate createEventTemplate(Person owner, Collection<String> toEmailAddresses, String subject,
            String messageBody, Collection<String> ccEmailAddresses, Collection<String> bccEmailAddresses,
            String textMessageBody, String references, Map<String, String> additionalFields, String domainName,
            String name, String cronExpression, Integer scheduleOccurrences, ScheduleFrequency scheduleFrequency)
    {
        EventTemplate eventTemplate = new EventTemplateImpl();
        eventTemplate.setCreationDate(new Date());
        // New templates always start ACTIVE, and createEvent copies that status onto each event.
        eventTemplate.setStatus(EventStatus.ACTIVE);
        eventTemplate.setName(name);
        eventTemplate.setCronExpression(cronExpression);
        eventTemplate.setScheduleOccurrences(scheduleOccurrences);
        eventTemplate.setScheduleFrequency(scheduleFrequency);

        // A null domain name falls back to a fixed default name from the string table.
        if (domainName == null)
            domainName = STRINGS[2];
        // The domain is looked up by name together with the owner, and the result must be non-null
        // because its name is read on the next lines.
        EventDomain domain = getSubscriptionService().getEventDomainByName(domainName, owner);
        eventTemplate.setDomain(domain);
        eventTemplate.setDomainName(domain.getName());

        // toEmailAddresses must be non-null. Its order and any duplicates are kept, unlike the cc
        // and bcc lists below.
        List<String> emails = new ArrayList<String>();
        for (String str : toEmailAddresses)
            emails.add(str);

        eventTemplate.getEventCommodity().addData(STRINGS[9], emails);
        // Subject and body are added only when non-empty, so an empty subject leaves no entry
        // rather than an empty one.
        if (!StringUtility.isEmptyString(subject))
            eventTemplate.getEventCommodity().addData(STRINGS[10], subject);
        if (!StringUtility.isEmptyString(messageBody))
            eventTemplate.getEventCommodity().addData(STRINGS[6], messageBody);

        // The owner is optional. Without one the template has no sender or owner, and no name or
        // organization entries are added.
        if (owner != null)
        {
            eventTemplate.getEventCommodity().addData(STRINGS[11], owner.getTargetName());
            eventTemplate.setSender(owner.getTargetName());
            eventTemplate.setOwner(owner);
            if (owner.getOrganization() != null)
                eventTemplate.getEventCommodity().addData(STRINGS[5],
                        owner.getOrganization().getName());
            if (owner.getFirstName() != null)
                eventTemplate.getEventCommodity().addData(STRINGS[3], owner.getFirstName());
            if (owner.getLastName() != null)
                eventTemplate.getEventCommodity().addData(STRINGS[12], owner.getLastName());
        }
        // References are added whenever they are non-null, so an empty string is still stored.
        if (references != null)
            eventTemplate.getEventCommodity().addData(STRINGS[4], references);

        // Bcc addresses pass through a HashSet, which drops duplicates and does not keep order.
        // For example, a, b, a becomes a list of two addresses in either order.
        if (bccEmailAddresses != null && bccEmailAddresses.size() > 0)
        {
            Set<String> bccAddresses = new HashSet<String>();
            for (String address : bccEmailAddresses)
                bccAddresses.add(address);
            eventTemplate.getEventCommodity().addData(STRINGS[8],
                    new ArrayList<String>(bccAddresses));
        }

        // Cc addresses get the same de-duplication as bcc, and an empty collection adds no entry.
        if (ccEmailAddresses != null && ccEmailAddresses.size() > 0)
        {
            Set<String> ccAddresses = new HashSet<String>();
            for (String address : ccEmailAddresses)
                ccAddresses.add(address);
            eventTemplate.getEventCommodity().addData(STRINGS[7],
                    new ArrayList<String>(ccAddresses));
        }

        // Keys that carry the delimiter prefix declare how the value of another key is split. Two
        // passes are needed because map iteration order is not fixed, so all delimiters must be
        // known before any value is stored.
        if (additionalFields != null)
        {
            Map<String, String> delimeterMap = new HashMap<String, String>();

            // The prefix is stripped and the rest lowercased. So a prefixed key ending in Tags
            // with value "," sets the delimiter for the field tags.
            for (String item : additionalFields.keySet())
                if (item.startsWith(STRINGS[1]))
                    delimeterMap.put(item.substring(STRINGS[1].length()).toLowerCase(), additionalFields.get(item));

            for (String item : additionalFields.keySet())
            {
                // Prefixed keys only declare delimiters and are never stored as fields themselves.
                if (!item.startsWith(STRINGS[1]))
                {
                    String elementValue = additionalFields.get(item);
                    // Both sides are lowercased, so the delimiter match ignores case. Keys that
                    // differ only in case end up under the same lowercased field name.
                    String delimeter = delimeterMap.get(item.toLowerCase());
                    if (delimeter != null && elementValue.contains(delimeter))
                    {
                        // The delimiter is matched literally, as in the contains check above.
                        String[] parts = elementValue.split(Pattern.quote(delimeter));
                        // Stored as a list. With delimiter "," the value "a,b,c" becomes three
                        // items, and "a,b," becomes two, because String.split drops trailing empty
                        // strings.
                        eventTemplate.getEventCommodity().addData(item.toLowerCase(), Arrays.asList(parts));
                    }
                    else
                        eventTemplate.getEventCommodity().addData(item.toLowerCase(),
                                additionalFields.get(item));
                }
            }
        }
        return eventTemplate;
    }

    /**
     * @return the subscriptionService
     */
    public SubscriptionService getSubscriptionService()
    {
        return subscriptionService;
    }

    /**
     * @param subscriptionService the subscriptionService to set
     */
    public void setSubscriptionService(SubscriptionService subscriptionService)
    {
        this.subscriptionService = subscriptionService;
    }

    @Override
    public ScheduledMessagesPage getPageOfScheduledMessages(Person owner, PaginationSettings paginationSettings,
            long startingEventId)
    {
        ScheduledMessagesPage page = getEventTemplateDAO().getPageOfScheduledMessages(owner, paginationSettings,
                startingEventId);

        // The list is sized to the page and filled before the clear below, since the loop reads
        // the same template list that is cleared afterwards.
        List<ScheduledMessage> scheduledMessages = new ArrayList<ScheduledMessage>(page.getEventTemplates().size());
        for (EventTemplate template : page.getEventTemplates())
            scheduledMessages.add(createScheduledMessage(template));

        // After the clear, the page carries scheduled messages instead of raw templates. An entry
        // can be null when createScheduledMessage failed for a template.
        page.getEventTemplates().clear();
        page.setScheduledMessages(scheduledMessages);

        return page;
    }

    @Override
    public boolean checkIfTemplateNameExists(String name, Long startingIndex, Long templateId)
    {
        // Delegates to the DAO; what startingIndex and templateId do in the check is decided
        // there.
        return getEventTemplateDAO().checkIfTemplateNameExists(name, startingIndex, templateId);
    }

    @Override
    public EventTemplate getEventTemplate(Long eventTemplateId)
    {
        return getEventTemplateDAO().getEventTemplateById(eventTemplateId);
    }

    @Override
    public void saveOrUpdate(EventTemplate eventTemplate)
    {
        // Unlike add and update, this only saves the template and does not change its job or
        // trigger, so a changed cron expression here does not reschedule anything.
        getEventTemplateDAO().saveOrUpdate(eventTemplate);
    }

}
