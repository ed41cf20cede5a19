/*
 * Fixes for each Quartz job its name, group, job class and bean name. The name and group together
 * identify a job in the scheduler, which SchedulerManager.scheduleNewJob checks before it
 * schedules anything. When a job fires, BeanNameJobFactory reads the bean name from the job data
 * and builds the job from that bean, falling back to the job class.
 */
package com.mitebex.apex.component.scheduling;

import org.quartz.Job;

/**
 * The jobs the application schedules in Quartz. Each names its job, its group, its job class and the
 * Spring bean (a prototype) that runs it; the bean name travels in the job data under JobParameter.BEAN_NAME.
 * Jobs that have no class of their own are run by their bean alone, so their class is the Job interface.
 */
public enum SchedulableAPEJobs implements JobType {
    /**
     * Only this job is in the scheduled-message group; every other job belongs to the system
     * group.
     */
    SCHEDULED_MESSAGE("scheduledMessage", Groups.SCHEDULED_MESSAGES, ScheduledMessageJob.class, "scheduledMessageJob"),
    CALENDAR_BASED_ROTATION("calendarBasedRotation", Groups.SYSTEM, CalendarBasedRotationJob.class, "calendarBasedRotationJob"),
    /**
     * Job.class is an interface, so the fallback to the job class in BeanNameJobFactory cannot
     * instantiate it. This job and the ones below therefore need their bean to exist in the bean
     * factory.
     */
    PROCESS_EXPIRED_DATA("processExpiredData", Groups.SYSTEM, Job.class, "processExpiredDataJob"),
    CHECK_SERVICE_PROVIDERS("checkServiceProviders", Groups.SYSTEM, Job.class, "checkServiceProvidersJob"),
    CHECK_INTEGRATION_SERVICES("checkIntegrationServices", Groups.SYSTEM, Job.class, "checkIntegrationServicesJob"),
    DELETE_EXPIRED_SIMPLE_RESPONSE_CHOICES("deleteExpiredSimpleResponseChoices", Groups.SYSTEM, Job.class,
            "deleteExpiredSimpleResponseChoicesJob"),
    DELETE_EXPIRED_URL_ALIASES("deleteExpiredUrlAliases", Groups.SYSTEM, Job.class, "deleteExpiredUrlAliasesJob");

    private final String name;
    private final String group;
    private final Class<? extends Job> jobClass;
    private final String beanName;

    SchedulableAPEJobs(String name, String group, Class<? extends Job> jobClass, String beanName) {
        this.name = name;
        this.group = group;
        this.jobClass = jobClass;
        this.beanName = beanName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public Class<? extends Job> getJobClass() {
        return jobClass;
    }

    @Override
    public String getBeanName() {
        return beanName;
    }

    /** The Quartz groups of the jobs. */
    private interface Groups {
        String SYSTEM = "APE_SYSTEM_JOBS";
        String SCHEDULED_MESSAGES = "APE_SCHEDULED_MESSAGES";
    }
}
