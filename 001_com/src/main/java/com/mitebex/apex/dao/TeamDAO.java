/*
 * Declares storage of teams. It covers attach, persist, merge, save-or-update and delete, lookups
 * by id, external key, rotation schedule or id list, and term searches scoped to an organization
 * or a person. It also covers subtarget name checks, rotation calls, listing orphaned teams and
 * purging deleted ones.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.view.RecipientDescription;

import java.util.Collection;
import java.util.List;

/**
 * Data access for teams and their rotation.
 */
public interface TeamDAO {

    Team attachTeam(Team team);

    void persistTeam(Team team);

    Team getTeam(long teamId);

    Team getTeamByOrgExternalKey(long orgId, String externalKey);

    List<Team> getTeamsByRotationScheduleId(long scheduleId);

    Team mergeTeam(Team team);

    void saveOrUpdateTeam(Team team);

    void deleteTeam(Team team);

    List<Team> filterTeams(Organization organization, SearchCriteria searchCriteria);

    /**
     * The term search comes as count and find overloads scoped either by Organization or by
     * Person. The Long filter arguments are boxed and can be null, and find adds an int
     * maxRetrieve.
     */
    int countWithMatchingTerm(Organization organization, String term, Long restrictToOrganization, Long recipientExceptions);

    List<RecipientDescription> findWithMatchingTerm(Organization organization, String term, Long restrictToOrganization, Long recipientExceptions, int maxRetrieve);

    int countWithMatchingTerm(Person person, String term, Long recipientExceptions);

    List<RecipientDescription> findWithMatchingTerm(Person person, String term, Long recipientExceptions, int maxRetrieve);

    Collection<Team> getTeams(Collection<String> teamIDList);

    Collection<Long> getAllTeamIDsInOrg(long organizationId);

    boolean checkIfSubTargetNameIsTaken(String subTargetName, String groupName, long rootTeamId, long groupId);

    /**
     * Returns a List<Long>, while rotateTeam and rotateEventBasedRoundRobinTeams return void.
     */
    List<Long> rotateTimeBasedRoundRobinTeams();

    void rotateTeam(Team team);

    void rotateEventBasedRoundRobinTeams(Team team, List<GroupableRecipient> recipientGroupList);

    List<Team> getOrphanedTeams();

    /**
     * Takes purgeRetentionMillis as a primitive long and returns a long.
     */
    long purgeDeletedTeams(long purgeRetentionMillis);
}
