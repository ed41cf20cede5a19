/*
 * Declares what a group adds to a groupable recipient: its schedules as CoverageTimeframe objects,
 * the teams it owns or belongs to, its supervisors and observers, its time zone and site, and a
 * completeness flag that checkCompleteness refreshes. Callers add and remove schedules through the
 * group, query them by team or date range, derive unused schedule names and export the schedules
 * as XML.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.CoverageStatus;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;

import java.util.Collection;
import java.util.Set;

/**
 * A group (coverage): recipients on duty by schedule, with its teams,
 * supervisors and observers.
 */
public interface Group extends GroupableRecipient {

    void setTargetName(String targetName);

    String getDescription();

    void setDescription(String description);

    CoverageStatus getStatus();

    OrgTimeZone getTimezone();

    void setTimezone(OrgTimeZone timezone);

    Site getSite();

    /**
     * @return true for a group made of one team on a 24x7 schedule
     */
    boolean isSimpleGroup();

    boolean isExternallyOwned();

    void setIsDeleted(boolean isDeleted);

    /**
     * @return true when every schedule of the group has a team of workers
     */
    boolean isComplete();

    /**
     * Works out again whether the group is complete.
     */
    void checkCompleteness();

    Collection<CoverageTimeframe> getSchedules();

    /**
     * GroupImpl returns null when there are no schedules, otherwise the first in its collection's
     * iteration order.
     */
    CoverageTimeframe getFirstSchedule();

    /**
     * In GroupImpl, null and already present schedules are ignored, and an added schedule gets the
     * group as its owner.
     */
    void addSchedule(CoverageTimeframe schedule);

    void removeSchedule(CoverageTimeframe schedule);

    /**
     * Removes the schedule with that id, if the group has it.
     */
    void removeSchedule(long scheduleId);

    /**
     * @return true when one of the group's schedules uses the team
     */
    boolean hasSchedules(Team team);

    /**
     * @return true when one of the group's schedules has a shift in the date range
     */
    boolean hasShiftsInRange(DateRange dateRange);

    /**
     * @param prefix a base name
     * @return a schedule name starting with the prefix that no schedule of the group uses yet
     */
    String getNextAvailiableCoverageName(String prefix);

    /**
     * @param includeRules true to include the rules of each timeframe
     * @param timeZoneName the time zone the times are written in
     * @return the schedules of the group as XML
     */
    String getTimeframesXML(boolean includeRules, String timeZoneName);

    Collection<Team> getOwnedTeams();

    void addOwnedTeam(Team team);

    /**
     * @return true when one of the group's teams has members
     */
    boolean hasTeamMembers();

    /**
     * @return the teams the group is a member of
     */
    Collection<Team> getGroupMemberships();

    Set<Person> getSupervisors();

    void setSupervisors(Set<Person> supervisors);

    void removeSupervisor(Person supervisor);

    void removeObserver(AdministrativeGroup observer);

    /**
     * Declared without a checked exception; GroupImpl's copy takes the group's settings,
     * supervisors and observers but no schedules or teams.
     */
    Object clone();
}
