package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.scenario.RebScenario;

/**
 * Scenarios of message panels.
 */
public interface RebScenarioService {

    /** @return true when no other scenario of the panel has the same name */
    boolean isScenarioNameUnique(RebScenario scenario);

    /** Deletes the scenario values of properties that the panel no longer has. */
    void deleteOrphanesScenarioPropertyValues(long messagePanelId);
}
