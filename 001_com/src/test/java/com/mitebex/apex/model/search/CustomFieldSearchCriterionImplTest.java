/*
 * Tests how CustomFieldSearchCriterionImpl matches a stored CustomValueImpl under each search
 * operator, and how the FALSE operator behaves when it has no value.
 */
package com.mitebex.apex.model.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.CustomValueImpl;

import org.junit.Test;

public class CustomFieldSearchCriterionImplTest {

    private static CustomFieldSearchCriterionImpl criterion(SearchType operator, Object value) {
        CustomFieldSearchCriterionImpl criterion = new CustomFieldSearchCriterionImpl();
        criterion.setOperator(operator);
        criterion.setValue(value);
        return criterion;
    }

    private static CustomValueImpl stored(String value) {
        CustomValueImpl stored = new CustomValueImpl();
        stored.setValue(value);
        return stored;
    }

    @Test
    public void matchesStoredValuesByItsOperator() {
        assertEquals(SearchCriterionType.CUSTOM_FIELD, criterion(SearchType.EQUALS, "x").getSearchCriterionType());
        // EQUALS ignores case, BEGINS_WITH matches a prefix, and CONTAINS fails for a letter the
        // value does not hold.
        assertTrue(criterion(SearchType.EQUALS, "Toronto").matchesValue(stored("toronto")));
        assertTrue(criterion(SearchType.BEGINS_WITH, "Tor").matchesValue(stored("Toronto")));
        assertFalse(criterion(SearchType.CONTAINS, "x").matchesValue(stored("Toronto")));
        // GREATER_THAN matches because 10 exceeds 9 as a number, even though "10" sorts before "9"
        // as text, so this operator compares numerically.
        assertTrue(criterion(SearchType.GREATER_THAN, "9").matchesValue(stored("10")));
        // A null stored value does not match EQUALS.
        assertFalse(criterion(SearchType.EQUALS, "Toronto").matchesValue(null));
    }

    @Test
    public void treatsAMissingValueAsFalse() {
        // With FALSE and no value, the string value reads false, a null stored value matches, and
        // the operator is not displayable.
        CustomFieldSearchCriterionImpl isFalse = criterion(SearchType.FALSE, null);
        assertEquals("false", isFalse.getStringValue());
        assertTrue(isFalse.matchesValue(null));
        assertFalse(isFalse.hasDisplayableOperator());
    }
}
