/*
 * Service layer for groups (coverages), their schedules, date rules, worker teams and supervisors,
 * built on DAOs and two other services that are injected through setters. Most public methods run
 * ensureValid and delegate to a DAO. The richer ones first assemble an object graph, such as a
 * group whose schedule carries a weekly rule covering every day and points at a worker team the
 * group also owns. Every schedule this class creates comes from createSchedule, which copies
 * owner, time zone and site from the group. The date helpers turn text dates into Date values in
 * the JVM default zone or in an organization's zone. Deleting a group works through its team
 * memberships, owned teams, schedules, messages and notifications before the group itself.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.AdministrativeGroupDAO;
import com.mitebex.apex.dao.CoveragePage;
import com.mitebex.apex.dao.DateRuleDAO;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.dao.GroupDAO;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.dao.ScheduleDAO;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TeamType;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.reports.ScenarioStatusSummaryPage;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeCollection;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DateRuleContainer;
import com.mitebex.apex.model.time.DeviceTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.time.HolidayContainer;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.model.time.ScheduleImplUtil;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.TeamService;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.group.GroupsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.GroupPerformanceReportFilter;
import com.quabelor.reb.client.reporting.PerformanceReportDTO;
import com.quabelor.reb.helper.sorting.SortableField;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class GroupServiceImpl extends AlarmPointObject implements GroupService {
    /**
     * Log4j logger, assigned last in the static initializer; getWhosOnDuty writes its debug output
     * here, while getHydratedCoverage uses the inherited getLogger instead.
     */
    private static final Logger LOGGER;

    /**
     * Nine hours in milliseconds (9 × 3,600,000 = 32,400,000), the length of the 08:00 shift built
     * by createSingleSchedule, so that shift ends at 17:00.
     */
    private static final long NINE_HOUR_SHIFT = 32400000L;
    /**
     * Added as hours to a midnight start to get the end of a one-day window in the 24/7 rules.
     * createHolidayContainerRule sets it as the hour of day, and a lenient Calendar rolls that
     * over to midnight of the next day.
     */
    private static final int HOURS_IN_DAY = 24;
    /**
     * Closing hour of the weekday rule in createGroupDefaultRepeatingRule, whose window opens at
     * 08:00, giving a nine-hour window each weekday.
     */
    private static final int FIVE_PM = 17;
    /**
     * Name of the default all-day schedule and suffix of its rule description;
     * isTwentyFourSevenSchedule matches schedule names against it ignoring case.
     */
    private static final String TWENTYFOUR_SEVEN;
    /**
     * Appended to the group's display name to form the description of the weekday default rule.
     */
    private static final String EIGHT_TO_FIVE;
    private static final String TWOFOUR;
    private static final String HOLIDAY_SCHEDULE;
    private DateRuleDAO dateRuleDAO;
    private GroupDAO groupDAO;
    private ScheduleDAO scheduleDAO;
    private TeamDAO teamDAO;
    private PersonDAO personDAO;
    private RecipientDAO recipientDAO;
    private OrganizationDAO organizationDAO;
    private AdministrativeGroupDAO adminDAO;
    private TeamService teamService;
    private NotificationService notificationService;
    private EnhancedMessageDAO enhancedMessageDAO;
    /**
     * Cap on how many date ranges getWhosOnDuty evaluates in one call; starts at 90, and the
     * setter only accepts 1 to 365.
     */
    private Integer maximumWhosOnDutyResults = Integer.valueOf(90);
    /**
     * Table of texts read by index throughout the class: a separator for team names, error and
     * debug messages, a date pattern, a search field and sort key, the entry prefixes parsed in
     * saveOrUpdate and the rule-type keys of updateSchedule. It is filled by the static
     * initializer.
     */
    private static final String[] STRINGS;

    /**
     * Resolves each Recipient by id to its GroupableRecipient through the recipient DAO. If any
     * lookup finds nothing, it throws AlarmPointInvalidArgumentException naming that recipient's
     * category and target, so one bad entry aborts the whole batch. An empty input gives an empty
     * list.
     */
    Collection<GroupableRecipient> getGroupableRecipients(Collection<Recipient> recipients) throws AlarmPointInvalidArgumentException {
        // flag holds LogMessages.z; the loops in this class run over all elements only while it is
        // zero, and a nonzero value makes them stop after the first pass.
        int flag = LogMessages.z;
        Collection retval = new ArrayList();
        Iterator iterator = recipients.iterator();

        while(iterator.hasNext()) {
            Recipient recipient = (Recipient)iterator.next();
            // A fresh lookup by id; the passed Recipient only supplies its id and, on failure, its
            // names for the message.
            GroupableRecipient rec = this.recipientDAO.getGroupableRecipient(recipient.getId());
            if(rec == null) {
                throw new AlarmPointInvalidArgumentException(MessageFormat.format(LogMessages.INVALID_RECIPIENT_TO_ADD.getLogMessage(), new Object[]{recipient.getCategoryName(), recipient.getTargetName()}));
            }

            // Recipients flagged deleted are dropped from the result rather than rejected.
            if(!rec.getIsDeleted() || flag != 0) {
                retval.add(rec);
            }

            if(flag != 0) {
                break;
            }
        }

        return retval;
    }

    /**
     * Adds recipients to an existing group. A simple group takes them directly into its first
     * schedule's worker team and is persisted at once. Otherwise they go to the owned team whose
     * sub-target name equals the group's target name, ignoring case. If no such team exists, a new
     * one is made under that name and given its own 24/7 schedule. A missing group throws
     * AlarmPointInvalidArgumentException with GROUP_DELETED.
     */
    @Override
    public Group addRecipientsToGroupFromScenario(long id, ScenarioStatusSummaryPage scenario, Collection<Recipient> recipients) {
        int flag = LogMessages.z;
        Group group = this.getGroupDAO().getCoverage(id);
        if(group == null) {
            throw new AlarmPointInvalidArgumentException(this.logString(LogMessages.GROUP_DELETED, new Object[0]));
        } else {
            // Resolved before anything is changed, so an invalid recipient throws while the loaded
            // group is still untouched.
            Collection groupableRecipients = this.getGroupableRecipients(recipients);
            if(group.isSimpleGroup()) {
                group.getFirstSchedule().getWorkerTeam().addMembers(groupableRecipients);
                if(flag == 0) {
                    this.getGroupDAO().persistCoverage(group);
                    return group;
                }
            }

            boolean found = false;
            String teamName = group.getTargetName();
            Iterator iterator = group.getOwnedTeams().iterator();

            while(iterator.hasNext()) {
                Team t = (Team)iterator.next();
                // Example: a group with target name "Ops" matches an owned team whose sub-target
                // name is "ops".
                if(teamName.equalsIgnoreCase(t.getSubTargetName())) {
                    // A matching team on a group with no schedules yet gets a fresh
                    // TWENTYFOUR_SEVEN schedule, so the added members are actually scheduled.
                    if(group.getSchedules().isEmpty()) {
                        this.setTwentyFourSevenSchedule(group, TWENTYFOUR_SEVEN).setWorkerTeam(t);
                    }

                    t.addMembers(groupableRecipients);
                    found = true;
                    if(flag == 0) {
                        break;
                    }
                }

                if(flag != 0) {
                    break;
                }
            }

            // No matching team: the new schedule takes the next free name that
            // getNextAvailiableCoverageName derives from the target name, which avoids clashing
            // with existing schedule names.
            if(!found) {
                Team newTeam = this.getTeamService().createTeam(group);
                newTeam.setSubTargetName(teamName);
                newTeam.addMembers(groupableRecipients);
                String scheduleName = group.getNextAvailiableCoverageName(group.getTargetName());
                this.setTwentyFourSevenSchedule(group, scheduleName).setWorkerTeam(newTeam);
            }

            this.getGroupDAO().persistCoverage(group);
            return group;
        }
    }

    /**
     * Builds and saves a new group from a scenario. It has one team named after the sub-team, a
     * 24/7 schedule worked by that team, and the resolved recipients as members. Recipients are
     * resolved last. An invalid recipient therefore throws after setScheduleTeam has already
     * passed the schedule and team to their DAOs, but before saveOrUpdateGroup.
     */
    @Override
    public Group addGroupFromScenario(Person owner, Group model, String subteamName, String description, Collection<Recipient> recipients) {
        this.personDAO.attachPerson(owner);
        Group group = this.createCoverage(owner);
        // Must precede setTwentyFourSevenSchedule, which reads the group's time zone to build the
        // schedule and its rule.
        group.setTimezone(owner.getPreferredTimezone());
        group.setTargetName(subteamName);
        group.setDescription(description);
        Team team = this.getTeamService().createTeam(group);
        team.setSubTargetName(subteamName);
        CoverageTimeframe schedule = this.setTwentyFourSevenSchedule(group);
        this.setScheduleTeam(schedule, team);
        team.addMembers(this.getGroupableRecipients(recipients));
        this.saveOrUpdateGroup(group);
        return group;
    }

    @Override
    public Group getCoverage(long id) {
        this.ensureValid();
        return this.getGroupDAO().getCoverage(id);
    }

    /**
     * Loads a group and reads its site's time zone chain, discarding the value so the related
     * objects are touched before returning. A null anywhere along that chain, including a group
     * that was not found, is caught and logged as a warning, and the group (possibly null) is
     * still returned.
     */
    @Override
    public Group getHydratedCoverage(long id) {
        Group aux = this.getCoverage(id);

        try {
            if(aux.getSite() != null) {
                aux.getSite().getTimezone().getTimeZone();
            }
        } catch (NullPointerException e) {
            this.getLogger().warn(STRINGS[11]);
        }

        return aux;
    }

    @Override
    public Group getCoverageByTargetName(Organization org, String name) {
        this.ensureValid();
        return this.getGroupDAO().getCoverageByTargetName(org, name);
    }

    @Override
    public Group getCoverageByOrgName(long orgId, String name) {
        this.ensureValid();
        return this.getGroupDAO().getCoverageByOrgName(orgId, name);
    }

    @Override
    public CoverageTimeframeImpl getScheduleByOrgName(long orgId, String scheduleName) {
        return this.getGroupDAO().getScheduleByOrgName(orgId, scheduleName);
    }

    @Override
    public Collection<Long> getAllCoverageIDsInOrg(long orgId) {
        this.ensureValid();
        return this.getGroupDAO().getAllCoverageIDsInOrg(orgId);
    }

    @Override
    public Collection<Long> getAllScheduleIDsInOrg(long orgId) {
        return this.getGroupDAO().getAllScheduleIDsInOrg(orgId);
    }

    @Override
    public Collection<Long> getAllRecurringScheduleIDsInOrg(long orgId) {
        return this.getGroupDAO().getAllRecurringScheduleIDsInOrg(orgId);
    }

    @Override
    public Collection<Long> getAllHolidayScheduleIDsInOrg(long orgId) {
        return this.getGroupDAO().getAllHolidayScheduleIDsInOrg(orgId);
    }

    @Override
    public Collection<Long> getAllOneTimeScheduleIDsInOrg(long orgId) {
        return this.getGroupDAO().getAllOneTimeScheduleIDsInOrg(orgId);
    }

    @Override
    public Collection<Long> getAllDeviceTimeframeRuleIDsInOrg(long orgId) {
        return this.getDateRuleDAO().getAllDeviceTimeframeRuleIDsInOrg(orgId);
    }

    /**
     * Loads one group per id string, in list order. A null list throws
     * AlarmPointInvalidArgumentException, and a non-numeric id throws NumberFormatException from
     * Long.parseLong.
     */
    @Override
    public List<Group> getCoverages(List<String> coverageList) {
        int flag = LogMessages.z;
        ArrayList retval = new ArrayList();
        if(coverageList == null) {
            throw new AlarmPointInvalidArgumentException(this.logString(LogMessages.INVALID_LIST_PER, new Object[0]));
        } else {
            Iterator i = coverageList.iterator();

            while(i.hasNext()) {
                String coverageIds = (String)i.next();
                Group group = this.getCoverage(Long.parseLong(coverageIds));
                retval.add(group);
                if(flag != 0) {
                    break;
                }
            }

            return retval;
        }
    }

    /**
     * Looks up the groupable recipient with this id, then asks the group DAO for every group it
     * belongs to.
     */
    @Override
    public Collection<Group> getGroupsOfMember(long personId) {
        GroupableRecipient r = this.getRecipientDAO().getGroupableRecipient(personId);
        return this.getGroupDAO().getCoveragesIBelongTo(r);
    }

    @Override
    public Collection<Group> getGroupsInSite(Site site) {
        return this.getGroupDAO().getGroupsInSite(site);
    }

    /**
     * Replaces the group's supervisors and reattaches the group through the DAO. A null or empty
     * collection throws IllegalArgumentException, so a group can't be left with no supervisors
     * this way.
     */
    @Override
    public Group saveOrUpdateWithSupervisors(Group group, Collection<Person> supervisors) {
        this.ensureValid();
        if(supervisors != null && !supervisors.isEmpty()) {
            // Copied into a new HashSet: duplicates collapse, and later changes to the caller's
            // collection don't reach the group.
            group.setSupervisors(new HashSet(supervisors));
            return this.getGroupDAO().attachCoverage(group);
        } else {
            throw new IllegalArgumentException(STRINGS[12]);
        }
    }

    @Override
    public Group saveOrUpdateGroup(Group group) {
        this.ensureValid();
        this.ensureValidParameter(group);
        this.getGroupDAO().saveOrUpdate(group);
        return group;
    }

    @Override
    public void persistGroup(Group group) {
        this.ensureValid();
        this.ensureValidParameter(group);
        this.getGroupDAO().persistCoverage(group);
    }

    @Override
    public DateRule saveOrUpdateRule(DateRule rule) {
        this.ensureValid();
        this.ensureValidParameter(rule);
        this.getDateRuleDAO().saveOrUpdate(rule);
        return rule;
    }

    /**
     * Gives a schedule that has no worker team a hidden copy of currentTeam: its members,
     * escalation and in-rotation lists, type and rotation settings. A schedule that already has a
     * worker team is only passed to saveOrUpdate and keeps its team unchanged.
     */
    @Override
    public void copyExistingGroupTeam(Long scheduleId, Team currentTeam) {
        CoverageTimeframe schedule = this.getSchedule(scheduleId.longValue());
        this.getScheduleDAO().saveOrUpdate(schedule);
        if(schedule.getWorkerTeam() == null) {
            Team newTeam = this.getTeamService().createTeam(schedule.getOwner());
            // An empty member collection is skipped, so the new team starts with no members.
            if(currentTeam.getMembers().size() > 0) {
                newTeam.replaceAllMembersOfOneType(currentTeam.getMembers());
            }

            // Example: schedule "Night" with id 42 produces "Night" + STRINGS[0] + "42", so each
            // copy is tied to its schedule by name.
            newTeam.setSubTargetName(schedule.getName() + STRINGS[0] + scheduleId);
            // Kept invisible; deleteSchedule deletes an invisible worker team once the group has
            // no schedule using it.
            newTeam.setVisible(false);
            // New list instances, so later edits to one team's lists don't change the other's.
            newTeam.setInRotationList(new ArrayList(currentTeam.getInRotationList()));
            newTeam.setEscalationList(new ArrayList(currentTeam.getEscalationList()));
            newTeam.setType(currentTeam.getType());
            newTeam.setRotationCoverage(currentTeam.getRotationCoverage());
            newTeam.setRotationDirection(currentTeam.getRotationDirection());
            newTeam.setRotationIntervalUnits(currentTeam.getRotationIntervalUnits());
            newTeam.setRotationIntervalValue(currentTeam.getRotationIntervalValue());
            newTeam.setRotationStart(currentTeam.getRotationStart());
            newTeam.setNextRotation(currentTeam.getNextRotation());
            schedule.setWorkerTeam(newTeam);
            schedule.getOwner().addOwnedTeam(newTeam);
        }

    }

    /**
     * Sets the workers of a schedule, creating, naming, linking and registering a worker team with
     * the owning group when the schedule has none.
     */
    @Override
    public void saveOrUpdateWorkers(Long scheduleId, List<GroupableRecipient> workers) {
        this.ensureValid();
        this.ensureValidParameter(workers);
        CoverageTimeframe schedule = this.getSchedule(scheduleId.longValue());
        this.getScheduleDAO().saveOrUpdate(schedule);
        Team team = schedule.getWorkerTeam();
        if(team == null) {
            team = this.getTeamService().createTeam(schedule.getOwner());
            // The new team is saved before it is named and linked; the later changes are made on
            // that same object.
            this.getTeamDAO().saveOrUpdateTeam(team);
            team.setTargetName(schedule.getName() + STRINGS[0] + scheduleId);
            schedule.setWorkerTeam(team);
            schedule.getOwner().addOwnedTeam(team);
        }

        // An empty list leaves the current members in place instead of clearing them.
        if(workers.size() > 0) {
            team.replaceAllMembersOfOneType(workers);
        }

    }

    /**
     * Collects the schedule's workers whose category equals the given one, re-reading each by id.
     * Workers whose id no longer resolves are left out, and the HashSet drops duplicates.
     */
    @Override
    public Set<GroupableRecipient> getWorkersForCategory(String scheduleId, RecipientCategory category) {
        int flag = LogMessages.z;
        this.ensureValid();
        CoverageTimeframe schedule = this.getSchedule(Long.parseLong(scheduleId));
        HashSet members = new HashSet();
        Iterator iterator = schedule.getWorkers().iterator();

        while(iterator.hasNext()) {
            GroupableRecipient r = (GroupableRecipient)iterator.next();
            if(r.getCategory().equals(category)) {
                long id = r.getId();
                GroupableRecipient fullRecipient = this.getRecipientDAO().getGroupableRecipient(id);
                if(fullRecipient != null) {
                    members.add(fullRecipient);
                }
            }

            if(flag != 0) {
                break;
            }
        }

        return members;
    }

    /**
     * Returns an unsaved group owned by the person; nothing is persisted until one of the save
     * methods is called.
     */
    @Override
    public Group createCoverage(Person owner) {
        this.ensureValid();
        return new GroupImpl(owner);
    }

    /**
     * Deletes a group and what hangs off it in a fixed order. The group is removed from other
     * teams' memberships, its owned teams are deleted, then each schedule is deleted (which also
     * resets rotations based on it). Messages and notifications are then orphaned, and the group
     * is deleted last. An id with no group does nothing.
     */
    @Override
    public void deleteCoverage(long id) {
        int flag = LogMessages.z;
        this.ensureValid();
        Group coverage = this.getGroupDAO().getCoverage(id);
        if(coverage != null) {
            // Each collection is copied first because the calls in the loops can change it;
            // deleteSchedule, for one, calls coverage.removeSchedule, which edits the group's
            // schedule list during iteration.
            ArrayList memberships = new ArrayList(coverage.getGroupMemberships());
            Iterator iterator = memberships.iterator();

            while(iterator.hasNext()) {
                Team membership = (Team)iterator.next();
                membership.removeMember(coverage);
                if(flag != 0) {
                    break;
                }
            }

            ArrayList ownedTeams = new ArrayList(coverage.getOwnedTeams());
            iterator = ownedTeams.iterator();

            while(iterator.hasNext()) {
                Team team = (Team)iterator.next();
                this.getTeamService().deleteTeam(team);
                if(flag != 0) {
                    break;
                }
            }

            ArrayList schedules = new ArrayList(coverage.getSchedules());
            iterator = schedules.iterator();

            while(iterator.hasNext()) {
                CoverageTimeframe schedule = (CoverageTimeframe)iterator.next();
                this.deleteSchedule(schedule);
                if(flag != 0) {
                    break;
                }
            }

            // Messages and notifications are detached from the group before the group itself is
            // deleted, so they no longer point at it.
            this.getEnhancedMessageDAO().orphanRecipientEnhancedMessages(coverage);
            this.getNotificationService().orphanNotifications(coverage);
            this.getGroupDAO().deleteCoverage(coverage);
        }

    }

    /**
     * Deletes groups one id at a time. A non-numeric entry throws NumberFormatException, and
     * groups deleted before that entry stay deleted.
     */
    @Override
    public void deleteCoverage(Collection<String> coverages) {
        int flag = LogMessages.z;
        Iterator iterator = coverages.iterator();

        while(iterator.hasNext()) {
            String coverageIds = (String)iterator.next();
            this.deleteCoverage(Long.valueOf(coverageIds).longValue());
            if(flag != 0) {
                break;
            }
        }

    }

    @Override
    public void deleteSchedule(long scheduleId) {
        this.ensureValid();
        CoverageTimeframe schedule = this.getSchedule(scheduleId);
        this.deleteSchedule(schedule);
    }

    /**
     * Detaches and removes one schedule. An invisible worker team is deleted once the group has no
     * other schedule using it. Teams whose rotation is driven by this schedule are reset to basic
     * teams with all rotation fields cleared. A null schedule is ignored.
     */
    @Override
    public void deleteSchedule(CoverageTimeframe schedule) {
        int flag = LogMessages.z;
        if(schedule != null) {
            Group coverage = schedule.getOwner();
            Team team = schedule.getWorkerTeam();
            if(team != null) {
                // The team is saved before its link is cleared, so it is registered with the DAO
                // when hasSchedules and deleteTeam run.
                this.getTeamDAO().saveOrUpdateTeam(team);
                schedule.setWorkerTeam(null);
                // Checked after this schedule's link was cleared, so only the group's other
                // schedules can keep a hidden team alive; visible teams always survive.
                if(!team.isVisible() && !coverage.hasSchedules(team)) {
                    this.getTeamService().deleteTeam(team);
                }
            }

            // Looked up by schedule id through the teamDAO field directly; every team found loses
            // its rotation settings, since the schedule it rotates on is about to disappear.
            Collection teams = this.teamDAO.getTeamsByRotationScheduleId(schedule.getId());
            Iterator iterator = teams.iterator();

            while(iterator.hasNext()) {
                Team t = (Team)iterator.next();
                t.setRotationCoverage(null);
                t.setType(TeamType.BASIC);
                t.setNextRotation(null);
                t.setRotationIntervalValue(null);
                t.setRotationStart(null);
                t.setRotationDirection(null);
                t.setLastRotated(null);
                this.getTeamDAO().saveOrUpdateTeam(t);
                if(flag != 0) {
                    break;
                }
            }

            // Taken out of the group's list before the schedule DAO removes it.
            coverage.removeSchedule(schedule);
            this.getScheduleDAO().removeSchedule(schedule);
        }

    }

    @Override
    public CoverageTimeframe getSchedule(long scheduleId) {
        this.ensureValid();
        return this.getScheduleDAO().getSchedule(scheduleId);
    }

    @Override
    public CoverageTimeframe getScheduleByName(String scheduleName) {
        return this.getScheduleDAO().getScheduleByName(scheduleName);
    }

    @Override
    public CoverageTimeframe getScheduleInOrgByName(String name, long orgId) {
        return this.getScheduleDAO().getScheduleInOrgByName(name, orgId);
    }

    @Override
    public Collection<CoverageTimeframe> getSchedulesByTeam(Team searchTeam) {
        return this.getGroupDAO().getSchedulesByTeam(searchTeam);
    }

    /**
     * Returns the group's schedules without the one-time ones; a null group gives a new empty
     * list.
     */
    @Override
    public Collection<CoverageTimeframe> getRecurringSchedulesByGroup(Group group) {
        int flag = LogMessages.z;
        if(group == null) {
            return new ArrayList();
        } else {
            Collection results = this.getGroupDAO().getSchedulesByGroup(group);
            Iterator i = results.iterator();

            while(i.hasNext()) {
                CoverageTimeframe schedule = (CoverageTimeframe)i.next();
                if(schedule.isOneTimeSchedule()) {
                    // Removes entries from the collection the DAO returned, in place, through its
                    // iterator.
                    i.remove();
                }

                if(flag != 0) {
                    break;
                }
            }

            return results;
        }
    }

    /**
     * Returns a clone of the group with the schedules whose ids are listed removed from the clone,
     * not from the passed group object. Example: ["12", "15"] removes schedules 12 and 15. A null
     * or empty list returns an unchanged clone, and a non-numeric id throws NumberFormatException.
     */
    public Group updateCoverage(Group cloneable, List<String> schedulesTobeDeleted) {
        int flag = LogMessages.z;
        this.ensureValid();
        Group group = (Group)cloneable.clone();
        if(schedulesTobeDeleted != null && !schedulesTobeDeleted.isEmpty()) {
            Iterator iterator = schedulesTobeDeleted.iterator();

            while(iterator.hasNext()) {
                String id = (String)iterator.next();
                group.removeSchedule(Long.parseLong(id));
                if(flag != 0) {
                    break;
                }
            }
        }

        return group;
    }

    /**
     * Merges a group and one of its schedules and applies the requested edits. Missing worker
     * teams are created, the listed people are added as workers, and prefixed entries remove
     * people or rules. The schedule is added to the group when the merged group did not already
     * hold it, and the group is saved at the end.
     */
    @Override
    public Group saveOrUpdate(CoverageTimeframe schedule, Group copy, String[] topSpareMembers, List<String> schedulesTobeDeleted) {
        int flag = LogMessages.z;
        this.ensureValid();
        this.ensureValidParameter(copy);
        this.ensureValidParameter(schedule);
        Group updatedCoverage = this.getGroupDAO().mergeCoverage(copy);
        CoverageTimeframe mergeSchedule = this.getScheduleDAO().mergeSchedule(schedule);
        // Membership is tested on the merged objects, before any change, so the later addSchedule
        // only runs for a schedule that is new to the group.
        boolean hasSchedule = updatedCoverage.getSchedules().contains(mergeSchedule);
        // The team, worker and rule edits below act on the passed schedule, and that schedule is
        // also the one added to the group.
        if(schedule.getWorkerTeam() == null) {
            Team team = this.getTeamService().createTeam(updatedCoverage);
            // New worker team named after the schedule plus STRINGS[8], owned by the schedule's
            // group and saved at once.
            team.setTargetName(schedule.getName() + STRINGS[8]);
            schedule.setWorkerTeam(team);
            schedule.getOwner().addOwnedTeam(team);
            this.getTeamDAO().saveOrUpdateTeam(team);
        }

        if(topSpareMembers != null && topSpareMembers.length > 0) {
            ArrayList workers = new ArrayList(topSpareMembers.length);
            String[] memberIds = topSpareMembers;
            int length = topSpareMembers.length;

            // Each id is parsed with Long.parseLong, so a non-numeric id throws
            // NumberFormatException before any worker is added.
            for(int i = 0; i < length; ++i) {
                String personId = memberIds[i];
                Person topSpare = this.getPersonDAO().getPerson(Long.parseLong(personId));
                workers.add(topSpare);
                if(flag != 0) {
                    break;
                }
            }

            schedule.addWorkers(workers);
        }

        // Entries are typed by prefix. STRINGS[7] removes a person from the worker team, with the
        // id parsed from character 6 on. STRINGS[9] removes an inclusive rule and STRINGS[6] an
        // exclusive one, both with the id parsed from character 7 on. Entries matching no prefix
        // are ignored.
        if(schedulesTobeDeleted != null && !schedulesTobeDeleted.isEmpty()) {
            Iterator iterator = schedulesTobeDeleted.iterator();

            // Written as a do-while: the break inside ends it when the iterator runs out, and each
            // continue jumps to the while test, which loops again while flag is zero.
            do {
                if(!iterator.hasNext()) {
                    break;
                }

                String entry = (String)iterator.next();
                if(entry.startsWith(STRINGS[7])) {
                    Person person = this.getPersonDAO().getPerson(Long.parseLong(entry.substring(6)));
                    // Safe to dereference because a missing worker team was created above.
                    schedule.getWorkerTeam().removeMember(person);
                    if(flag == 0) {
                        continue;
                    }
                }

                if(entry.startsWith(STRINGS[9])) {
                    DateRule rule = this.getDateRuleDAO().getRule(Long.parseLong(entry.substring(7)));
                    schedule.getRules().removeInclusiveRule(rule);
                    if(flag == 0) {
                        continue;
                    }
                }

                if(entry.startsWith(STRINGS[6])) {
                    DateRule rule = this.getDateRuleDAO().getRule(Long.parseLong(entry.substring(7)));
                    schedule.getRules().removeExclusiveRule(rule);
                }
            } while(flag == 0);
        }

        // The guard keeps an existing schedule from being added to the group a second time.
        if(!hasSchedule) {
            updatedCoverage.addSchedule(schedule);
        }

        this.saveOrUpdateGroup(updatedCoverage);
        return updatedCoverage;
    }

    @Override
    public CoverageTimeframe saveOrUpdateSchedule(CoverageTimeframe schedule) {
        this.ensureValid();
        this.ensureValidParameter(schedule);
        this.getScheduleDAO().saveOrUpdate(schedule);
        return schedule;
    }

    @Override
    public CoverageTimeframe attachCoverage(CoverageTimeframe schedule) {
        return this.getScheduleDAO().attachCoverage(schedule);
    }

    @Override
    public Group attachGroup(Group group) {
        return this.getGroupDAO().attachCoverage(group);
    }

    @Override
    public void persistCoverage(CoverageTimeframe schedule) {
        this.getScheduleDAO().persistCoverage(schedule);
    }

    public Team getGroupById(long teamId) {
        return this.getTeamDAO().getTeam(teamId);
    }

    /**
     * Builds a range that starts at the parsed date plus the start-time offset and lasts for the
     * given duration, both offsets computed by ScheduleImplUtil.parseHourMinute. Example: if the
     * start offset is 3,600,000 ms, the range starts one hour after the date's midnight in the JVM
     * default zone.
     */
    @Override
    public DateRange buildDateRange(String date, String startTime, String duration) {
        this.ensureValid();
        DateRange range = new DateRangeImpl();
        Date startDate = this.buildDate(date);
        startDate.setTime(startDate.getTime() + ScheduleImplUtil.parseHourMinute(startTime));
        long durationms = ScheduleImplUtil.parseHourMinute(duration);
        range.setStartDate(startDate);
        range.setDuration(durationms);
        return range;
    }

    /**
     * Parses with the pattern in STRINGS[5], in the JVM default zone, using a new formatter on
     * every call. A ParseException becomes an IllegalArgumentException that keeps its message and
     * cause.
     */
    private Date buildDate(String date) {
        this.ensureValid();
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(STRINGS[5]);

        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Adds a raw millisecond offset to the parsed date.
     */
    public Date buildDate(String date, long time) {
        this.ensureValid();
        return new Date(this.buildDate(date).getTime() + time);
    }

    /**
     * Keeps the wall-clock reading and changes the zone. The text is parsed in the default zone,
     * its year to second fields are copied into a calendar for the organization's zone, and
     * clear() first zeroes the milliseconds and every other field. Example: a date parsed as
     * 00:00:00 locally comes back as 00:00:00 in the organization's zone, so the instant shifts by
     * the difference between the two zones.
     */
    @Override
    public Date buildDate(String date, OrgTimeZone timezone) {
        this.ensureValid();
        Calendar local = Calendar.getInstance();
        local.setTime(this.buildDate(date));
        Calendar cal = this.getCalendar(timezone);
        cal.clear();
        cal.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        return cal.getTime();
    }

    /**
     * Same as the zone-aware buildDate plus a millisecond offset; a null time throws
     * NullPointerException when it is unboxed.
     */
    @Override
    public Date buildDate(String date, Long time, OrgTimeZone timezone) {
        this.ensureValid();
        return new Date(this.buildDate(date, timezone).getTime() + time.longValue());
    }

    private Calendar getCalendar(OrgTimeZone timezone) {
        return Calendar.getInstance(timezone.getTimeZone());
    }

    /**
     * Builds a schedule whose only inclusive rule is one range from 08:00 today, in the group's
     * zone, lasting NINE_HOUR_SHIFT, so 08:00 to 17:00. The range description is STRINGS[10]
     * followed by the group id. A new DateRuleContainer replaces the rules createSchedule set up.
     */
    @Override
    public CoverageTimeframe createSingleSchedule(Group coverage) {
        this.ensureValid();
        DateRangeCollection inclusiveDateRange = new DateRangeCollection();
        Calendar start = Calendar.getInstance(coverage.getTimezone().getTimeZone());
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        DateRange dateRange = new DateRangeImpl();
        dateRange.setStartDate(start.getTime());
        dateRange.setDuration(NINE_HOUR_SHIFT);
        inclusiveDateRange.addDateRange(dateRange);
        inclusiveDateRange.setDescription(STRINGS[10] + coverage.getId());
        DateRuleContainer rules = new DateRuleContainer();
        rules.addInclusiveRule(inclusiveDateRange);
        CoverageTimeframe schedule = this.createSchedule(coverage);
        schedule.setRules(rules);
        return schedule;
    }

    /**
     * A schedule with no rules yet; owner and zone come from the group, as createSchedule already
     * set them.
     */
    @Override
    public CoverageTimeframe createRepeatingSchedule(Group coverage) {
        this.ensureValid();
        CoverageTimeframe schedule = this.createSchedule(coverage);
        schedule.setOwner(coverage);
        schedule.setTimeZone(coverage.getTimezone());
        return schedule;
    }

    /**
     * Schedule carrying the Monday-to-Friday 08:00–17:00 rule built by
     * createGroupDefaultRepeatingRule.
     */
    @Override
    public CoverageTimeframe createDefaultRepeatingSchedule(Group coverage) {
        this.ensureValid();
        CoverageTimeframe schedule = this.createGroupDefaultSchedule(coverage);
        schedule.setOwner(coverage);
        schedule.setTimeZone(coverage.getTimezone());
        return schedule;
    }

    /**
     * Schedule carrying a holiday container rule, as built by createHolidaySchedule.
     */
    @Override
    public CoverageTimeframe createDefaultHolidaySchedule(Group coverage) {
        this.ensureValid();
        CoverageTimeframe schedule = this.createHolidaySchedule(coverage);
        schedule.setOwner(coverage);
        schedule.setTimeZone(coverage.getTimezone());
        return schedule;
    }

    @Override
    public boolean isTwentyFourSevenSchedule(CoverageTimeframe schedule) {
        return schedule.getName().equalsIgnoreCase(TWENTYFOUR_SEVEN);
    }

    /**
     * Creates, saves and returns a schedule under the given name that covers all day, every day.
     * Its one inclusive rule starts at today's midnight in the group's zone, lasts 24 hours and
     * repeats weekly on all seven days, so each day's window ends where the next begins. Callers
     * then attach a worker team to the returned schedule.
     */
    CoverageTimeframe setTwentyFourSevenSchedule(Group group, String scheduleName) {
        int flag = LogMessages.z;
        CoverageTimeframe schedule = this.createSchedule(group);
        schedule.setName(scheduleName);
        schedule.setOwner(group);
        schedule.setTimeZone(group.getTimezone());
        // Saved before the rule is built and attached; the rule changes are then made on the saved
        // object.
        this.getScheduleDAO().saveOrUpdate(schedule);
        RepeatingPattern dateRuleRecur = (RepeatingPattern)this.createRepeatingRule();
        // The calendar carries the group's zone, and the clone made from it keeps that zone for
        // the end time.
        Calendar epoch = Calendar.getInstance(group.getTimezone().getTimeZone());
        Calendar epochPlusOneDay = (Calendar)epoch.clone();
        ArrayList dayList = new ArrayList();
        dayList.add(Calendar.SUNDAY);
        dayList.add(Calendar.MONDAY);
        dayList.add(Calendar.TUESDAY);
        dayList.add(Calendar.WEDNESDAY);
        dayList.add(Calendar.THURSDAY);
        dayList.add(Calendar.FRIDAY);
        dayList.add(Calendar.SATURDAY);
        // Today's date, with the time of day cut back to midnight.
        epoch.setTime(new Date());
        epoch.set(Calendar.HOUR_OF_DAY, 0);
        epoch.set(Calendar.MINUTE, 0);
        epoch.set(Calendar.SECOND, 0);
        epoch.set(Calendar.MILLISECOND, 0);
        epochPlusOneDay.setTime(epoch.getTime());
        epochPlusOneDay.add(Calendar.HOUR_OF_DAY, HOURS_IN_DAY);
        dateRuleRecur.setInitialStartDate(epoch.getTime());
        dateRuleRecur.setInitialEndDate(epochPlusOneDay.getTime());
        dateRuleRecur.setTimeZone(group.getTimezone().getTimeZone());
        dateRuleRecur.setFrequency(ScheduleFrequency.WEEKLY);
        dateRuleRecur.setDayList(dayList);
        dateRuleRecur.setDescription(group.getDisplayName() + "" + TWENTYFOUR_SEVEN);
        // Site holidays are switched on here, after createSchedule turned them off, and the
        // group's site, when there is one, is set on the rules.
        schedule.getRules().setIncludeSiteHolidays(true);
        if(group.getSite() != null) {
            schedule.getRules().setSite(group.getSite());
        }

        schedule.addIncludeRule(dateRuleRecur);
        if(flag != 0) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }

        return schedule;
    }

    @Override
    public CoverageTimeframe setTwentyFourSevenSchedule(Group group) {
        return this.setTwentyFourSevenSchedule(group, TWENTYFOUR_SEVEN);
    }

    @Override
    public RepeatingPattern createTwentyFourSevenRecurringRule() {
        return this.createTwentyFourSevenRecurringRule(null);
    }

    /**
     * Same all-day weekly rule as setTwentyFourSevenSchedule but not tied to a schedule. A null
     * zone builds midnight in the JVM default zone and leaves the rule's zone unset.
     */
    @Override
    public RepeatingPattern createTwentyFourSevenRecurringRule(TimeZone timezone) {
        RepeatingPattern dateRuleRecur = (RepeatingPattern)this.createRepeatingRule();
        Calendar epoch = Calendar.getInstance();
        if(timezone != null) {
            epoch.setTimeZone(timezone);
        }

        Calendar epochPlusOneDay = (Calendar)epoch.clone();
        ArrayList dayList = new ArrayList();
        dayList.add(Calendar.SUNDAY);
        dayList.add(Calendar.MONDAY);
        dayList.add(Calendar.TUESDAY);
        dayList.add(Calendar.WEDNESDAY);
        dayList.add(Calendar.THURSDAY);
        dayList.add(Calendar.FRIDAY);
        dayList.add(Calendar.SATURDAY);
        epoch.setTime(new Date());
        epoch.set(Calendar.HOUR_OF_DAY, 0);
        epoch.set(Calendar.MINUTE, 0);
        epoch.set(Calendar.SECOND, 0);
        epoch.set(Calendar.MILLISECOND, 0);
        epochPlusOneDay.setTime(epoch.getTime());
        epochPlusOneDay.add(Calendar.HOUR_OF_DAY, HOURS_IN_DAY);
        dateRuleRecur.setInitialStartDate(epoch.getTime());
        dateRuleRecur.setInitialEndDate(epochPlusOneDay.getTime());
        if(timezone != null) {
            dateRuleRecur.setTimeZone(timezone);
        }

        dateRuleRecur.setFrequency(ScheduleFrequency.WEEKLY);
        dateRuleRecur.setDayList(dayList);
        return dateRuleRecur;
    }

    /**
     * Uses the given start exactly, without moving it to midnight, and ends the first window 24
     * hours later. The start is cloned, so the caller's calendar is left unchanged, and the
     * calendar's own zone governs the addition.
     */
    @Override
    public RepeatingPattern createTwentyFourSevenRecurringRule(TimeZone timezone, Calendar start) {
        RepeatingPattern dateRuleRecur = (RepeatingPattern)this.createRepeatingRule();
        Calendar epochPlusOneDay = (Calendar)start.clone();
        epochPlusOneDay.setTime(start.getTime());
        epochPlusOneDay.add(Calendar.HOUR_OF_DAY, HOURS_IN_DAY);
        dateRuleRecur.setInitialStartDate(start.getTime());
        dateRuleRecur.setInitialEndDate(epochPlusOneDay.getTime());
        if(timezone != null) {
            dateRuleRecur.setTimeZone(timezone);
        }

        dateRuleRecur.setFrequency(ScheduleFrequency.WEEKLY);
        ArrayList dayList = new ArrayList();
        dayList.add(Calendar.SUNDAY);
        dayList.add(Calendar.MONDAY);
        dayList.add(Calendar.TUESDAY);
        dayList.add(Calendar.WEDNESDAY);
        dayList.add(Calendar.THURSDAY);
        dayList.add(Calendar.FRIDAY);
        dayList.add(Calendar.SATURDAY);
        dateRuleRecur.setDayList(dayList);
        return dateRuleRecur;
    }

    /**
     * A fixed calendar date at midnight in the given zone. Milliseconds are zeroed separately
     * because set(year, month, day, h, m, s) leaves them at their current value.
     */
    @Override
    public Calendar createCalendarFromEpoch(TimeZone timezone) {
        Calendar epoch = Calendar.getInstance(timezone);
        epoch.set(2005, Calendar.JANUARY, 1, 0, 0, 0);
        epoch.set(Calendar.MILLISECOND, 0);
        return epoch;
    }

    /**
     * Base for every new schedule here: owner, time zone and site come from the group, and site
     * holidays are off until a caller turns them on.
     */
    private CoverageTimeframe createSchedule(Group coverage) {
        this.ensureValid();
        CoverageTimeframe schedule = new CoverageTimeframeImpl();
        schedule.setOwner(coverage);
        schedule.setTimeZone(coverage.getTimezone());
        schedule.setSite(coverage.getSite());
        schedule.setIncludeSiteHolidays(false);
        return schedule;
    }

    /**
     * Default schedule with the weekday rule, described as the group's display name followed by
     * EIGHT_TO_FIVE.
     */
    private CoverageTimeframe createGroupDefaultSchedule(Group coverage) {
        this.ensureValid();
        CoverageTimeframe schedule = this.createSchedule(coverage);
        DateRule rule = this.createGroupDefaultRepeatingRule(coverage.getTimezone().getTimeZone());
        rule.setDescription(coverage.getDisplayName() + EIGHT_TO_FIVE);
        schedule.addIncludeRule(rule);
        return schedule;
    }

    /**
     * Holiday schedule whose name and rule description are both STRINGS[4]; the rule uses the
     * owning group's site, so its holidays come from that site.
     */
    private CoverageTimeframe createHolidaySchedule(Group coverage) {
        this.ensureValid();
        CoverageTimeframe schedule = this.createSchedule(coverage);
        HolidayContainer rule = this.createHolidayContainerRule(coverage.getTimezone().getTimeZone());
        schedule.setName(STRINGS[4]);
        rule.setDescription(STRINGS[4]);
        rule.setSite(schedule.getOwner().getSite());
        schedule.addIncludeRule(rule);
        return schedule;
    }

    /**
     * Weekly rule for Monday to Friday whose first window runs from today 08:00 to 17:00 in the
     * given zone.
     */
    @Override
    public DateRule createGroupDefaultRepeatingRule(TimeZone timezone) {
        this.ensureValid();
        RepeatingPattern rule = new RepeatingPattern();
        ArrayList dayList = new ArrayList();
        dayList.add(Calendar.MONDAY);
        dayList.add(Calendar.TUESDAY);
        dayList.add(Calendar.WEDNESDAY);
        dayList.add(Calendar.THURSDAY);
        dayList.add(Calendar.FRIDAY);
        Calendar epoch = Calendar.getInstance(timezone);
        Calendar epochPlusOneDay = Calendar.getInstance(timezone);
        epoch.setTime(new Date());
        epoch.set(Calendar.HOUR_OF_DAY, 8);
        epoch.set(Calendar.MINUTE, 0);
        epoch.set(Calendar.SECOND, 0);
        epoch.set(Calendar.MILLISECOND, 0);
        epochPlusOneDay.setTime(epoch.getTime());
        // Set on the same day rather than added, so the window is 08:00 to 17:00, nine hours.
        epochPlusOneDay.set(Calendar.HOUR_OF_DAY, FIVE_PM);
        rule.setInitialStartDate(epoch.getTime());
        rule.setInitialEndDate(epochPlusOneDay.getTime());
        rule.setTimeZone(timezone);
        rule.setFrequency(ScheduleFrequency.WEEKLY);
        rule.setDayList(dayList);
        return rule;
    }

    /**
     * Holiday container whose start range covers today, midnight to midnight, in the given zone;
     * the rule's time zone is set to that zone as well.
     */
    public HolidayContainer createHolidayContainerRule(TimeZone timezone) {
        this.ensureValid();
        HolidayContainer rule = new HolidayContainer();
        Calendar epoch = Calendar.getInstance(timezone);
        Calendar epochPlusOneDay = Calendar.getInstance(timezone);
        epoch.set(Calendar.HOUR_OF_DAY, 0);
        epoch.set(Calendar.MINUTE, 0);
        epoch.set(Calendar.SECOND, 0);
        epoch.set(Calendar.MILLISECOND, 0);
        epochPlusOneDay.setTime(epoch.getTime());
        // Hour 24 is out of range, but a lenient Calendar rolls it over, so the end becomes 00:00
        // of the next day.
        epochPlusOneDay.set(Calendar.HOUR_OF_DAY, HOURS_IN_DAY);
        rule.getStartRange().setStartDate(epoch.getTime());
        rule.getStartRange().setEndDate(epochPlusOneDay.getTime());
        rule.setTimeZone(timezone);
        return rule;
    }

    @Override
    public DateRule createRepeatingRule() {
        this.ensureValid();
        return new RepeatingPattern();
    }

    public DateRule createRepeatingRule(TimeZone timeZone) {
        this.ensureValid();
        return new RepeatingPattern(timeZone);
    }

    @Override
    public DateRule getRule(long ruleId) {
        this.ensureValid();
        return this.getDateRuleDAO().getRule(ruleId);
    }

    @Override
    public RepeatingPattern getRepeatingPatternByExternalKey(String extKey, long orgId) {
        this.ensureValid();
        return this.getDateRuleDAO().getRepeatingPatternByExternalKey(extKey, orgId);
    }

    /**
     * Returns a clone of the schedule with newRule placed in its rules. A rule already in the
     * inclusive list is replaced there, and the inclusive list is checked first. Otherwise a rule
     * already in the exclusive list is replaced there. A rule in neither list goes where ruleType
     * says, matched against STRINGS[17] for inclusive and STRINGS[18] for exclusive. A null rule
     * returns the clone unchanged.
     */
    @Override
    public CoverageTimeframe updateSchedule(DateRule newRule, CoverageTimeframe schedule, String ruleType) {
        int flag = LogMessages.z;
        this.ensureValid();
        CoverageTimeframe cloneable = (CoverageTimeframe)schedule.clone();
        if(newRule == null) {
            return cloneable;
        } else {
            DateRuleContainer ruleContainer = cloneable.getRules();
            boolean wasAnIncluded;
            // A rule with a positive id, meaning one that has been saved, is matched as a rule. An
            // unsaved one is matched by description, so an edited copy of an unsaved rule still
            // replaces its earlier entry.
            if(newRule.getId() > 0L) {
                wasAnIncluded = ruleContainer.hasInclusiveRule(newRule);
            } else {
                wasAnIncluded = ruleContainer.hasInclusiveRuleByDescription(newRule);
                if(flag != 0) {
                    wasAnIncluded = ruleContainer.hasInclusiveRule(newRule);
                }
            }

            boolean wasAnExcluded;
            if(newRule.getId() > 0L) {
                wasAnExcluded = ruleContainer.hasExclusiveRule(newRule);
            } else {
                wasAnExcluded = ruleContainer.hasExclusiveRuleByDescription(newRule);
                if(flag != 0) {
                    wasAnExcluded = ruleContainer.hasExclusiveRule(newRule);
                }
            }

            // Removing and adding again replaces the old entry with the new object instead of
            // keeping two entries.
            if(wasAnIncluded) {
                cloneable.getRules().removeInclusiveRule(newRule);
                cloneable.addIncludeRule(newRule);
                if(flag == 0) {
                    // The original id is copied onto the clone before it is returned, so the clone
                    // is saved as the same schedule.
                    cloneable.setId(schedule.getId());
                    return cloneable;
                }
            }

            if(wasAnExcluded) {
                cloneable.getRules().removeExclusiveRule(newRule);
                cloneable.addExcludeRule(newRule);
                if(flag == 0) {
                    cloneable.setId(schedule.getId());
                    return cloneable;
                }
            }

            if(ruleType != null) {
                if(STRINGS[17].equals(ruleType)) {
                    cloneable.addIncludeRule(newRule);
                    if(flag == 0) {
                        cloneable.setId(schedule.getId());
                        return cloneable;
                    }
                }

                if(STRINGS[18].equals(ruleType)) {
                    cloneable.addExcludeRule(newRule);
                    if(flag == 0) {
                        cloneable.setId(schedule.getId());
                        return cloneable;
                    }
                }

                // A rule type matching neither key throws INVALID_TYPE; a null type throws
                // INVALID_ADD below.
                throw new AlarmPointInvalidArgumentException(this.logString(LogMessages.INVALID_TYPE, new Object[0]));
            } else {
                throw new AlarmPointInvalidArgumentException(this.logString(LogMessages.INVALID_ADD, new Object[0]));
            }
        }
    }

    /**
     * Links a loaded team to a loaded schedule as its worker team, makes the schedule's group own
     * it and saves the schedule.
     */
    @Override
    public void setScheduleTeam(long teamId, long scheduleId) {
        Team team = this.getGroupById(teamId);
        CoverageTimeframe schedule = this.getSchedule(scheduleId);
        schedule.setWorkerTeam(team);
        schedule.getOwner().addOwnedTeam(team);
        this.saveOrUpdateSchedule(schedule);
    }

    /**
     * Both objects are saved before the link is set, then saved again after it, so the worker team
     * and the group's ownership are both stored.
     */
    @Override
    public void setScheduleTeam(CoverageTimeframe schedule, Team team) {
        this.getScheduleDAO().saveOrUpdate(schedule);
        this.getTeamDAO().saveOrUpdateTeam(team);
        schedule.setWorkerTeam(team);
        schedule.getOwner().addOwnedTeam(team);
        this.saveOrUpdateSchedule(schedule);
        this.getTeamDAO().saveOrUpdateTeam(team);
    }

    /**
     * Removes the administrative group with this id from the group's observers and saves the
     * group.
     */
    @Override
    public void deleteCoverageObserver(long coverageId, long groupId) {
        Group coverage = this.getCoverage(coverageId);
        coverage.removeObserver(this.getAdministrativeGroupDAO().getAdministrativeGroup(groupId));
        this.saveOrUpdateGroup(coverage);
    }

    @Override
    public void deleteCoverageSupervisor(long coverageId, long personId) {
        Group coverage = this.getCoverage(coverageId);
        coverage.removeSupervisor(this.getPersonDAO().getPerson(personId));
    }

    /**
     * Removes the listed supervisors that currentUser may manage, meaning any supervisor for a
     * super admin and otherwise only those of the user's own organization. It never removes the
     * group's last supervisor. It returns true only when every requested id was removed.
     */
    @Override
    public boolean deleteCoverageSupervisors(long coverageId, Set<String> personIds, Person currentUser) {
        int flag = LogMessages.z;
        Group coverage = this.getCoverage(coverageId);
        Set supervisors = coverage.getSupervisors();
        int supervisorsSize = supervisors.size();
        HashSet toRemove = new HashSet(supervisorsSize);
        Iterator iterator = supervisors.iterator();

        while(iterator.hasNext()) {
            Person indexedPerson = (Person)iterator.next();
            // Example: three supervisors, all requested and all in the user's organization. The
            // first is taken (3→2), the second is taken (2→1), and the third is kept because only
            // one would remain, so the method returns false (3 requested, 2 removed).
            if((currentUser.isSuperAdmin() || currentUser.getOrganization().getId() == indexedPerson.getOrganization().getId()) && supervisorsSize != 1 && personIds.contains(Long.toString(indexedPerson.getId()))) {
                toRemove.add(indexedPerson);
                --supervisorsSize;
            }

            if(flag != 0) {
                break;
            }
        }

        if(!toRemove.isEmpty()) {
            // Removed after the loop, so the set is not modified while it is being iterated.
            supervisors.removeAll(toRemove);
        }

        return personIds.size() == toRemove.size();
    }

    @Override
    public Collection<Group> getSupervisedCoverages(Person supervisor) {
        this.ensureValid();
        this.ensureValidParameter(supervisor);
        return this.getGroupDAO().getSupervisedCoverages(supervisor);
    }

    @Override
    public Collection<CoverageVacationReplacement> getCoverageVacationReplacements(Person vacationer) {
        return this.getGroupDAO().getCoverageVacationReplacements(vacationer);
    }

    @Override
    public CoverageVacationReplacement getCoverageVacationReplacementById(long vacationReplacementId) {
        return this.getGroupDAO().getCoverageVacationReplacementById(vacationReplacementId);
    }

    @Override
    public CoverageVacationReplacement getCoverageVacationReplacementById(String vacationReplacementId) {
        return this.getGroupDAO().getCoverageVacationReplacementById(vacationReplacementId);
    }

    /**
     * The vacationer is saved before the replacement that refers to them.
     */
    @Override
    public void saveOrUpdateCoverageVacationReplacement(CoverageVacationReplacement replacement) {
        this.getPersonDAO().saveOrUpdatePerson(replacement.getVacationer());
        this.getGroupDAO().saveOrUpdateCoverageVacation(replacement);
    }

    @Override
    public boolean checkIfScheduleNameExists(String scheduleName, Long orgId, Long occlusionId) {
        return this.getGroupDAO().checkIfScheduleNameExists(scheduleName, orgId, occlusionId);
    }

    @Override
    public boolean checkIfTargetNameExistsForOrg(String targetName, long orgId, long coverageId) {
        return this.getGroupDAO().checkIfTargetNameExistsForOrg(targetName, orgId, coverageId);
    }

    /**
     * Maps each date range to the groups that have shifts inside it. The id list is loaded once
     * through getCoverages and reused for every range. Only the first getMaximumWhosOnDutyResults
     * ranges are evaluated, and the HashMap keeps no range order.
     */
    @Override
    public Map<DateRange, List<Group>> getWhosOnDuty(List<String> idList, Collection<DateRange> dateRanges) {
        int flag = LogMessages.z;
        int iterations = 0;
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(STRINGS[14] + idList.size());
            LOGGER.debug(STRINGS[13] + dateRanges.size());
            LOGGER.debug(STRINGS[16] + idList.toString());
        }

        HashMap retval = new HashMap();
        List groups = this.getCoverages(idList);
        Iterator rangeIterator = dateRanges.iterator();

        while(rangeIterator.hasNext()) {
            DateRange dateRange = (DateRange)rangeIterator.next();
            ArrayList onDuty = new ArrayList();
            Iterator groupIterator = groups.iterator();

            while(groupIterator.hasNext()) {
                Group group = (Group)groupIterator.next();
                if(group.hasShiftsInRange(dateRange)) {
                    onDuty.add(group);
                }

                if(flag != 0) {
                    break;
                }
            }

            retval.put(dateRange, onDuty);
            ++iterations;
            // Example: with the default cap of 90 and 100 ranges, the loop stops after the 90th
            // range, and the map holds 90 entries. With debug logging on, a note is logged before
            // stopping.
            if(iterations >= this.getMaximumWhosOnDutyResults()) {
                if(!LOGGER.isDebugEnabled()) {
                    break;
                }

                LOGGER.debug(STRINGS[15]);
                if(flag == 0) {
                    break;
                }
            }

            if(flag != 0) {
                break;
            }
        }

        return retval;
    }

    public GroupDAO getGroupDAO() {
        return this.groupDAO;
    }

    public void setGroupDAO(GroupDAO groupDAO) {
        this.groupDAO = groupDAO;
    }

    public ScheduleDAO getScheduleDAO() {
        return this.scheduleDAO;
    }

    public void setScheduleDAO(ScheduleDAO scheduleDAO) {
        this.scheduleDAO = scheduleDAO;
    }

    public DateRuleDAO getDateRuleDAO() {
        return this.dateRuleDAO;
    }

    public void setDateRuleDAO(DateRuleDAO dateRuleDAO) {
        this.dateRuleDAO = dateRuleDAO;
    }

    public PersonDAO getPersonDAO() {
        return this.personDAO;
    }

    public void setPersonDAO(PersonDAO personDAO) {
        this.personDAO = personDAO;
    }

    public TeamDAO getTeamDAO() {
        return this.teamDAO;
    }

    public void setTeamDAO(TeamDAO teamDAO) {
        this.teamDAO = teamDAO;
    }

    public RecipientDAO getRecipientDAO() {
        return this.recipientDAO;
    }

    public void setRecipientDAO(RecipientDAO recipientDAO) {
        this.recipientDAO = recipientDAO;
    }

    public OrganizationDAO getOrganizationDAO() {
        return this.organizationDAO;
    }

    public void setOrganizationDAO(OrganizationDAO orgDAO) {
        this.organizationDAO = orgDAO;
    }

    public TeamService getTeamService() {
        return this.teamService;
    }

    public void setTeamService(TeamService teamService) {
        this.teamService = teamService;
    }

    public AdministrativeGroupDAO getAdministrativeGroupDAO() {
        return this.adminDAO;
    }

    public void setAdministrativeGroupDAO(AdministrativeGroupDAO adminDAO) {
        this.adminDAO = adminDAO;
    }

    public EnhancedMessageDAO getEnhancedMessageDAO() {
        return this.enhancedMessageDAO;
    }

    public void setEnhancedMessageDAO(EnhancedMessageDAO enhancedMessageDAO) {
        this.enhancedMessageDAO = enhancedMessageDAO;
    }

    /**
     * Objects this service declares as required: the group, schedule, date-rule, person, recipient
     * and organization DAOs.
     */
    public List<Object> registerRequired() {
        return this.createRequiredList(new Object[]{this.getGroupDAO(), this.getScheduleDAO(), this.getDateRuleDAO(), this.getPersonDAO(), this.getRecipientDAO(), this.getOrganizationDAO()});
    }

    @Override
    public int getSystemActiveGroupCount() {
        return this.getGroupDAO().getSystemActiveGroupCount();
    }

    public NotificationService getNotificationService() {
        return this.notificationService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    @Override
    public int getNumberOfCoverages(Person user) {
        return this.getNumberOfCoverages(user, user.getOrganization());
    }

    @Override
    public int getNumberOfCoverages(Person user, Organization org) {
        // Requests page 1 with a page size of 0 and the final flag set, and reads only the total
        // count from the result.
        CoveragePage groupPage = this.getGroupDAO().getPageOfCoverages(user, org, null, null, false, false, 1, 0, null, null, true);
        return groupPage.getTotal();
    }

    @Override
    public Collection<Group> getCoveragesForUser(Person user) {
        return this.getCoveragesForUserAndOrg(user, user.getOrganization());
    }

    @Override
    public Collection<Group> getCoveragesForUserAndOrg(Person user, Organization org) {
        // Coverages for the user in the given organization, requested with page size -1 and
        // ordered by the field named in STRINGS[3].
        CoveragePage groupPage = this.getGroupDAO().getPageOfCoverages(user, org, null, null, false, false, 1, -1, null, STRINGS[3], false);
        return groupPage.getCoverages();
    }

    @Override
    public Collection<Group> getCoveragesForUser(Person user, String prefix) {
        // Adds one criterion that the field in STRINGS[2] begins with the prefix, and otherwise
        // makes the same page request as getCoveragesForUserAndOrg.
        SearchCriteria sc = new HibernateSearchCriteriaImpl();
        SearchCriterion sterm = new BasicSearchCriterionImpl();
        sterm.setSearchFieldName(STRINGS[2]);
        sterm.setOperator(SearchType.BEGINS_WITH);
        sterm.setValue(prefix);
        sc.addSearchCriterion(sterm);
        CoveragePage groupPage = this.getGroupDAO().getPageOfCoverages(user, user.getOrganization(), sc, null, false, false, 1, -1, null, STRINGS[3], false);
        return groupPage.getCoverages();
    }

    @Override
    public CoveragePage getPageOfCoverages(Person user, Organization org, SearchCriteria sc, Collection<String> administrativeGroups, boolean useAdministrativeGroups, boolean supervisedOnly, int currentPage, int pageSize, Comparator<Group> comp, String orderby) {
        return this.getGroupDAO().getPageOfCoverages(user, org, sc, administrativeGroups, useAdministrativeGroups, supervisedOnly, currentPage, pageSize, comp, orderby);
    }

    @Override
    public List<Group> filterCoverages(Organization org, String filterBy, String selectedJoin, String selectedRelation, String value, String includeDisabled) {
        return this.getGroupDAO().filterCoverages(org, filterBy, selectedJoin, selectedRelation, value, includeDisabled);
    }

    @Override
    public int countWithMatchingTerm(Person person, String term, Long maxResults) {
        return this.getGroupDAO().countWithMatchingTerm(person, term, maxResults);
    }

    @Override
    public List<RecipientDescription> findWithMatchingTerm(Person person, String term, Long maxResults, int startPosition) {
        return this.getGroupDAO().findWithMatchingTerm(person, term, maxResults, startPosition);
    }

    @Override
    public BufferedResults<GroupDTO> findGroups(int index, int sourcePageSize, SortableField sortField, boolean ascending, Person person, GroupsFilter filter) {
        return this.getGroupDAO().findGroups(index, sourcePageSize, sortField, ascending, person, filter);
    }

    @Override
    public List<GroupDTO> getGroups(List<Long> ids) {
        return this.getGroupDAO().getGroups(ids);
    }

    @Override
    public BufferedResults<PerformanceReportDTO> generateGroupPerformanceReport(int situationIndex, int countUnfiltered, SortableField orderBy, boolean flipped, Person person, GroupPerformanceReportFilter filter) {
        return this.getGroupDAO().generateGroupPerformanceReport(situationIndex, countUnfiltered, orderBy, flipped, person, filter);
    }

    @Override
    public int findGroupsCount(Person person, GroupsFilter filter) {
        return this.getGroupDAO().findGroupsCount(person, filter);
    }

    @Override
    public boolean isOwnedTeamsEmpty(Group group) {
        return this.getGroupDAO().isOwnedTeamsEmpty(group);
    }

    @Override
    public Long getOwnedTeamCount(Group group) {
        return this.getGroupDAO().getOwnedTeamCount(group);
    }

    @Override
    public DeviceTimeframe getDeviceTimeframeByNameAndDevice(String name, Device device) {
        return this.getDateRuleDAO().getDeviceTimeframeByNameAndDevice(name, device);
    }

    @Override
    public RepeatingPattern getRepeatingPattern(long ruleId) {
        return this.getDateRuleDAO().getRepeatingPattern(ruleId);
    }

    @Override
    public boolean checkIfHolidaySchedulesExists(long orgId) {
        return this.getGroupDAO().checkIfHolidaySchedulesExists(orgId);
    }

    @Override
    public int getMaximumWhosOnDutyResults() {
        return this.maximumWhosOnDutyResults.intValue();
    }

    /**
     * Accepts 1 to 365 inclusive; 0 or 366 throws IllegalArgumentException and keeps the previous
     * value.
     */
    public void setMaximumWhosOnDutyResults(int value) {
        if(value >= 1 && value <= 365) {
            this.maximumWhosOnDutyResults = Integer.valueOf(value);
        } else {
            throw new IllegalArgumentException(STRINGS[1]);
        }
    }

    @Override
    public int getActiveGroupCountByOrg(Organization org) {
        return this.getGroupDAO().getActiveGroupCountByOrg(org);
    }

    @Override
    public Map<Long, Long> getActiveGroupCounts() {
        return this.getGroupDAO().getActiveGroupCounts();
    }

    /**
     * Passes each one-time exclusion of the schedule to the group DAO to be delinked.
     */
    @Override
    public void delinkOneTimeExclusions(CoverageTimeframe schedule) {
        int flag = LogMessages.z;
        Iterator iterator = schedule.getOneTimeExclusions().iterator();

        while(iterator.hasNext()) {
            DateRange exclusion = (DateRange)iterator.next();
            this.getGroupDAO().delinkOneTimeExclusion(exclusion);
            if(flag != 0) {
                break;
            }
        }

    }

    // Constant strings are stored XOR-masked and unmasked when the class loads.
    static {
        // Runs once when the class loads. The named constants and STRINGS are filled before the
        // logger, and nothing else in the class needs to run first.
        HOLIDAY_SCHEDULE = unmask("");
        TWOFOUR = unmask("");
        TWENTYFOUR_SEVEN = unmask("");
        EIGHT_TO_FIVE = unmask("");
        // Nineteen slots, indexes 0 to 18, which cover every STRINGS index used in the methods
        // above.
        String[] strings = new String[19];
        strings[0] = unmask("");
        strings[1] = unmask("");
        strings[2] = unmask("");
        strings[3] = unmask("");
        strings[4] = unmask("");
        strings[5] = unmask("");
        strings[6] = unmask("");
        strings[7] = unmask("");
        strings[8] = unmask("");
        strings[9] = unmask("");
        strings[10] = unmask("");
        strings[11] = unmask("");
        strings[12] = unmask("");
        strings[13] = unmask("");
        strings[14] = unmask("");
        strings[15] = unmask("");
        strings[16] = unmask("");
        strings[17] = unmask("");
        strings[18] = unmask("");
        STRINGS = strings;
        LOGGER = Logger.getLogger(GroupServiceImpl.class);
    }

    /**
     * XORs each character with a key picked by its position and returns the interned result.
     * Because XOR undoes itself, applying the same keys to the result would give back the input.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();

        for(int i = 0; i < chars.length; ++i) {
            int key;
            // The key cycles through five values by position. Example: index 7 uses the key for 7
            // % 5 = 2, and index 10 wraps back to the key for 0.
            switch(i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 108;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Interned, so equal texts share one String instance.
        return (new String(chars)).intern();
    }
}
