/*
 * Management interface with one read-only int flag per background job; since it has only getters,
 * the flags can be read through it but not set.
 */
package com.mitebex.apex.component.scheduling;

/**
 * Management view of the flags that tell which background jobs are running (1 running, 0 idle).
 */
public interface JobMXBean {

    int getPurgingExpired();

    int getPurgingCoverages();

    int getPurgingRevision();

    int getPurgingLowUse();

    int getPurgingPerformance();

    int getPurgingStats();

    int getPurgingSecurityAudit();

    int getPurgingDeleted();

    int getRunningEpic();

    int getPurgingDeletedCompany();
}
