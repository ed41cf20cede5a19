/*
 * Serializable record tying an Organization to one TimeZone of this package, with a free-text
 * description beside it.
 */
package com.mitebex.apex.model.location;

/**
 * A time zone an organization uses.
 */
public class OrgTimeZone implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private Organization organization;
    private String description;
    /**
     * The package's own TimeZone type, not java.util.TimeZone; it resolves its id through the Java
     * zone table.
     */
    private TimeZone timeZone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
