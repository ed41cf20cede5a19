package com.mitebex.apex.services.model;

/**
 * Dynamic team service. The notification service holds it as a collaborator; no member of it is called in this code
 * base.
 */
public interface DynamicTeamDomainService {
}
