/*
 * Marks a web credential as NATIVE and keeps the set of its earlier values, recorded as
 * HistoricalCredential objects.
 */
package com.mitebex.apex.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A web credential checked by the application itself; it keeps the credentials it had before.
 */
public class NativeCredential extends WebCredentialImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty. Since HistoricalCredentialImpl keeps Object's equals, two snapshots of the
     * same value are both kept.
     */
    private Set<HistoricalCredential> historicalCredentials = new HashSet<HistoricalCredential>();

    public NativeCredential() {
    }

    public NativeCredential(Person person) {
        super(person);
    }

    /** @return NATIVE: the type is that of the class */
    @Override
    public CredentialType getType() {
        return CredentialType.NATIVE;
    }

    public Set<HistoricalCredential> getHistoricalCredentials() {
        return historicalCredentials;
    }

    public void setHistoricalCredentials(Set<HistoricalCredential> historicalCredentials) {
        this.historicalCredentials = historicalCredentials;
    }
}
