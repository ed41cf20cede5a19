/*
 * Declares the storage operations for external data locks, all scoped to an organization: listing,
 * lookup by name, a per-person override check, saving and removal.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

/**
 * Data access for the locks that keep externally managed data from being edited.
 */
public interface ExternalDataLockDAO {

    List<ExternalDataLock> getAllPersistedLocksForOrg(Organization organization);

    ExternalDataLock getPersistedLockByName(Organization organization, String name);

    /**
     * Tells whether the person holds an override on the given lock, as a plain yes or no answer.
     */
    boolean isPersonHasOverride(ExternalDataLock lock, Person person);

    void removeLock(ExternalDataLock lock);

    void saveOrUpdateLock(ExternalDataLock lock);
}
