package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EpicJob;

/**
 * Access to the EPIC data synchronization runs.
 */
public interface EpicJobService {

    /** @return the run in progress, or null */
    EpicJob getInProgressJob();
}
