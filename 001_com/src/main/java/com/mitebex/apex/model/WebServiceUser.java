/*
 * Contract for a web service account: its id, target name, description, organization, stored
 * password with its salt, and a deletion flag that this contract lets callers set but not read.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

/**
 * A user that signs in to the web services with a name and a password.
 */
public interface WebServiceUser {

    long getId();

    String getTargetName();

    String getDescription();

    Organization getOrganization();

    /**
     * @return the encrypted password
     */
    String getPassword();

    /**
     * @return the salt the password was encrypted with
     */
    byte[] getSaltBytes();

    void setIsDeleted(boolean isDeleted);
}
