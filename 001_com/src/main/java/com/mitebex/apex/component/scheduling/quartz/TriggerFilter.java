package com.mitebex.apex.component.scheduling.quartz;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.scheduling.LogMessages;
import com.mitebex.apex.dao.hibernate.EventTemplateDAO;
import com.mitebex.apex.model.location.Node;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * A <code>TriggerFilter</code> is used to filter <code>trigger</code>s firing under
 * different circumstances.
 */
public class TriggerFilter extends AlarmPointObject implements TriggerListener {
	
    private static final String NAME = "".intern();

	/**
	 * The job data map field that holds the trigger fire filter strategy
	 */
    public static final String FILTER_STRATEGY_KEY = "filter.strategy";
    
    /**
     * Time in milliseconds that is used to determine if a trigger has been delayed for
     * too long
     */
    public static final long TIME_THRESHOLD = 1800000L;
    
    /**
     * The node model used by this APE
     */
    private Node nodeModel;
    
    /**
     * The <code>SchedulerManager</code> service
     */
    private SchedulerManager persistentSchedulerManager;
    
    /**
     * The event template DAO service
     */
    private EventTemplateDAO eventTemplateDAO;

    /**
     * Keeps a list of triggers that did not fire properly and the indication if
     * the trigger was late or not
     */
    private static Map<String, Boolean> MISFIRED_TRIGGERS = new ConcurrentHashMap<String, Boolean>();

    /**
     * @see org.quartz.TriggerListener#getName()
     */
	public String getName() {
        return NAME;
    }

    /**
     * @see org.quartz.TriggerListener#triggerFired(org.quartz.Trigger, org.quartz.JobExecutionContext)
     */
    public void triggerFired(Trigger trigger, JobExecutionContext context) {
        // Do nothing here
    }

    /**
     * @see org.quartz.TriggerListener#vetoJobExecution(org.quartz.Trigger, org.quartz.JobExecutionContext)
     */
	public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
		boolean vetoed = false;
		Object strategy = trigger.getJobDataMap().get(FILTER_STRATEGY_KEY);
		try {
			if (null != strategy) {
				switch (TriggerFilterStrategy.valueOf(strategy.toString())) {
					case STALE_TRIGGER:
					    String triggerName = this.getTriggerName(trigger);
					    // Veto execution if trigger is misfired and stale
					    if (MISFIRED_TRIGGERS.containsKey(triggerName)) {
					        vetoed = MISFIRED_TRIGGERS.get(triggerName);
					        MISFIRED_TRIGGERS.remove(triggerName);
					    }
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			this.getLogger().error(e.toString(), e);
		}
		return vetoed;
	}

	/**
	 * @see org.quartz.TriggerListener#triggerMisfired(org.quartz.Trigger)
	 */
	public void triggerMisfired(Trigger trigger) {
		Object strategy = trigger.getJobDataMap().get(FILTER_STRATEGY_KEY);
		try {
			if (null != strategy) {
				switch (TriggerFilterStrategy.valueOf(strategy.toString())) {
					case STALE_TRIGGER:
					    Date fireDate = trigger.getNextFireTime();
					    Date now = new Date();
					    if (fireDate != null) {
					        // Job is marked as stale when the time elapsed from the time it was supposed
					        // to fire reaches the thirty minutes threshold
					        boolean stale = (now.getTime() - fireDate.getTime()) >= TIME_THRESHOLD;
			                this.logInfo(LogMessages.TRIGGER_MISFIRED, stale);
					        MISFIRED_TRIGGERS.put(this.getTriggerName(trigger), stale);
					    }
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			this.getLogger().error(e.toString(), e);
		}
	}

	/**
	 * @see org.quartz.TriggerListener#triggerComplete(org.quartz.Trigger, org.quartz.JobExecutionContext, int)
	 */
	public void triggerComplete(Trigger trigger, JobExecutionContext context, int triggerInstructionCode) {
		// Do nothing
	}
	
	/**
	 * Gets the name of the specified trigger
	 * 
	 * @param trigger The trigger
	 * @return The name of the specified trigger
	 */
	private String getTriggerName(Trigger trigger) {
	    return trigger.getName() + "_" + trigger.getGroup();
	}

	/**
     *  The getter for nodeModel property
     *
     *  @return
     *  The value of the nodeModel property.
     *
     *  @see
     *  #setNodeModel(
     *  com.mitebex.apex.model.location.Node )
     */
    public Node getNodeModel() {
        return nodeModel;
    }

    /**
     *  The setter for the nodeModel property
     *
     *  @param nodeModel
     *  The value to set.
     *
     *  @see
     *  #getNodeModel()
     */
    public void setNodeModel(Node nodeModel) {
        this.nodeModel = nodeModel;
    }

    /**
     * The getter for the persistentSchedulerManager property
     *
     * @return The value of the persistentSchedulerManager property
     */
    public SchedulerManager getPersistentSchedulerManager() {
        return persistentSchedulerManager;
    }

    /**
     * The setter for the persistentSchedulerManager property
     *
     * @param persistentSchedulerManager
     *          The value to set for the persistentSchedulerManager property
     */
    public void setPersistentSchedulerManager(SchedulerManager persistentSchedulerManager) {
        this.persistentSchedulerManager = persistentSchedulerManager;
    }

    /**
     * The getter for the eventTemplateDAO property
     *
     * @return 	The value of the eventTemplateDAO property
     */
    public EventTemplateDAO getEventTemplateDAO() {
        return eventTemplateDAO;
    }
    
    /**
     * The setter for the eventTemplateDAO property
     *
     * @param eventTemplateDAO
     *          The value to set for the eventTemplateDAO property
     */
    public void setEventTemplateDAO(EventTemplateDAO eventTemplateDAO) {
        this.eventTemplateDAO = eventTemplateDAO;
    }
}
