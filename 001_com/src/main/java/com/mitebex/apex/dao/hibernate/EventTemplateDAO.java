/*
 * Declares persistence for event templates: adding, saving, loading by id, listing all or one
 * owner's, and deleting. It also returns a page of a person's scheduled messages for a repeat type
 * and checks a unique name against a template id and an owner id.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.search.PaginationSettings;

import java.util.List;

/**
 * Data access for the event templates of scheduled messages.
 */
public interface EventTemplateDAO {

    void addEventTemplate(EventTemplate eventTemplate);

    void deleteEventTemplate(EventTemplate eventTemplate);

    List<EventTemplate> getEventTemplates();

    EventTemplate getEventTemplateById(long eventId);

    List<EventTemplate> getEventTemplatesByOwner(Person person);

    void saveOrUpdate(EventTemplate eventToPersist);

    ScheduledMessagesPage getPageOfScheduledMessages(Person person, PaginationSettings paginationSettings,
            long repeatType);

    boolean checkIfTemplateNameExists(String uniqueName, Long eventId, Long ownerId);
}
