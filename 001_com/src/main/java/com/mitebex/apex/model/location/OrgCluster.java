/*
 * Serializable cluster record tying an id and a name to one Organization. It is a plain holder
 * with no checks, so any field may be left null or 0.
 */
package com.mitebex.apex.model.location;

/**
 * A cluster of nodes an organization is served by.
 */
public class OrgCluster implements Cluster, java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 0 until assigned; this class gives 0 no special meaning.
     */
    private long id;
    private Organization organization;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
