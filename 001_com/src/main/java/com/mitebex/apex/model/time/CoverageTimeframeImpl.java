/*
 * Stores a group's schedule as a DateRuleContainer plus the worker team, site and time zone. Rule
 * calls are passed on to the container, and setSite also gives the site to the container so that
 * it can look up holiday rules. Workers are read from and added to the team, and clone copies the
 * container while sharing the rest. Ranges come from the container, with the requested period
 * wrapped as a DateRangeImpl.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Persistent schedule (coverage timeframe) of a group: the date rules that
 * say when it is on duty and the team that works it.
 */
public class CoverageTimeframeImpl implements CoverageTimeframe, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private Group owner;
    private OrgTimeZone timeZone;
    private Site site;
    /**
     * Starts as an empty container, so rules can be added without calling setRules first.
     */
    private DateRuleContainer rules = new DateRuleContainer();
    private Team workerTeam;
    private boolean isDeleted;

    public CoverageTimeframeImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Group getOwner() {
        return owner;
    }

    public void setOwner(Group owner) {
        this.owner = owner;
    }

    public OrgTimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(OrgTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Site getSite() {
        return site;
    }

    /**
     * @param site the site whose holidays the schedule may include
     */
    public void setSite(Site site) {
        this.site = site;
        // The site is copied into the container, which is where holiday exclusion is checked, so
        // the two must stay in step.
        rules.setSite(site);
    }

    public DateRuleContainer getRules() {
        return rules;
    }

    public void setRules(DateRuleContainer rules) {
        // The new container keeps whatever site it already has, so call setSite after this to bind
        // the schedule's site to it.
        this.rules = rules;
    }

    public void addIncludeRule(DateRule rule) {
        rules.addInclusiveRule(rule);
    }

    public void addExcludeRule(DateRule rule) {
        rules.addExclusiveRule(rule);
    }

    public Collection<DateRule> getIncludedRules() {
        return rules.getInclusiveRules();
    }

    /**
     * @return the date ranges of the exclusion rules that are lists of dates
     */
    public Collection<DateRange> getOneTimeExclusions() {
        Collection<DateRange> exclusions = new ArrayList<DateRange>();
        for (DateRule rule : rules.getExclusiveRules()) {
            // Only exclusion rules that are DateRangeCollection instances count here, and
            // repeating exclusions are skipped.
            if (rule instanceof DateRangeCollection) {
                // Each such rule adds its merged ranges, so ranges from different rules may
                // overlap in the result.
                exclusions.addAll(((DateRangeCollection) rule).getCoalescedDateRanges());
            }
        }
        return exclusions;
    }

    public void setIncludeSiteHolidays(boolean includeSiteHolidays) {
        rules.setIncludeSiteHolidays(includeSiteHolidays);
    }

    /**
     * @return true when the schedule has rules and all of them are lists of dates (no repeating pattern)
     */
    public boolean isOneTimeSchedule() {
        Collection<DateRule> included = rules.getInclusiveRules();
        if (included.isEmpty()) {
            // A schedule with no include rules is not one-time.
            return false;
        }
        for (DateRule rule : included) {
            // Any rule that is not of type RANGES, or that is a HolidayContainer, makes the
            // schedule repeating. For example, two RANGES rules give true, but adding one weekly
            // rule gives false.
            if (rule.getDateRuleType() != DateRuleType.RANGES || rule instanceof HolidayContainer) {
                return false;
            }
        }
        return true;
    }

    public Team getWorkerTeam() {
        return workerTeam;
    }

    public void setWorkerTeam(Team team) {
        this.workerTeam = team;
    }

    /**
     * @return the people in the worker team, in order; empty without a team
     */
    public Collection<Person> getWorkers() {
        Collection<Person> workers = new ArrayList<Person>();
        if (workerTeam != null) {
            for (GroupableRecipient member : workerTeam.getMembers()) {
                // Members that are not Person instances, such as nested groups, are skipped.
                if (member instanceof Person) {
                    workers.add((Person) member);
                }
            }
        }
        return workers;
    }

    /**
     * Adds the people to the worker team.
     *
     * @throws IllegalStateException when the schedule has no worker team
     */
    public void addWorkers(Collection<Person> workers) {
        if (workerTeam == null) {
            throw new IllegalStateException("CoverageTimeframe " + id + " has no worker team");
        }
        // The people are copied into a new list of GroupableRecipient to match the type addMembers
        // accepts.
        workerTeam.addMembers(new ArrayList<GroupableRecipient>(workers));
    }

    public Collection<DateRange> getDateRanges(Date start, Date end) {
        // Exclusions and site holidays are applied by the container, not here.
        return rules.getDateRanges(new DateRangeImpl(start, end));
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    /**
     * @return a copy with its own rule container; the team and owner are shared
     */
    @Override
    public Object clone() {
        try {
            CoverageTimeframeImpl copy = (CoverageTimeframeImpl) super.clone();
            // Without this step the copy and the original would share one container, so adding a
            // rule to one would change both.
            copy.rules = (DateRuleContainer) rules.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
