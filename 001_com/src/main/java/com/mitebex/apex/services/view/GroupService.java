/*
 * Coverages are handled as Group objects. Each has CoverageTimeframe schedules, DateRule and
 * RepeatingPattern rules, supervisors, observers, teams and vacation replacements. Lookups take a
 * long id, a list of String ids, or a name with an organization. The paging and report methods
 * return CoveragePage or BufferedResults of DTO types, with index, size and sort arguments chosen
 * by the caller.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.dao.CoveragePage;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.reports.ScenarioStatusSummaryPage;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DeviceTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.group.GroupsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.GroupPerformanceReportFilter;
import com.quabelor.reb.client.reporting.PerformanceReportDTO;
import com.quabelor.reb.helper.sorting.SortableField;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups (coverages), their schedules, rules, supervisors and reports.
 */
public interface GroupService {

    /**
     * Adds recipients to an existing group, identified by long id, using a
     * ScenarioStatusSummaryPage.
     */
    Group addRecipientsToGroupFromScenario(long id, ScenarioStatusSummaryPage scenario, Collection<Recipient> recipients);

    /**
     * Builds a new group from a model group, with the owner, subteam name, description and
     * recipients passed alongside.
     */
    Group addGroupFromScenario(Person owner, Group model, String subteamName, String description, Collection<Recipient> recipients);

    Group getCoverage(long id);

    Group getHydratedCoverage(long id);

    /**
     * One name lookup takes an Organization object and the next takes its long id.
     */
    Group getCoverageByTargetName(Organization org, String name);

    Group getCoverageByOrgName(long orgId, String name);

    CoverageTimeframeImpl getScheduleByOrgName(long orgId, String scheduleName);

    /**
     * The ID listing methods all take a long organization id and return Long ids, one method per
     * kind of record.
     */
    Collection<Long> getAllCoverageIDsInOrg(long orgId);

    Collection<Long> getAllScheduleIDsInOrg(long orgId);

    Collection<Long> getAllRecurringScheduleIDsInOrg(long orgId);

    Collection<Long> getAllHolidayScheduleIDsInOrg(long orgId);

    Collection<Long> getAllOneTimeScheduleIDsInOrg(long orgId);

    Collection<Long> getAllDeviceTimeframeRuleIDsInOrg(long orgId);

    /**
     * Takes String ids and returns a List, unlike most lookups here, which return a Collection.
     */
    List<Group> getCoverages(List<String> coverageList);

    Collection<Group> getGroupsOfMember(long personId);

    Collection<Group> getGroupsInSite(Site site);

    /**
     * This variant also takes the supervisors. persistGroup below returns nothing, while
     * saveOrUpdateGroup returns a Group.
     */
    Group saveOrUpdateWithSupervisors(Group group, Collection<Person> supervisors);

    Group saveOrUpdateGroup(Group group);

    void persistGroup(Group group);

    DateRule saveOrUpdateRule(DateRule rule);

    /**
     * The schedule id is a boxed Long.
     */
    void copyExistingGroupTeam(Long scheduleId, Team currentTeam);

    /**
     * Takes the schedule id as a Long, whereas getWorkersForCategory takes it as a String.
     */
    void saveOrUpdateWorkers(Long scheduleId, List<GroupableRecipient> workers);

    Set<GroupableRecipient> getWorkersForCategory(String scheduleId, RecipientCategory category);

    Group createCoverage(Person owner);

    /**
     * deleteCoverage accepts either one long id or a collection of String ids.
     */
    void deleteCoverage(long id);

    void deleteCoverage(Collection<String> coverages);

    /**
     * deleteSchedule accepts either the id or the CoverageTimeframe object.
     */
    void deleteSchedule(long scheduleId);

    void deleteSchedule(CoverageTimeframe schedule);

    CoverageTimeframe getSchedule(long scheduleId);

    /**
     * Takes no organization, while getScheduleInOrgByName adds the org id, with arguments in
     * name-then-id order.
     */
    CoverageTimeframe getScheduleByName(String scheduleName);

    CoverageTimeframe getScheduleInOrgByName(String name, long orgId);

    Collection<CoverageTimeframe> getSchedulesByTeam(Team searchTeam);

    Collection<CoverageTimeframe> getRecurringSchedulesByGroup(Group group);

    /**
     * Takes a schedule, a group copy, a String array and a list of schedule ids in one call, and
     * returns a Group.
     */
    Group saveOrUpdate(CoverageTimeframe schedule, Group copy, String[] topSpareMembers, List<String> schedulesTobeDeleted);

    CoverageTimeframe saveOrUpdateSchedule(CoverageTimeframe schedule);

    /**
     * attachCoverage and attachGroup each return an object of the type they take.
     */
    CoverageTimeframe attachCoverage(CoverageTimeframe schedule);

    Group attachGroup(Group group);

    void persistCoverage(CoverageTimeframe schedule);

    /**
     * All three arguments arrive as Strings, the duration included.
     */
    DateRange buildDateRange(String date, String startTime, String duration);

    /**
     * Both buildDate overloads take the date as a String plus an OrgTimeZone. The second also
     * takes a Long time.
     */
    Date buildDate(String date, OrgTimeZone timezone);

    Date buildDate(String date, Long time, OrgTimeZone timezone);

    /**
     * There are four factories that take a Group and return a CoverageTimeframe: single,
     * repeating, default repeating and default holiday.
     */
    CoverageTimeframe createSingleSchedule(Group coverage);

    CoverageTimeframe createRepeatingSchedule(Group coverage);

    CoverageTimeframe createDefaultRepeatingSchedule(Group coverage);

