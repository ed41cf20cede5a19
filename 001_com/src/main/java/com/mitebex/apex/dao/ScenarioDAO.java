/*
 * Declares storage operations for scenarios and their parts. Scenarios, fast access and scheduled
 * scenarios, responses, predicates and file attachments each have attach or persist calls, and
 * scenarios are looked up by id, name, organization, message domain or recipient. Lists built for
 * a person come back as ScenarioListItem views, while organization, domain and recipient lookups
 * return full Scenario objects.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.FastAccessScenario;
import com.mitebex.apex.model.messaging.FileAttachment;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioRecipient;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScheduledScenario;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.view.ScenarioListItem;

import java.util.List;

/**
 * Data access for scenarios.
 */
public interface ScenarioDAO {

    /**
     * Returns a Scenario, but the signature doesn't promise it is the argument, so continue with
     * the returned object.
     */
    Scenario attachScenario(Scenario scenario);

    void deleteScenario(Scenario scenario);

    void deleteScheduledScenario(ScheduledScenario ss);

    List<Scenario> getIgnoreVisibilityScenariosByOrganization(Organization organization);

    List<Scenario> getScenariosByMessageDomain(MessageDomain md);

    Scenario getScenarioById(long scenarioId);

    Scenario getScenarioByName(Organization org, String scenarioName);

    List<ScenarioListItem> getFavouriteScenarios(Person person);

    List<ScenarioListItem> getScenariosViewableBy(Person person);

    List<Scenario> getScenariosByRecipient(GroupableRecipient recipient);

    List<ScenarioListItem> findScenarios(Person person, SearchCriteria searchCriteria);

    void persistScenario(Scenario scenario);

    FastAccessScenario attachFastAccessScenario(FastAccessScenario fs);

    ScenarioResponse attachScenarioResponse(ScenarioResponse scenarioResponse);

    ScenarioPredicate attachScenarioPredicate(ScenarioPredicate sp);

    List<FastAccessScenario> getFastAccessScenarios(Person person);

    void persistFastAccessScenario(FastAccessScenario fas);

    ScheduledScenario attachScheduledScenario(ScheduledScenario scenario);

    void persistScheduledScenario(ScheduledScenario scenario);

    /**
     * Takes just the recipient, with no scenario argument.
     */
    void removeRecipientFromScenario(GroupableRecipient recipient);

    FileAttachment attachFile(FileAttachment fa);

    /**
     * Attachments are read and removed by primitive long ids here, while attachFile takes and
     * returns the FileAttachment object.
     */
    List<FileAttachment> getAttachments(long scenarioId);

    void removeAttachment(long attachmentId);

    FileAttachment getAttachment(long fileId);

    List<ScenarioRecipient> getRecipients(long scenarioID);

    /**
     * Returns a boxed Integer, so unboxing a null result throws NullPointerException.
     */
    Integer getAdditionalFillCount(long scenarioID);
}
