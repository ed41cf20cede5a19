/*
 * Periodically looks for triggers of the known job types that stay blocked in the persistent
 * Quartz job store, and reschedules the ones that look stuck. start pulls the JDBC job store and
 * its driver delegate out of the scheduler by reflection, then runs checkTriggers on a timer.
 * Across runs, the acquired map remembers each blocked trigger with the previous fire time seen
 * when it was first found blocked. A trigger is reset only when two consecutive checks find it
 * blocked with the same previous fire time.
 */
package com.mitebex.apex.component.scheduling.quartz;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.scheduling.JobType;
import com.mitebex.apex.component.scheduling.LogMessages;
import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.core.QuartzScheduler;
import org.quartz.core.QuartzSchedulerResources;
import org.quartz.impl.StdScheduler;
import org.quartz.impl.jdbcjobstore.DriverDelegate;
import org.quartz.impl.jdbcjobstore.JobStoreSupport;
import org.quartz.utils.DBConnectionManager;

/**
 * This class will periodically check for potentially stuck scheduler triggers
 * to fix them, adapted to be able to handle triggers fired by persistent schedulers.
 */
public class TriggerRecoverAgent extends AlarmPointObject {
	
	public static final String BEAN_NAME = "";

    final Timer checkTimer =  new Timer("".intern());
    /**
     * Holds triggers seen blocked, mapped to their previous fire time at that moment; the value is
     * null for a trigger that has never fired.
     */
    final Map<TriggerKey,Date> acquired = new HashMap<TriggerKey,Date>();

    private JobStoreSupport storeSupport = null;
    private DriverDelegate delegate = null;
    
    /**
     * The <code>StdScheduler</code> this agent works with
     */
    protected final StdScheduler scheduler;

    private final int timerDelaySecs;
    private final int timerIntervalSecs;

    /**
     * Both values are in seconds; start multiplies them by 1000L, so the long arithmetic cannot
     * overflow int.
     */
    public TriggerRecoverAgent(StdScheduler scheduler, int timerDelaySecs, int timerIntervalSecs) {
        this.scheduler = scheduler;
        this.timerDelaySecs = timerDelaySecs;
        this.timerIntervalSecs = timerIntervalSecs;
    }
    
    /**
     * A cancelled Timer cannot be scheduled again, so calling start after stop would throw
     * IllegalStateException.
     */
    public void stop() {
        checkTimer.cancel();
    }

    public void start() {
        //First, find service delegate objects we can't access directly
        QuartzScheduler quartzScheduler = getFieldValue(scheduler, "".intern());
        // Any failed lookup leaves the timer unscheduled; the reflection helpers have already
        // logged why.
        if (quartzScheduler == null) return;

        QuartzSchedulerResources resources = getFieldValue(quartzScheduler, "".intern());
        if (resources == null) return;

        if ( resources.getJobStore() instanceof JobStoreSupport )
            storeSupport = (JobStoreSupport)resources.getJobStore();
        if ( storeSupport == null ) {
            logWarn(LogMessages.CHECK_TRIGGERS_NON_PERSISTENT_STORE);
            return;
        }

        // The delegate comes from calling a no-argument method declared on JobStoreSupport itself,
        // found by walking up from the concrete store class.
        delegate = getMethodValue( storeSupport, JobStoreSupport.class, "".intern(), new Class[]{}, new Object[]{} );
        if (delegate == null) return;

        // Everything fine so far, then start the checker timer
        checkTimer.schedule(new TimerTask() {
            public void run() {
                try {
                    checkTriggers();
                }catch( Throwable e ){
                    // Throwable is caught because an exception escaping a TimerTask ends the Timer
                    // thread and stops all later checks.
                    logWarn( LogMessages.CHECK_TRIGGERS_UNEXPECTED_EXCEPTION, e );
                }
            }
        }, timerDelaySecs * 1000L, timerIntervalSecs * 1000L);
    }

    @SuppressWarnings("deprecation")
    void checkTriggers() throws SchedulerException {
        // Only triggers of SchedulableAPEJobs entries that currently have a job detail are
        // checked.
        for (JobType job : SchedulableAPEJobs.values())
            if( getScheduler().getJobDetail( job.getName(), job.getGroup() ) != null )
                for( Trigger t : getScheduler().getTriggersOfJob( job.getName(), job.getGroup() ) )
                    checkTrigger(t);
    }

