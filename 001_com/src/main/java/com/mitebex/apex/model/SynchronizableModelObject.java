/*
 * Contract for model objects kept in step with an outside system: the external key, whether that
 * system owns the object, when it last synced, and whether the object is new.
 */
package com.mitebex.apex.model;

import java.sql.Timestamp;

/**
 * A model object that may be owned and synchronized by an external system.
 */
public interface SynchronizableModelObject {

    String getExternalKey();

    void setExternalKey(String externalKey);

    boolean isExternallyOwned();

    void setExternallyOwned(boolean externallyOwned);

    Timestamp getLastSyncDate();

    void setLastSyncDate(Timestamp lastSyncDate);

    boolean isNew();
}
