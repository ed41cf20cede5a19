/*
 * Mutable bean that carries one page of alerts together with totals for the whole result. Nothing
 * ties the totals to the item list, so whoever fills the page must set all three to agree.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.model.notifications.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of alerts with the page and item totals of the whole report.
 */
public class AlertPage {

    /**
     * Stays 0 until set.
     */
    private int totalNumberOfPages;

    private int totalNumberOfItems;

    /**
     * Starts as an empty list, so an unfilled page yields no items rather than null; setItems
     * stores whatever it is given, including null.
     */
    private List<Alert> items = new ArrayList<Alert>();

    public AlertPage() {
    }

    public int getTotalNumberOfPages() {
        return totalNumberOfPages;
    }

    public void setTotalNumberOfPages(int totalNumberOfPages) {
        this.totalNumberOfPages = totalNumberOfPages;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public List<Alert> getItems() {
        return items;
    }

    public void setItems(List<Alert> items) {
        this.items = items;
    }
}
