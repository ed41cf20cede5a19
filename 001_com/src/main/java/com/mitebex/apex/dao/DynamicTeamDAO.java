/*
 * Declares data access for dynamic teams: attach, persist, merge, saveOrUpdate and delete for
 * single teams. It also has lookups by id, organization, member and id list, filtering by search
 * criteria, and term matching that returns recipient descriptions.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.view.RecipientDescription;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Data access for dynamic teams.
 */
public interface DynamicTeamDAO {

    DynamicTeam attachDynamicTeam(DynamicTeam dynamicTeam);

    void persistDynamicTeam(DynamicTeam dynamicTeam);

    DynamicTeam getDynamicTeam(long dynamicTeamId);

    DynamicTeam mergeDynamicTeam(DynamicTeam dynamicteam);

    void deleteDynamicTeam(DynamicTeam dynamicteam);

    void saveOrUpdateDynamicTeam(DynamicTeam dynamicTeam);

    Collection<DynamicTeam> getDynamicTeams(Organization organization);

    Collection<DynamicTeam> getDynamicTeamMemberships(Person recipient);

    List<DynamicTeam> filterDynamicTeam(Organization organization, SearchCriteria criteria);

    int countWithMatchingTerm(Person user, String term);

    List<RecipientDescription> findWithMatchingTerm(Person user, String searchString, int numberOfResults);

    /**
     * Returns a DynamicTeamPage. longIds limits which teams are included, the Comparator and
     * direction string set the order, and the boolean count flag is passed to the page query.
     */
    DynamicTeamPage getPageofDynamicTeams(Person user, Organization organization, SearchCriteria searchCriteria,
            Collection<String> longIds, int pageNumber, int pageSize, Comparator<DynamicTeam> comparator,
            String direction, boolean count);

    Collection<DynamicTeam> getDynamicTeams(Collection<String> ids);
}
