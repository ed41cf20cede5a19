/*
 * Exposes a subscription's id, managers and time frame, and lets callers mark it deleted or drop a
 * recipient by id.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.time.CoverageTimeframe;
import java.util.Collection;

/**
 * A person's subscription to the events of a subscription domain.
 */
public interface Subscription {

    long getId();

    Collection<Person> getManagers();

    CoverageTimeframe getTimeFrame();

    void setIsDeleted(boolean deleted);

    /** Removes the recipient with the id from the subscription. */
    void removeRecipient(long recipientId);
}
