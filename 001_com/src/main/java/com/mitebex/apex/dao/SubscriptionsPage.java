/*
 * Declares a mutable holder for one page of subscriptions: the subscriptions, their recipients and
 * two int counts, each set and read through paired setters and getters.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;

import java.util.List;

/**
 * One page of subscriptions with their recipients, the page count and the
 * total number of subscriptions.
 */
public interface SubscriptionsPage {

    List<Subscription> getSubscriptions();

    void setSubscriptions(List<Subscription> subscriptions);

    List<Recipient> getRecipients();

    void setRecipients(List<Recipient> recipients);

    int getNumberOfPages();

    void setNumberOfPages(int numberOfPages);

    int getNumberOfSubscriptions();

    void setNumberOfSubscriptions(int numberOfSubscriptions);
}
