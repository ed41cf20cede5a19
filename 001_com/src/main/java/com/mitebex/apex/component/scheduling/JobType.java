/*
 * Description of a schedulable job, implemented by SchedulableAPEJobs; BeanNameJobFactory uses the
 * bean name to build the job.
 */
package com.mitebex.apex.component.scheduling;

/**
 * A kind of scheduled job: its name, group, job class and the Spring bean that runs it.
 */
public interface JobType {

    String getName();

    String getGroup();

    Class<? extends org.quartz.Job> getJobClass();

    String getBeanName();
}
