/*
 * Quartz job that rotates the calendar-based round robin teams through TeamService and records
 * each run as audit events. Each execution saves a start event, then either an end event carrying
 * the returned team ids or an error event carrying the exception message. All events are tagged
 * with the default organization id. Both services arrive through setters and must be set before
 * Quartz calls execute; as a StatefulJob, it is not run concurrently with itself.
 */
package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.TeamService;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;

/**
 * Scheduled job to rotate calendar based round robin teams
 */
public class CalendarBasedRotationJob extends AlarmPointObject implements StatefulJob {

    /**
     * Injected collaborator, reached inside execute only through getAuditService.
     */
    private AuditService auditService;
    private TeamService teamService;

    /**
     * Message prefixes decoded once at class load. jobEnded has the rotation result appended, and
     * jobError has the exception message appended.
     */
    private static final String jobEnded = unmask("");
    private static final String jobStarted = unmask("");
    private static final String jobError = unmask("");

    /**
     * Strings are stored masked; each character is XORed with a key that repeats every five characters.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The start event is saved outside the try, so if that save fails, the exception leaves
     * execute and no rotation is attempted.
     */
    public void execute(JobExecutionContext context) {

        AlarmPointAuditEvent auditEvent = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB,
                jobStarted, Organization.DEFAULT_ORG_ID);

        getAuditService().saveOrUpdateAuditEvent(auditEvent);

        try {
            // The returned list is recorded only through its toString text in the end event.
            List nextRoundRobinTeamIds = teamService.rotateTimeBasedRoundRobinTeams();
            auditEvent = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB,
                    jobEnded + nextRoundRobinTeamIds.toString(), Organization.DEFAULT_ORG_ID);

            getAuditService().saveOrUpdateAuditEvent(auditEvent);

        } catch (Exception e) {
            logStackTrace(e);
            auditEvent = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB,
                    jobError + e.getMessage(), Organization.DEFAULT_ORG_ID);

            getAuditService().saveOrUpdateAuditEvent(auditEvent);
        }
    }

    public AuditService getAuditService() {
        return auditService;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    public TeamService getTeamService() {
        return teamService;
    }

    public void setTeamService(TeamService teamService) {
        this.teamService = teamService;
    }

}
