/*
 * Serializable record linking an Organization to one language by its code and display name, with
 * no validation of either.
 */
package com.mitebex.apex.model.location;

/**
 * A language an organization uses.
 */
public class OrgLanguage implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private long id;
    private Organization organization;
    /**
     * Stored exactly as given; nothing here checks its format or case, so two entries may differ
     * only in case.
     */
    private String code;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