    @SuppressWarnings("deprecation")
    void checkTrigger(Trigger trigger) throws SchedulerException {
        TriggerKey triggerKey = TriggerKey.triggerKey( trigger.getName(), trigger.getGroup() );
        // A trigger that is not blocked is dropped from tracking, one newly blocked is recorded,
        // and one already recorded is compared below.
        if( !isTriggerBlocked( triggerKey ) )
            acquired.remove( triggerKey );
        else if( !acquired.containsKey( triggerKey ) )
            acquired.put( triggerKey, trigger.getPreviousFireTime() );
        else {
            // The two tests treat null-versus-date in either order as a change, while both null
            // counts as unchanged. For example, cached 10:00 and current 10:05 update the entry
            // and wait one more interval.
            Date cachedDate = acquired.get( triggerKey );

            // Assume trigger is ok if its previous fire time changed since the last check
            if ( (cachedDate != null && !cachedDate.equals( trigger.getPreviousFireTime() ))
            	|| (trigger.getPreviousFireTime() != null && !trigger.getPreviousFireTime().equals( cachedDate ))
			){
                acquired.put( triggerKey, trigger.getPreviousFireTime() );
                return;
            }
            // Reached only when the trigger is still blocked and its previous fire time has not
            // moved since it was recorded.
            resetTrigger( trigger );
        }
    }

    @SuppressWarnings("deprecation")
    void resetTrigger( Trigger trigger ) throws SchedulerException {
        logWarn( LogMessages.CHECK_TRIGGERS_RESET_TRIGGER, getScheduler().getSchedulerName(), trigger.getJobName(), trigger.getGroup() );
        trigger.setMisfireInstruction( 1 );
        TriggerKey triggerKey = TriggerKey.triggerKey( trigger.getName(), trigger.getGroup() );
        try {
            getScheduler().rescheduleJob( trigger.getName(), trigger.getGroup(), trigger );
        }finally{
            // The entry is removed even if rescheduling throws, so the next run starts tracking
            // this trigger afresh.
            acquired.remove( triggerKey );
        }
    }

    boolean isTriggerBlocked( TriggerKey triggerKey ) {
        Connection connection = null;
        try {
            // The connection is opened for each check and closed in the finally block below.
            connection = DBConnectionManager.getInstance().getConnection( storeSupport.getDataSource() );
            String state = delegate.selectTriggerState( connection, triggerKey.getName(), triggerKey.getGroup() );
            // The trigger counts as blocked only when its stored state equals the single listed
            // value.
            return Arrays.asList( "".intern() ).contains( state );
        }catch( Exception e ) {
            logWarn( LogMessages.CHECK_TRIGGERS_UNEXPECTED_EXCEPTION, e );
        }finally{
            try {
                if( connection != null )
                    connection.close();
            }catch( Exception e ){
                logWarn( LogMessages.CHECK_TRIGGERS_UNEXPECTED_EXCEPTION, e );
            }
        }
        // Any failure reports not blocked, which makes checkTrigger drop the trigger from
        // tracking.
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> T getFieldValue( Object obj, String fieldName ){
        try{
            // getDeclaredField searches only the runtime class, not its superclasses.
            Field f = obj.getClass().getDeclaredField( fieldName );
            f.setAccessible(true);
            return (T)f.get(obj);
        }catch( Exception e ){
            logWarn( LogMessages.METHOD_NOT_EXISTS, obj.getClass(), "".intern(), fieldName );
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T> T getMethodValue( Object obj, Class stoppingClass, String methodName, Class[] args, Object[] params ){
        try{
            Class cls = getClassFromHierarchy( obj, stoppingClass );
            if ( cls == null ) {
                logWarn( LogMessages.METHOD_NOT_EXISTS, obj.getClass(), "".intern(), methodName );
                return null;
            }
            Method m = cls.getDeclaredMethod( methodName, args );
            m.setAccessible(true);
            return (T)m.invoke( obj, params );
        }catch( Exception e ){
            logWarn( LogMessages.METHOD_NOT_EXISTS, obj.getClass(), "".intern(), methodName );
        }
        return null;
    }

    private Class getClassFromHierarchy( Object obj, Class stoppingClass ) {
        Class cls = obj.getClass();
        // Returns null when obj does not extend stoppingClass; otherwise the result is
        // stoppingClass itself, so getDeclaredMethod can reach its non-public methods.
        while ( cls != null && !cls.equals(stoppingClass) )
            cls = cls.getSuperclass();
        return cls;
    }

	/**
	 * The getter for the scheduler property
	 *
	 * @return The value of the scheduler property
	 */
    private StdScheduler getScheduler() {
		return scheduler;
	}
}
