/*
 * Carries which column a report is sorted on and whether the order is ascending; the column is
 * free text that this class never checks.
 */
package com.quabelor.reb.helper.sorting;

import java.io.Serializable;

/**
 * Sorting state of a report: the sorted column and the direction.
 */
public class SortingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String column;
    /**
     * Defaults to ascending, including for objects made with the no-argument constructor.
     */
    private boolean ascending = true;

    /**
     * Leaves the column null.
     */
    public SortingInfo() {
    }

    public SortingInfo(String column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public String toString() {
        return "SortingInfo[column=" + column + ", ascending=" + ascending + "]";
    }
}
