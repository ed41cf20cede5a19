/*
 * Serializable record of one import run, ordered by compareTo first by start time and then by id.
 */
package com.mitebex.apex.model.dataimport;

import java.util.Date;

/**
 * A data import run.
 */
public class ImportJob implements Comparable<ImportJob>, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private String fileName;
    private Date started;
    private JobState state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public JobState getState() {
        return state;
    }

    public void setState(JobState state) {
        this.state = state;
    }

    @Override
    public int compareTo(ImportJob other) {
        if (other == null) {
            return 1;
        }
        // A job without a start time sorts before one that has one, and a null argument sorts
        // before this job.
        if ((started == null) != (other.started == null)) {
            return started == null ? -1 : 1;
        }
        if (started != null && !started.equals(other.started)) {
            return started.compareTo(other.started);
        }
        // When start times are equal or both missing, the id decides: jobs 3 and 7 started
        // together order as 3 then 7, and 0 is returned only for equal ids.
        return Long.compare(id, other.id);
    }
}
