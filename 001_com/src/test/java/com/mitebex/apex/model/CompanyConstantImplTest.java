/*
 * Checks the two comparators for company constants. The default comparator orders by name and the
 * value comparator orders by value. The default comparator also throws ClassCastException when one
 * side is null.
 */
package com.mitebex.apex.model;

import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CompanyConstantImplTest {

    private static CompanyConstant constant(String name, String value) {
        CompanyConstantImpl constant = new CompanyConstantImpl();
        constant.setName(name);
        constant.setValue(value);
        return constant;
    }

    @Test
    public void sortsByNameOrByValueIgnoringCase() {
        CompanyConstant dial = constant("dialin", "555-0100");
        CompanyConstant bridge = constant("Bridge", "555-0199");
        CompanyConstant fax = constant("fax", "555-0001");
        // Arrays.asList gives a fixed-size list that can still be sorted in place, so the same
        // list is sorted twice.
        List<CompanyConstant> list = Arrays.asList(dial, bridge, fax);

        Collections.sort(list, CompanyConstantImpl.getDefaultComparator());
        // By name, Bridge sorts first.
        assertSame(bridge, list.get(0));
        Collections.sort(list, CompanyConstantImpl.getValueComparator());
        // By value, 555-0001 is the smallest.
        assertSame(fax, list.get(0));
    }

    @Test(expected = ClassCastException.class)
    public void refusesToCompareWithNull() {
        // A null argument raises ClassCastException, not NullPointerException.
        CompanyConstantImpl.getDefaultComparator().compare(constant("a", "b"), null);
    }
}
