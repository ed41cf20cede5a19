package com.mitebex.apex.model.search;

import java.util.Comparator;

/**
 *This class contains the base pagination settings for search criteria, i.e. the current page being viewed,
 * how many records are on each page, and other settings used to sort the records.     
 */
@SuppressWarnings("serial")
public class PaginationSettings {

    //This is the page number the user is currently viewing, i.e. page 1, page 2, all the way up to the number of total pages
    private int currentPageNumber;

    //Indicates how many items are displayed in each page
    private int displayListSize;

    private String sortDirectionLabel;

    //You can add any kind of comparator for how to order objects here.  You will need to type cast since Objects are used instead of generics
    private Comparator<Object> comparator;

    public Comparator<Object> getComparator() {
        return comparator;
    }

    public void setComparator(Comparator<Object> comparator) {
        this.comparator = comparator;
    }

    public String getSortDirectionLabel() {
        return sortDirectionLabel;
    }

    public void setSortDirectionLabel(String sortDirectionLabel) {
        this.sortDirectionLabel = sortDirectionLabel;
    }

    public PaginationSettings() {
        setDisplayListSize(0);
        setCurrentPageNumber(0);
        setSortDirectionLabel(defaultSortDirectionLabel);
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(int pageNumber) {
        this.currentPageNumber = pageNumber;
    }

    public int getDisplayListSize() {
        return displayListSize;
    }

    public void setDisplayListSize(int displayListSize) {
        this.displayListSize = displayListSize;
    }

    private static final String defaultSortDirectionLabel = "";

}
