/*
 * Carries a report's paging position between layers as three plain ints; nothing checks ranges or
 * consistency, so a start row beyond the total is stored as given.
 */
package com.quabelor.reb.helper.paging;

import java.io.Serializable;

/**
 * Paging state of a report: first row, page size and total rows.
 */
public class PageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int startRow;
    private int pageSize;
    private int totalRows;

    /**
     * All three values start at 0.
     */
    public PageInfo() {
    }

    public PageInfo(int startRow, int pageSize, int totalRows) {
        this.startRow = startRow;
        this.pageSize = pageSize;
        this.totalRows = totalRows;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    @Override
    public String toString() {
        // Produces text such as PageInfo[startRow=20, pageSize=10, totalRows=57], suited to
        // logging.
        return "PageInfo[startRow=" + startRow + ", pageSize=" + pageSize + ", totalRows=" + totalRows + "]";
    }
}
