/*
 * Contract for a person's sign-in record: the name and its lower-case form, the stored credential,
 * its type with native, LDAP and SSO checks, the last change time and the salt bytes.
 */
package com.mitebex.apex.model;

/**
 * The web sign-in credential of a person.
 */
public interface WebCredential {

    String getName();

    void setName(String name);

    String getNameLower();

    void setNameLower(String nameLower);

    String getCredential();

    void setCredential(String credential);

    void setType(CredentialType credentialType);

    boolean isNative();

    boolean isLDAP();

    boolean isSSO();

    CredentialType getType();

    java.util.Date getLastChangeTime();

    Person getPerson();

    byte[] getSaltBytes();
}
