/*
 * Thin wrapper over an injected Quartz Scheduler. Every call goes through getScheduler, so
 * setScheduler must run before any other method, and scheduler errors propagate as
 * SchedulerException.
 */
package com.mitebex.apex.component.scheduling.quartz;

import java.util.Arrays;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * Front of the Quartz scheduler that the application's services schedule their jobs with.
 */
public class SchedulerManager {

    private Scheduler scheduler;

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** Schedules the job with its trigger. */
    public void scheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException {
        // Unlike scheduleNewJob, this does not check first, so Quartz rejects a job whose name and
        // group are already stored.
        getScheduler().scheduleJob(jobDetail, trigger);
    }

    /**
     * Schedules the job with its trigger unless a job of that name and group is already stored.
     * @return true when the job was scheduled now
     */
    public boolean scheduleNewJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException {
        // Lookup is by name and group. An existing job is left alone along with its current
        // trigger, so repeated calls schedule the job only once.
        if (getScheduler().getJobDetail(jobDetail.getName(), jobDetail.getGroup()) != null) {
            return false;
        }
        getScheduler().scheduleJob(jobDetail, trigger);
        return true;
    }

    public boolean deleteJob(String jobName, String groupName) throws SchedulerException {
        return getScheduler().deleteJob(jobName, groupName);
    }

    public JobDetail getJobDetail(String jobName, String groupName) throws SchedulerException {
        return getScheduler().getJobDetail(jobName, groupName);
    }

    public Trigger getTrigger(String triggerName, String groupName) throws SchedulerException {
        return getScheduler().getTrigger(triggerName, groupName);
    }

    /** Registers the (non-global) trigger listener unless one of that name is registered already. */
    public void addTriggerListener(TriggerListener listener) throws SchedulerException {
        // Membership is checked by name only, so a second listener object with an already
        // registered name is silently skipped.
        if (!Arrays.asList(getScheduler().getTriggerListenerNames()).contains(listener.getName())) {
            getScheduler().addTriggerListener(listener);
        }
    }
}
