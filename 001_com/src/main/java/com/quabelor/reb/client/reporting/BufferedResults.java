/*
 * Carries one page of a long result list: the rows beginning at startIndex, the page size asked
 * for and the total number of rows.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One buffer of the results of a long list: the results from a start index,
 * the buffer size asked for and the total number of results.
 *
 * @param <T> the type of the results
 */
public class BufferedResults<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Read by report code as a guard; stays false. */
    public static boolean z;

    /**
     * Starts empty, so a new buffer reads as zero results rather than null.
     */
    private List<T> results = new ArrayList<T>();

    private int startIndex;

    private int bufferSize;

    /**
     * A long, unlike the int index and size; for example, rows 100 to 149 of 5000 have startIndex
     * 100, bufferSize 50 and totalSize 5000.
     */
    private long totalSize;

    public BufferedResults() {
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
