/*
 * Bean behind the voice message contract, adding the organization id and a setter for every field.
 * The four-argument constructor sets what identifies the recording and leaves the id at 0 and the
 * dependency unset, so the owner is attached afterwards through setDependencyType and
 * setDependencyId.
 */
package com.mitebex.apex.model.messaging;

import java.io.Serializable;

/**
 * A recorded voice message: the phrase that names its recording in an event domain and language of an organization,
 * and what it belongs to (its dependency).
 */
public class VoiceMessageImpl implements VoiceMessage, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String phrase;
    private long orgId;
    private String domain;
    private String language;
    /**
     * Held as a String, not the enum, so the class accepts any text; keeping it to a
     * VoiceMessageDependencyType name such as EVENT is up to callers.
     */
    private String dependencyType;
    /**
     * A primitive long, so an unset dependency reads as 0 rather than null.
     */
    private long dependencyId;

    /**
     * Used where every field is set afterwards through the setters; all strings start null and all
     * ids 0.
     */
    public VoiceMessageImpl() {
    }

    /**
     * @param phrase the phrase of the recording
     * @param orgId the organization
     * @param domain the event domain of the recording
     * @param language the language of the recording
     */
    public VoiceMessageImpl(String phrase, long orgId, String domain, String language) {
        // No argument is checked, so a null phrase, domain or language is stored as given.
        this.phrase = phrase;
        this.orgId = orgId;
        this.domain = domain;
        this.language = language;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return the kind of owner of this message, a {@link VoiceMessageDependencyType} name
     */
    public String getDependencyType() {
        return dependencyType;
    }

    public void setDependencyType(String dependencyType) {
        this.dependencyType = dependencyType;
    }

    /**
     * @return the id of the owner of this message
     */
    public long getDependencyId() {
        return dependencyId;
    }

    public void setDependencyId(long dependencyId) {
        this.dependencyId = dependencyId;
    }
}
