/*
 * One success and three refusal reasons for an immediate team escalation.
 */
package com.mitebex.apex.model.notifications.team;

/**
 * Outcome of a request to escalate a team notification now.
 */
public enum TeamEscalationResult {
    SUCCESS, NOT_TEAM_MEMBER, NO_MORE_ESCALATIONS, ALREADY_ESCALATED
}