    CoverageTimeframe createDefaultHolidaySchedule(Group coverage);

    boolean isTwentyFourSevenSchedule(CoverageTimeframe schedule);

    CoverageTimeframe setTwentyFourSevenSchedule(Group group);

    /**
     * The three overloads add one argument at a time: none, then a TimeZone, then a TimeZone and a
     * start Calendar.
     */
    RepeatingPattern createTwentyFourSevenRecurringRule();

    RepeatingPattern createTwentyFourSevenRecurringRule(TimeZone timezone);

    RepeatingPattern createTwentyFourSevenRecurringRule(TimeZone timezone, Calendar start);

    /**
     * TimeZone here and in nearby methods is the imported model location type, not
     * java.util.TimeZone.
     */
    Calendar createCalendarFromEpoch(TimeZone timezone);

    DateRule createGroupDefaultRepeatingRule(TimeZone timezone);

    DateRule createRepeatingRule();

    DateRule getRule(long ruleId);

    RepeatingPattern getRepeatingPatternByExternalKey(String extKey, long orgId);

    CoverageTimeframe updateSchedule(DateRule newRule, CoverageTimeframe schedule, String ruleType);

    /**
     * Takes ids in team-then-schedule order, while the next overload takes objects in
     * schedule-then-team order.
     */
    void setScheduleTeam(long teamId, long scheduleId);

    void setScheduleTeam(CoverageTimeframe schedule, Team team);

    /**
     * The single removals take two long ids. deleteCoverageSupervisors takes String ids in a Set
     * plus the current user, and returns a boolean.
     */
    void deleteCoverageObserver(long coverageId, long groupId);

    void deleteCoverageSupervisor(long coverageId, long personId);

    boolean deleteCoverageSupervisors(long coverageId, Set<String> personIds, Person currentUser);

    Collection<Group> getSupervisedCoverages(Person supervisor);

    Collection<CoverageVacationReplacement> getCoverageVacationReplacements(Person vacationer);

    /**
     * The same lookup is offered by long id or by String id.
     */
    CoverageVacationReplacement getCoverageVacationReplacementById(long vacationReplacementId);

    CoverageVacationReplacement getCoverageVacationReplacementById(String vacationReplacementId);

    void saveOrUpdateCoverageVacationReplacement(CoverageVacationReplacement replacement);

    /**
     * The org and occlusion ids are boxed Long values, unlike the primitive ids of
     * checkIfTargetNameExistsForOrg.
     */
    boolean checkIfScheduleNameExists(String scheduleName, Long orgId, Long occlusionId);

    boolean checkIfTargetNameExistsForOrg(String targetName, long orgId, long coverageId);

    /**
     * Returns, for each DateRange, a list of Group values, and takes the ids as Strings.
     */
    Map<DateRange, List<Group>> getWhosOnDuty(List<String> idList, Collection<DateRange> dateRanges);

    int getSystemActiveGroupCount();

    /**
     * The count and list overloads go by user alone, by user and organization, or by user and name
     * prefix.
     */
    int getNumberOfCoverages(Person user);

    int getNumberOfCoverages(Person user, Organization org);

    Collection<Group> getCoveragesForUser(Person user);

    Collection<Group> getCoveragesForUserAndOrg(Person user, Organization org);

    Collection<Group> getCoveragesForUser(Person user, String prefix);

    /**
     * currentPage and pageSize page the result. comp is a Comparator of Group, and orderby is a
     * String.
     */
    CoveragePage getPageOfCoverages(Person user, Organization org, SearchCriteria sc, Collection<String> administrativeGroups, boolean useAdministrativeGroups, boolean supervisedOnly, int currentPage, int pageSize, Comparator<Group> comp, String orderby);

    /**
     * Every filter argument is a String, includeDisabled among them.
     */
    List<Group> filterCoverages(Organization org, String filterBy, String selectedJoin, String selectedRelation, String value, String includeDisabled);

    /**
     * maxResults is a boxed Long here, and findWithMatchingTerm adds an int start position.
     */
    int countWithMatchingTerm(Person person, String term, Long maxResults);

    List<RecipientDescription> findWithMatchingTerm(Person person, String term, Long maxResults, int startPosition);

    /**
     * Pages with index and sourcePageSize, and findGroupsCount takes the same person and filter.
     */
    BufferedResults<GroupDTO> findGroups(int index, int sourcePageSize, SortableField sortField, boolean ascending, Person person, GroupsFilter filter);

    List<GroupDTO> getGroups(List<Long> ids);

    /**
     * Has the same paging shape as findGroups, with flipped in the place of ascending.
     */
    BufferedResults<PerformanceReportDTO> generateGroupPerformanceReport(int situationIndex, int countUnfiltered, SortableField orderBy, boolean flipped, Person person, GroupPerformanceReportFilter filter);

    int findGroupsCount(Person person, GroupsFilter filter);

    boolean isOwnedTeamsEmpty(Group group);

    /**
     * Returns a boxed Long, while isOwnedTeamsEmpty returns a primitive boolean.
     */
    Long getOwnedTeamCount(Group group);

    DeviceTimeframe getDeviceTimeframeByNameAndDevice(String name, Device device);

    RepeatingPattern getRepeatingPattern(long ruleId);

    boolean checkIfHolidaySchedulesExists(long orgId);

    int getMaximumWhosOnDutyResults();

    int getActiveGroupCountByOrg(Organization org);

    /**
     * Returns counts in a map keyed by Long. It takes no organization argument, unlike
     * getActiveGroupCountByOrg.
     */
    Map<Long, Long> getActiveGroupCounts();

    void delinkOneTimeExclusions(CoverageTimeframe schedule);
}
