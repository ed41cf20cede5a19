package com.quabelor.reb.helper.sorting;

/**
 * A column a list or report can be sorted on.
 */
public interface SortableField {

    /**
     * @return the name of the property (or result column) to sort on
     */
    String getFieldName();
}
