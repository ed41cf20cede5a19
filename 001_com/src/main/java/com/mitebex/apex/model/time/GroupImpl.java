/*
 * Implements a group as a model object whose collections of schedules, owned teams, memberships,
 * supervisors and observers are returned and replaced by reference. The completeness flag is
 * stored, not computed: isComplete reflects only the last checkCompleteness call, which has to run
 * again after schedules or their worker teams change. Schedule helpers scan the schedules for a
 * team, for shifts in a date range or for unused names, and getTimeframesXML writes the schedules,
 * and optionally their rules, through JDOM. Static comparators order groups by description,
 * activity or completeness, each ending in case-insensitive target name order.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.CoverageStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * A group (coverage): recipients on duty by schedule, with its teams, supervisors and observers.
 */
public class GroupImpl extends AlarmPointAuditableModelObject implements Group {

    private static final long serialVersionUID = 1L;

    private String targetName;
    private String description;
    private Organization organization;
    private Person owner;
    /**
     * New groups start active.
     */
    private CoverageStatus status = CoverageStatus.ACTIVE;
    private OrgTimeZone timezone;
    private Site site;
    private boolean simpleGroup;
    private boolean externallyOwned;
    private boolean isDeleted;
    /**
     * Set only by checkCompleteness; false until it first runs.
     */
    private boolean complete;
    /**
     * The getters below return these collections themselves, so changes made through them change
     * the group.
     */
    private Collection<CoverageTimeframe> schedules = new ArrayList<CoverageTimeframe>();
    private Collection<Team> ownedTeams = new ArrayList<Team>();
    private Collection<Team> groupMemberships = new ArrayList<Team>();
    private Set<Person> supervisors = new HashSet<Person>();
    private Set<AdministrativeGroup> observers = new HashSet<AdministrativeGroup>();

    /**
     * Leaves owner and organization null and the supervisor set empty.
     */
    GroupImpl() {
    }

