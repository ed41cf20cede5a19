/*
 * Shared state of a person's sign-in credentials: the owner, the last change time, the credential
 * type, a modified flag and the salt bytes. The credential itself comes from subclasses; this
 * class only holds the fields and sets none of them but the person.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * Base of the sign-in credentials of a person.
 */
public abstract class CredentialImpl extends AlarmPointModelObject {

    private static final long serialVersionUID = 1L;
    private Person person;
    private Date lastChangeTime;
    private CredentialType type;
    /**
     * False until set; nothing here changes it when the other setters run, so callers mark changes
     * themselves.
     */
    private boolean modified;

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Date getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(Date lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }

    public CredentialType getType() {
        return type;
    }

    public void setType(CredentialType type) {
        this.type = type;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public CredentialImpl() {
    }

    public CredentialImpl(Person person) {
        this.person = person;
    }

    private byte[] saltBytes;

    /** @return the salt the credential is hashed with */
    public byte[] getSaltBytes() {
        // The array is stored and returned as it is, so a change made through either reference
        // shows in the credential.
        return saltBytes;
    }
    public void setSaltBytes(byte[] saltBytes) {
        this.saltBytes = saltBytes;
    }
}
