/*
 * Stores one replacement record as plain bean properties without checks: any field may be null,
 * and the two dates are not compared with each other. isActiveAt holds the only logic and reads
 * the dates as a half-open window.
 */
package com.mitebex.apex.model.vacationReplacements;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.time.Group;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistent replacement of a person on vacation: who takes the person's
 * place in a group's schedules, and from when to when.
 */
public class CoverageVacationReplacement implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive long, so a record whose id was never set reads 0.
     */
    private long id;
    private Person vacationer;
    private Person replacement;
    private Group coverage;
    private Date startDate;
    private Date endDate;

    public CoverageVacationReplacement() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Person getVacationer() {
        return vacationer;
    }

    public void setVacationer(Person vacationer) {
        this.vacationer = vacationer;
    }

    public Person getReplacement() {
        return replacement;
    }

    public void setReplacement(Person replacement) {
        this.replacement = replacement;
    }

    /**
     * @return the group the replacement applies to, or null for all groups of the vacationer
     */
    public Group getCoverage() {
        return coverage;
    }

    public void setCoverage(Group coverage) {
        this.coverage = coverage;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @return true when the replacement applies at the given time
     */
    public boolean isActiveAt(Date date) {
        // The start is inclusive, the end exclusive, and a null bound means no limit: with start
        // 09:00 and end 17:00 on the same day, 09:00 and 16:59 are active and 17:00 is not. A null
        // date throws NullPointerException only when a bound is set; with both bounds null the
        // result is true.
        return (startDate == null || !date.before(startDate)) && (endDate == null || date.before(endDate));
    }
}