    /** Makes a group owned (and supervised) by the person, in the person's organization. */
    public GroupImpl(Person owner) {
        // The owner becomes a supervisor; a null owner leaves organization unset and supervisors
        // empty.
        this.owner = owner;
        if (owner != null) {
            this.organization = owner.getOrganization();
            this.supervisors.add(owner);
        }
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    @Override
    public String getTargetName() {
        return targetName;
    }

    @Override
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String getDisplayName() {
        // Display name and notification target name both come from targetName.
        return targetName;
    }

    @Override
    public String getNotificationTargetName() {
        return targetName;
    }

    @Override
    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    @Override
    public RecipientCategory getCategory() {
        return RecipientCategory.GROUP;
    }

    @Override
    public String getCategoryName() {
        return getCategory().getFormattedName();
    }

    @Override
    public DeviceName getDeviceName() {
        return null;
    }

    @Override
    public boolean isPerson() {
        return false;
    }

    @Override
    public boolean isDevice() {
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public CoverageStatus getStatus() {
        return status;
    }

    public void setStatus(CoverageStatus status) {
        this.status = status;
    }

    /** @return true while the group's status is active */
    public boolean isActive() {
        // Only ACTIVE counts; any other status is inactive.
        return status == CoverageStatus.ACTIVE;
    }

    @Override
    public OrgTimeZone getTimezone() {
        return timezone;
    }

    @Override
    public void setTimezone(OrgTimeZone timezone) {
        this.timezone = timezone;
    }

    @Override
    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    @Override
    public boolean isSimpleGroup() {
        return simpleGroup;
    }

    public void setSimpleGroup(boolean simpleGroup) {
        this.simpleGroup = simpleGroup;
    }

    @Override
    public boolean isExternallyOwned() {
        return externallyOwned;
    }

    public void setExternallyOwned(boolean externallyOwned) {
        this.externallyOwned = externallyOwned;
    }

    @Override
    public boolean getIsDeleted() {
        return isDeleted;
    }

    @Override
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public boolean isComplete() {
        return complete;
    }

    @Override
    public void checkCompleteness() {
        // A group with no schedules is never complete, and one schedule without a worker team
        // makes it incomplete: two schedules with one of them teamless give false.
        boolean result = !schedules.isEmpty();
        for (CoverageTimeframe schedule : schedules) {
            if (schedule.getWorkerTeam() == null) {
                result = false;
            }
        }
        complete = result;
    }

    @Override
    public Collection<CoverageTimeframe> getSchedules() {
        return schedules;
    }

    public void setSchedules(Collection<CoverageTimeframe> schedules) {
        this.schedules = schedules;
    }

    @Override
    public CoverageTimeframe getFirstSchedule() {
        // For the list created here the first schedule is the first one added.
        return schedules.isEmpty() ? null : schedules.iterator().next();
    }

    @Override
    public void addSchedule(CoverageTimeframe schedule) {
        // contains uses the schedule's equals, so an equal schedule is not added twice; only a
        // schedule that is added gets this group as owner.
        if (schedule != null && !schedules.contains(schedule)) {
            schedules.add(schedule);
            schedule.setOwner(this);
        }
    }

    @Override
    public void removeSchedule(CoverageTimeframe schedule) {
        // The removed schedule's owner is left as it was.
        schedules.remove(schedule);
    }

    @Override
    public void removeSchedule(long scheduleId) {
        // Uses the iterator to remove, so removing during the loop is allowed; every schedule with
        // that id is removed, not just the first.
        for (Iterator<CoverageTimeframe> it = schedules.iterator(); it.hasNext();) {
            if (it.next().getId() == scheduleId) {
                it.remove();
            }
        }
    }

    @Override
    public boolean hasSchedules(Team team) {
        for (CoverageTimeframe schedule : schedules) {
            // A null team never matches, so the result is then false.
            if (team != null && team.equals(schedule.getWorkerTeam())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasShiftsInRange(DateRange dateRange) {
        for (CoverageTimeframe schedule : schedules) {
            // dateRange must not be null; a schedule that returns null or an empty collection
            // counts as having no shift.
            Collection<DateRange> shifts = schedule.getDateRanges(dateRange.getStartDate(), dateRange.getEndDate());
            if (shifts != null && !shifts.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getNextAvailiableCoverageName(String prefix) {
        Set<String> used = new HashSet<String>();
        for (CoverageTimeframe schedule : schedules) {
            used.add(schedule.getName());
        }
        if (!used.contains(prefix)) {
            return prefix;
        }
        // Numbering starts at 2: with Shift and Shift 2 taken, the prefix Shift gives Shift 3,
        // while with only Shift 2 taken, Shift itself is returned.
        int i = 2;
        while (used.contains(prefix + " " + i)) {
            i++;
        }
        return prefix + " " + i;
    }

    @Override
    public String getTimeframesXML(boolean includeRules, String timeZoneName) {
        Element root = new Element("timeframes");
        // The zone name is only written as an attribute; no times are converted here.
        if (timeZoneName != null) {
            root.setAttribute("timeZone", timeZoneName);
        }
        for (CoverageTimeframe schedule : schedules) {
            Element timeframe = new Element("timeframe");
            timeframe.setAttribute("id", String.valueOf(schedule.getId()));
            if (schedule.getName() != null) {
                timeframe.setAttribute("name", schedule.getName());
            }
            if (includeRules && schedule.getIncludedRules() != null) {
                for (DateRule rule : schedule.getIncludedRules()) {
                    // Only DateRuleImpl rules are written and others are left out. The root is
                    // detached because a JDOM element that has a parent cannot be added to another
                    // one.
                    if (rule instanceof DateRuleImpl) {
                        timeframe.addContent(((DateRuleImpl) rule).toDocument().detachRootElement());
                    }
                }
            }
            root.addContent(timeframe);
        }
        return new XMLOutputter().outputString(new Document(root));
    }

    @Override
    public Collection<Team> getOwnedTeams() {
        return ownedTeams;
    }

    public void setOwnedTeams(Collection<Team> ownedTeams) {
        this.ownedTeams = ownedTeams;
    }

    @Override
    public void addOwnedTeam(Team team) {
        // Null and already present teams are ignored.
        if (team != null && !ownedTeams.contains(team)) {
            ownedTeams.add(team);
        }
    }

    @Override
    public boolean hasTeamMembers() {
        // Only owned teams are checked, not the teams the group is a member of; a null member
        // collection counts as empty.
        for (Team team : ownedTeams) {
            if (team.getMembers() != null && !team.getMembers().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection<Team> getGroupMemberships() {
        return groupMemberships;
    }

    public void setGroupMemberships(Collection<Team> groupMemberships) {
        this.groupMemberships = groupMemberships;
    }

    @Override
    public Set<Person> getSupervisors() {
        return supervisors;
    }

    @Override
    public void setSupervisors(Set<Person> supervisors) {
        this.supervisors = supervisors;
    }

    @Override
    public void removeSupervisor(Person supervisor) {
        supervisors.remove(supervisor);
    }

    public Set<AdministrativeGroup> getObservers() {
        return observers;
    }

    public void setObservers(Set<AdministrativeGroup> observers) {
        this.observers = observers;
    }

    @Override
    public void removeObserver(AdministrativeGroup observer) {
        observers.remove(observer);
    }

    @Override
    public Object clone() {
        // The constructor makes the owner a supervisor, but setSupervisors below replaces that set
        // with a copy of this group's, so the owner supervises the copy only if it supervises this
        // group.
        GroupImpl copy = new GroupImpl(owner);
        copy.setTargetName(targetName);
        copy.setDescription(description);
        copy.setOrganization(organization);
        copy.setStatus(status);
        copy.setTimezone(timezone);
        copy.setSite(site);
        copy.setSimpleGroup(simpleGroup);
        copy.setExternallyOwned(externallyOwned);
        // New sets, so adding or removing supervisors or observers on one group does not change
        // the other.
        copy.setSupervisors(new HashSet<Person>(supervisors));
        copy.setObservers(new HashSet<AdministrativeGroup>(observers));
        // Schedules, teams, memberships, the deleted and complete flags and the id are not copied.
        return copy;
    }

    /** @return the comparator that orders groups by description */
    public static Comparator<GroupImpl> getDescriptionComparator() {
        // Each call returns a new comparator instance.
        return new DescriptionComparator();
    }

    /** @return the comparator that puts active groups first */
    public static Comparator<GroupImpl> getActiveComparator() {
        return new ActiveComparator();
    }

    /** @return the comparator that puts complete groups first */
    public static Comparator<GroupImpl> getCompleteComparator() {
        return new CompleteComparator();
    }

    /** Orders groups by target name. */
    public static class DefaultCoverageComparator implements Comparator<GroupImpl>, java.io.Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            // Case is ignored, and a null target name compares as the text null.
            return String.valueOf(g1.getTargetName()).compareToIgnoreCase(String.valueOf(g2.getTargetName()));
        }
    }

    /** Orders groups by description, then target name. */
    public static class DescriptionComparator extends DefaultCoverageComparator {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            int i = String.valueOf(g1.getDescription()).compareToIgnoreCase(String.valueOf(g2.getDescription()));
            // Descriptions equal apart from case fall back to target name order.
            return i != 0 ? i : super.compare(g1, g2);
        }
    }

    /** Puts active groups first, then orders by target name. */
    public static class ActiveComparator extends DefaultCoverageComparator {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            // The arguments are swapped so that true sorts first: g1 active and g2 not gives
            // false.compareTo(true), a negative value, so g1 comes first.
            int i = Boolean.valueOf(g2.isActive()).compareTo(Boolean.valueOf(g1.isActive()));
            return i != 0 ? i : super.compare(g1, g2);
        }
    }

    /** Puts complete groups first, then orders by target name. */
    public static class CompleteComparator extends DefaultCoverageComparator {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(GroupImpl g1, GroupImpl g2) {
            // Same swap as in ActiveComparator, so complete groups come before incomplete ones.
            int i = Boolean.valueOf(g2.isComplete()).compareTo(Boolean.valueOf(g1.isComplete()));
            return i != 0 ? i : super.compare(g1, g2);
        }
    }
}
