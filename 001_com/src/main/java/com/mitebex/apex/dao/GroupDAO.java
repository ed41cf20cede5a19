/*
 * Declares the persistence contract for groups, which its signatures also call coverages, together
 * with their schedules and vacation replacements. Groups are found by numeric id, by target name
 * within an organization, or by an organization id paired with an external key. Per-organization
 * listings hand back ids alone, while searches and reports return descriptions, DTOs or paged
 * results for a viewing person. The vacation-replacement methods handle records that, as the
 * hibernate test shows, point at a coverage, a vacationer and a replacement person. A coverage has
 * four write methods: attach, persist, merge and saveOrUpdate.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.group.GroupsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.GroupPerformanceReportFilter;
import com.quabelor.reb.client.reporting.PerformanceReportDTO;
import com.quabelor.reb.helper.sorting.SortableField;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Data access for groups (coverages), their schedules and vacation replacements.
 */
public interface GroupDAO {

    Group attachCoverage(Group coverage);

    void persistCoverage(Group coverage);

    Group getCoverage(long id);

    Group getCoverageByTargetName(Organization org, String targetName);

    /**
     * The second argument is an external key, matched together with the numeric organization id.
     */
    Group getCoverageByOrgName(long orgId, String externalKey);

    CoverageTimeframeImpl getScheduleByOrgName(long orgId, String externalKey);

    /**
     * Returns ids only, never loaded groups, for the organization with this numeric id; the three
     * schedule listings after the general one differ by kind of schedule.
     */
    Collection<Long> getAllCoverageIDsInOrg(long orgID);

    Collection<Long> getAllScheduleIDsInOrg(long orgID);

    Collection<Long> getAllRecurringScheduleIDsInOrg(long orgID);

    Collection<Long> getAllOneTimeScheduleIDsInOrg(long orgID);

    Collection<Long> getAllHolidayScheduleIDsInOrg(long orgID);

    Group mergeCoverage(Group coverage);

    /**
     * In the hibernate-backed test, a group built around its owner and saved here gets an id and
     * reads back with that owner as a supervisor.
     */
    void saveOrUpdate(Group coverage);

    void saveOrUpdateCoverageVacation(CoverageVacationReplacement cvr);

    void deleteCoverage(Group coverage);

    List<Group> filterCoverages(Organization organization, String description, String name, String supervisorName,
            String matchMode, String status);

    /**
     * excludeGrpsUnderGrpId is a boxed Long, so it can be null; the matching finder takes the same
     * three arguments plus maxCount.
     */
    int countWithMatchingTerm(Person currentUser, String searchTerm, Long excludeGrpsUnderGrpId);

    List<RecipientDescription> findWithMatchingTerm(Person currentUser, String searchTerm,
            Long excludeGrpsUnderGrpId, int maxCount);

    List<GroupDTO> getGroups(List<Long> groupIds);

    /**
     * startIndex and bufferSize pick a window of the results sorted by sortableField;
     * findGroupsCount takes the same viewer and filter without window or sort, giving the total to
     * page against.
     */
    BufferedResults<GroupDTO> findGroups(int startIndex, int bufferSize, SortableField sortableField,
            boolean ascending, Person currentUser, GroupsFilter filter);

    /**
     * Works like findGroups but returns report rows; findGroupPerformanceReportCount gives the
     * matching total for the same viewer and filter.
     */
    BufferedResults<PerformanceReportDTO> generateGroupPerformanceReport(int startIndex, int bufferSize,
            SortableField sortableField, boolean sortAscending, Person currentUser,
            GroupPerformanceReportFilter filter);

    int findGroupsCount(Person currentUser, GroupsFilter filter);

    int findGroupPerformanceReportCount(Person currentUser, GroupPerformanceReportFilter filter);

    Collection<Group> getCoverages(Collection<String> coverageIds);

    Collection<Group> getCoverages(Organization organization);

    Collection<Group> getSupervisedCoverages(Person person);

    Collection<Group> getGroupsInSite(Site site);

    Collection<CoverageVacationReplacement> getCoverageVacationReplacements(Person person);

    /**
     * Has an overload taking the id as a String.
     */
    CoverageVacationReplacement getCoverageVacationReplacementById(long id);

    /**
     * In the hibernate test, merging an already saved replacement returns one with the same id.
     */
    CoverageVacationReplacement mergeVacationReplacement(CoverageVacationReplacement replacement);

    CoverageVacationReplacement getCoverageVacationReplacementById(String id);

    /**
     * grpId and scheduleId are boxed Longs and may be null, unlike the primitive ids in the
     * target-name check below.
     */
    boolean checkIfScheduleNameExists(String scheduleName, Long grpId, Long scheduleId);

    boolean checkIfTargetNameExistsForOrg(String targetName, long orgId, long grpId);

    Collection<CoverageTimeframe> getSchedulesByTeam(Team team);

    Collection<CoverageTimeframe> getSchedulesByGroup(Group group);

    int getSystemActiveGroupCount();

    /**
     * The result is keyed by Group, so Group equality decides which entries collapse.
     */
    Map<Group,Group> getCoveragesIIndirectlyBelongTo(GroupableRecipient person);

    Collection<Group> getCoveragesIBelongTo(GroupableRecipient person);

    CoveragePage getPageOfCoverages(Person viewer, Organization org, SearchCriteria condition,
            Collection<String> widgetGroupFilter, boolean excludeInactive, boolean onlySupervised, int page,
            int pageSize, Comparator<Group> comparator, String sortOrder);

    /**
     * Identical to the overload above except for the trailing onlyCount flag.
     */
    CoveragePage getPageOfCoverages(Person viewer, Organization org, SearchCriteria condition,
            Collection<String> widgetGroupFilter, boolean excludeInactive, boolean onlySupervised, int page,
            int pageSize, Comparator<Group> comparator, String sortOrder, boolean onlyCount);

    boolean isOwnedTeamsEmpty(Group group);

    /**
     * Returns a boxed Long, while the emptiness check beside it answers with a primitive boolean.
     */
    Long getOwnedTeamCount(Group group);

    boolean checkIfHolidaySchedulesExists(long grpId);

    int getActiveGroupCountByOrg(Organization org);

    /**
     * Takes no organization, unlike getActiveGroupCountByOrg; the map is keyed and valued by Long.
     */
    Map<Long, Long> getActiveGroupCounts();

    void delinkOneTimeExclusion(DateRange dr);

    /**
     * Takes the age as a long and returns a long.
     */
    long purgeDeletedGroups(long age);
}
