/*
 * Checks that CalendarBasedRotationJob rotates the time-based round-robin teams and writes two
 * audit events. The second event ends with the rotated team ids or with the failure's message. The
 * audit stub collects every saved event into a shared list, and the team stub returns teams 3 and
 * 5 or throws the given exception.
 */
package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.TeamService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CalendarBasedRotationJobTest {

    /**
     * JUnit makes a fresh test instance for each test method, so the list starts empty in every
     * test.
     */
    private final List<AlarmPointAuditEvent> audits = new ArrayList<AlarmPointAuditEvent>();

    private CalendarBasedRotationJob job(final RuntimeException failure) {
        CalendarBasedRotationJob job = new CalendarBasedRotationJob();
        job.setAuditService(new AuditService() {
            public void saveOrUpdateAuditEvent(AlarmPointAuditEvent event) {
                audits.add(event);
            }

            public void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId,
                    Long deviceId, String deviceName, Long nodeId, AlarmPointAuditEventType type, String message,
                    Long orgId) {
            }
        });
        job.setTeamService(new TeamService() {
            public Team createTeam(Group owner) {
                return null;
            }

            public void deleteTeam(Team team) {
            }

            public List<Long> rotateTimeBasedRoundRobinTeams() {
                // A non-null failure makes the rotation throw. The job must catch and audit it,
                // since the test expects execute to return normally.
                if (failure != null) {
                    throw failure;
                }
                return Arrays.asList(3L, 5L);
            }
        });
        return job;
    }

    @Test
    public void rotatesTheTeamsAndAuditsStartAndEnd() {
        job(null).execute(null);
        assertEquals(2, audits.size());
        assertEquals(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB, audits.get(1).getAuditEventType());
        // Arrays.asList(3L, 5L) prints as "[3, 5]", which ends the second audit's message.
        assertTrue(audits.get(1).getAuditMessage().endsWith("[3, 5]"));
    }

    @Test
    public void auditsAFailedRotation() {
        job(new IllegalStateException("no teams")).execute(null);
        assertEquals(2, audits.size());
        assertTrue(audits.get(1).getAuditMessage().endsWith("no teams"));
    }
}
