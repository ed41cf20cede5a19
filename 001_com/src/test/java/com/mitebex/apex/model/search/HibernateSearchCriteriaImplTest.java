/*
 * Checks that a search criteria holder keeps track of the criteria added to it. It can find them
 * by id, by operator and by criterion type, tell whether any of them is displayable, and remove or
 * purge them. Each test builds a fresh holder, so no state passes from one test to the next.
 */
package com.mitebex.apex.model.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HibernateSearchCriteriaImplTest {

    /**
     * Builds a custom-field criterion whose value comes from its id: id 2 gives "v2". Every
     * criterion made here therefore has a non-null value, an operator and an id.
     */
    private static CustomFieldSearchCriterionImpl criterion(long id, SearchType operator) {
        CustomFieldSearchCriterionImpl criterion = new CustomFieldSearchCriterionImpl();
        criterion.setId(id);
        criterion.setOperator(operator);
        criterion.setValue("v" + id);
        return criterion;
    }

    @Test
    public void findsItsCriteriaByIdOperatorAndType() {
        HibernateSearchCriteriaImpl criteria = new HibernateSearchCriteriaImpl();
        assertFalse(criteria.hasCriterion());
        CustomFieldSearchCriterionImpl equals = criterion(1L, SearchType.EQUALS);
        // The FALSE criterion is the one expected to be not displayable. After the EQUALS one is
        // removed, hasDisplayableCriterion turns false even though this one is still held.
        CustomFieldSearchCriterionImpl hidden = criterion(2L, SearchType.FALSE);
        criteria.addSearchCriterion(equals);
        criteria.addSearchCriterion(hidden);

        assertTrue(criteria.hasCriterion());
        assertSame(hidden, criteria.getSearchCriterion(2L));
        assertTrue(criteria.containsCriterionWithOperator(SearchType.FALSE));
        assertEquals(1, criteria.getCriterionWithOperator(SearchType.EQUALS).size());
        assertTrue(criteria.hasDisplayableCriterion());
        assertTrue(criteria.containsCriterionOfType(SearchCriterionType.CUSTOM_FIELD));
        assertFalse(criteria.containsCriterionOfType(SearchCriterionType.SCENARIO_PREDICATE));

        criteria.removeSearchCriterion(equals);
        assertFalse(criteria.hasDisplayableCriterion());
        // Purging empties the holder, including the FALSE criterion that the removal above left in
        // place.
        criteria.purgeCriterion();
        assertFalse(criteria.hasCriterion());
    }

    @Test
    public void passesOverCriteriaWithoutAnOperator() {
        HibernateSearchCriteriaImpl criteria = new HibernateSearchCriteriaImpl();
        // Criteria built with no setters have no operator. The holder is expected to pass over
        // them without failing, both when matching an operator and when judging displayability.
        criteria.addSearchCriterion(new ScenarioPredicateSearchCriterionImpl());
        criteria.addSearchCriterion(new CustomFieldSearchCriterionImpl());
        assertFalse(criteria.containsCriterionWithOperator(SearchType.EQUALS));
        assertFalse(criteria.hasDisplayableCriterion());
    }
}
