/*
 * Turns a sortable field and a direction into a clause ready to append to a query, letting only
 * dotted identifier paths through.
 */
package com.quabelor.reb.services.group;

import com.quabelor.reb.helper.sorting.SortableField;

/**
 * Builds the ORDER BY part of the groups list query.
 */
public final class GroupSortingUtil {

    private GroupSortingUtil() {
    }

    /**
     * @param field the field to sort on, or null for no ordering
     * @param ascending the direction
     * @return " order by " and the field with its direction; empty without a field
     * @throws IllegalArgumentException when the field name is not a property path
     */
    public static String buildOrderByClause(SortableField field, boolean ascending) {
        // A field whose name is null is treated like no field.
        if (field == null || field.getFieldName() == null) {
            return "";
        }
        // The leading space lets the clause be appended directly; owner.name with ascending false
        // gives " order by owner.name desc".
        return " order by " + checkedName(field.getFieldName()) + (ascending ? " asc" : " desc");
    }

    /**
     * @return the name when it is a property path (names separated by dots)
     * @throws IllegalArgumentException otherwise, so that no other text reaches a query
     */
    public static String checkedName(String name) {
        // Each segment starts with a letter or underscore, so "a.b_1" passes while "a..b", "1a" or
        // any name with a space fails.
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*")) {
            throw new IllegalArgumentException(name);
        }
        return name;
    }
}
