package com.mitebex.apex.component.scheduling.quartz;

/**
 * How the trigger filter treats a trigger whose job data names this strategy.
 */
public enum TriggerFilterStrategy {
    /** Veto a misfired trigger whose fire time lies too far in the past */
    STALE_TRIGGER
}
