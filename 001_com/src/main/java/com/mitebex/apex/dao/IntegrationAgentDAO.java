/*
 * Declares lookups of integration agents by id, by name, by company or all at once, plus a
 * name-existence check, registration updates, bulk deletion, and reading and saving the
 * access-control record.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.agent.integration.IntegrationAgent;
import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;

import java.util.Collection;
import java.util.List;

/**
 * Data access for integration agent registrations and their access control.
 */
public interface IntegrationAgentDAO {

    IntegrationAgent get(long id);

    IntegrationAgent get(String name);

    List<IntegrationAgent> getAllForCompany(String companyName);

    List<IntegrationAgent> getAll();

    List<String> getAllIds();

    void updateRegistration(String iaName, String userName);

    /**
     * The id is a boxed Long, so null is accepted here.
     */
    boolean checkIfIntegrationAgentNameExists(String name, Long id);

    /**
     * Overloaded: this form deletes the listed ids, while the no-argument form below takes no
     * filter.
     */
    void deleteAll(Collection<Long> ids);

    void deleteAll();

    IntegrationAgentAccessControl getIntegrationAgentAcssCtrl(long id);

    /**
     * Overload with no id, beside the lookup by id above.
     */
    IntegrationAgentAccessControl getIntegrationAgentAcssCtrl();

    void saveOrUpdateIntegrationAgentAcssCtrl( IntegrationAgentAccessControl integrationAgentAccessControl);

    int getNumberIntegrationAgents();
}
