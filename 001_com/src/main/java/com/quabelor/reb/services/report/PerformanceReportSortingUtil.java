/*
 * Turns a sortable field and a direction into an order clause that is appended to the report
 * query.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.helper.sorting.SortableField;
import com.quabelor.reb.services.group.GroupSortingUtil;

/**
 * Builds the ORDER BY part of the performance report query.
 */
public final class PerformanceReportSortingUtil {

    private PerformanceReportSortingUtil() {
    }

    /**
     * @param field the result column to sort on, or null for no ordering
     * @param ascending the direction
     * @return " order by " and the column with its direction; empty without a field
     * @throws IllegalArgumentException when the field name is not a column name
     */
    public static String buildOrderByClause(SortableField field, boolean ascending) {
        // A null field or field name yields an empty string, so no ordering is added.
        if (field == null || field.getFieldName() == null) {
            return "";
        }
        // The name passes through GroupSortingUtil.checkedName before it is joined into the SQL;
        // with ascending false the result is " order by ", then the checked name, then " desc".
        return " order by " + GroupSortingUtil.checkedName(field.getFieldName()) + (ascending ? " asc" : " desc");
    }
}
