/*
 * Each test builds the query builder for WebServiceUserImpl, takes its query string as a baseline,
 * and checks whether later calls change that string or throw.
 */
package com.mitebex.apex.dao.hibernate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteriaContainerImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchType;

import org.junit.Test;

/**
 * The parts of the query builder that do not rest on the hidden query texts: the optional join, nested criteria
 * groups without criteria, and rejecting empty criteria.
 */
public class AlarmPointQueryBuilderTest {

    @Test
    public void theJoinIsAddedToTheBaseQuery() {
        AlarmPointQueryBuilder builder = new AlarmPointQueryBuilder(WebServiceUserImpl.class);
        builder.setJoin("join e.organization o");
        // Rebuilding the base query picks up the join set after construction; the base query also
        // names the entity's canonical class name.
        builder.initializeQueryString();
        assertTrue(builder.getQueryString().contains(WebServiceUserImpl.class.getCanonicalName()));
        assertTrue(builder.getQueryString().contains(" join e.organization o"));
    }

    @Test
    public void aNestedGroupWithoutCriteriaAddsNothing() {
        AlarmPointQueryBuilder builder = new AlarmPointQueryBuilder(WebServiceUserImpl.class);
        String baseQuery = builder.getQueryString();

        HibernateSearchCriteriaImpl criteria = new HibernateSearchCriteriaImpl();
        // Uses ALL logic with a single member: a nested container whose value is an empty criteria
        // set.
        criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        SearchCriteriaContainerImpl group = new SearchCriteriaContainerImpl();
        group.setValue(new HibernateSearchCriteriaImpl());
        criteria.addSearchCriterion(group);

        // The nested empty group yields an empty string, and and() then leaves the query exactly
        // as it was.
        assertEquals("", builder.appendCriteria(criteria));
        builder.and(criteria);
        assertEquals(baseQuery, builder.getQueryString());
    }

    @Test
    public void aCustomFieldCriterionIsLeftToTheCustomFieldClause() {
        AlarmPointQueryBuilder builder = new AlarmPointQueryBuilder(WebServiceUserImpl.class);
        String baseQuery = builder.getQueryString();

        HibernateSearchCriteriaImpl criteria = new HibernateSearchCriteriaImpl();
        CustomFieldSearchCriterionImpl shift = new CustomFieldSearchCriterionImpl();
        shift.setOperator(SearchType.EQUALS);
        shift.setValue("night");
        criteria.addSearchCriterion(shift);

        // When and() gets an alias, the custom-field criterion is kept out of the main clause and
        // the query stays unchanged.
        builder.and(criteria, "d");
        assertEquals(baseQuery, builder.getQueryString());
    }

    @Test(expected = AlarmPointInvalidArgumentException.class)
    public void emptyCriteriaAreRejected() {
        // A criteria set with no criterion at all makes and() throw.
        new AlarmPointQueryBuilder(WebServiceUserImpl.class).and(new HibernateSearchCriteriaImpl());
    }
}
