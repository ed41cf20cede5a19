/*
 * Declares a group's coverage schedule: a named container of include and exclude date rules, a
 * worker team, an owner, a site and a time zone. Callers add rules, ask for the ranges covered
 * between two times and copy the schedule with clone.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import java.util.Collection;
import java.util.Date;

/**
 * A schedule of a group: when its workers cover it, as a container of inclusive and exclusive rules.
 */
public interface CoverageTimeframe {

    long getId();

    void setId(long id);

    String getName();

    void setName(String name);

    /**
     * The group that owns the schedule, set with setOwner.
     */
    Group getOwner();

    DateRuleContainer getRules();

    void setRules(DateRuleContainer rules);

    void addIncludeRule(DateRule rule);

    void addExcludeRule(DateRule rule);

    Collection<DateRule> getIncludedRules();

    /** @return the ranges that are excluded once */
    Collection<DateRange> getOneTimeExclusions();

    /**
     * Decides whether the site's holidays take part in the schedule's rules.
     */
    void setIncludeSiteHolidays(boolean includeSiteHolidays);

    boolean isOneTimeSchedule();

    Team getWorkerTeam();

    void setWorkerTeam(Team team);

    Collection<Person> getWorkers();

    /**
     * Adds people to the schedule's worker team.
     */
    void addWorkers(Collection<Person> workers);

    /** @return the ranges the schedule covers between the two times */
    Collection<DateRange> getDateRanges(Date start, Date end);

    void setIsDeleted(boolean deleted);

    /** @return a copy of the schedule */
    Object clone();

    void setOwner(Group owner);

    void setTimeZone(OrgTimeZone timeZone);

    void setSite(Site site);
}
