/*
 * Declares the persistence operations for team templates: loading by id, merging, saving and
 * deleting, counting all templates or one person's, and finding the templates a recipient belongs
 * to or removing the recipient from them. An owner's use of a template name can also be checked
 * against a given id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.TeamTemplate;

import java.util.List;

/**
 * Data access for team templates.
 */
public interface TeamTemplateDAO {

    TeamTemplate getTeamTemplate(long teamTemplateId);

    TeamTemplate mergeTeamTemplate(TeamTemplate teamTemplate);

    void saveOrUpdateTeamTemplate(TeamTemplate teamTemplate);

    void deleteTeamTemplate(TeamTemplate teamTemplate);

    int getTeamTemplateCount();

    int getTeamTemplateCount(Person user);

    void removeRecipientFromTeamTemplates(GroupableRecipient recipient);

    List<TeamTemplate> getTeamTemplates(GroupableRecipient recipient);

    boolean checkIfTeamTemplateNameInUse(long ownerId, String name, long id);
}
