/*
 * Read-only interface exposing the lock's organization, name, limitation text, and override
 * permission as a long.
 */
package com.mitebex.apex.model.datalock;

import com.mitebex.apex.model.location.Organization;

/**
 * A lock that stops changes to data an external system owns.
 */
public interface ExternalDataLock {

    Organization getOrganization();

    String getName();

    String getLimitation();

    long getOverridePermission();
}
