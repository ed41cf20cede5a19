/*
 * Serializable bean for one alert, tied to a person by personId. It carries the generatorBeanName,
 * roleId and licenseHash fields that AlertGeneratorRule also has. The rule's ON_ROLE and
 * ON_LICENSE conditions and its duplication behaviour are stated in terms of these values. Three
 * dates track the alert: when it was created, an optional date it is postponed until, and when it
 * expires. Removal is recorded by a flag rather than by dropping the record.
 */
package com.mitebex.apex.model.alert;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert shown to a person, created by the generator bean of an alert generator rule.
 */
public class Alert implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long personId;
    private String generatorBeanName;
    /**
     * Long rather than long, so an alert can carry no role at all; personId, in contrast, always
     * has a value, 0 by default.
     */
    private Long roleId;
    private String licenseHash;
    private Date creationDate;
    private Date postponedUntil;
    private Date expirationDate;
    /**
     * KEEP_ONE_ACTIVE in AlertGeneratorRule counts only alerts whose flag is false, while IGNORE
     * counts deleted ones too.
     */
    private boolean deleted;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public String getGeneratorBeanName() {
        return generatorBeanName;
    }

    public void setGeneratorBeanName(String generatorBeanName) {
        this.generatorBeanName = generatorBeanName;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getLicenseHash() {
        return licenseHash;
    }

    public void setLicenseHash(String licenseHash) {
        this.licenseHash = licenseHash;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getPostponedUntil() {
        return postponedUntil;
    }

    public void setPostponedUntil(Date postponedUntil) {
        this.postponedUntil = postponedUntil;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
