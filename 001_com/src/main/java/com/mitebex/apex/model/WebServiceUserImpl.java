/*
 * Holds a web service account as plain fields with getters and setters. It also supplies two
 * comparators that sort accounts by target name or by description, case-insensitively with nulls
 * first. Each call to a factory method returns a fresh comparator, and since they keep no state,
 * the instances are interchangeable.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Persistent web service user.
 */
public class WebServiceUserImpl implements WebServiceUser, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String targetName;

    private String description;

    private Organization organization;

    private String password;

    /**
     * The setter keeps the passed array itself and the getter hands the same array back, so
     * changes to either array show in this object.
     */
    private byte[] saltBytes;

    private boolean isDeleted;

    public WebServiceUserImpl() {
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public byte[] getSaltBytes() {
        return saltBytes;
    }

    public void setSaltBytes(byte[] saltBytes) {
        this.saltBytes = saltBytes;
    }

    /**
     * Readable only on this class, since the interface declares the setter but no getter.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return a comparator ordering web service users by target name, ignoring case
     */
    public static Comparator<WebServiceUser> getTargetNameComparator() {
        return new TargetNameComparator();
    }

    /**
     * @return a comparator ordering web service users by description, ignoring case
     */
    public static Comparator<WebServiceUser> getDescriptionComparator() {
        return new DescriptionComparator();
    }

    /**
     * Nulls sort first and two nulls are equal; for example, ("alpha", "Beta") gives a negative
     * value and ("x", null) gives 1.
     */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareToIgnoreCase(b);
    }

    /** Orders web service users by target name. */
    static class TargetNameComparator implements Comparator<WebServiceUser>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(WebServiceUser a, WebServiceUser b) {
            // Reads through the interface, so any WebServiceUser sorts, but a null user passed in
            // throws NullPointerException.
            return compareText(a.getTargetName(), b.getTargetName());
        }
    }

    /** Orders web service users by description. */
    static class DescriptionComparator implements Comparator<WebServiceUser>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(WebServiceUser a, WebServiceUser b) {
            return compareText(a.getDescription(), b.getDescription());
        }
    }
}
