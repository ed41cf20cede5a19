package com.quabelor.reb.services.activityupdates;

/**
 * Activity updates of sent messages.
 */
public interface ActivityUpdatesService {
}
