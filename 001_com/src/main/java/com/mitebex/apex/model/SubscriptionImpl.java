/*
 * Holds one subscription's state as plain fields behind get/set pairs, so a persistence layer or
 * form binder can fill it field by field. The manager and recipient collections start as empty
 * lists, so a new instance can iterate and remove recipients without null checks until a setter
 * replaces them. Two shared comparators sort subscriptions either by name or by domain name and
 * then name. Both read names through helpers that only see SubscriptionImpl instances, so any
 * other Subscription implementation sorts as if its names were null.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.time.CoverageTimeframe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Persistent subscription: a named subscription of an owner to a
 * subscription domain, for a time frame, with the people who manage it.
 */
public class SubscriptionImpl implements Subscription, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both comparators keep no state, so one shared instance of each serves every caller of the
     * getters below.
     */
    private static final Comparator<Subscription> NAME_COMPARATOR = new SubscriptionNameComparator();

    private static final Comparator<Subscription> DOMAIN_COMPARATOR = new SubscriptionDomainComparator();

    private long id;
    private String name;
    private Person owner;
    private SubscriptionDomain subscriptionDomain;
    private CoverageTimeframe timeFrame;
    /**
     * The setters store the given collection itself, so a caller that passes a list and later
     * changes it changes the subscription too.
     */
    private Collection<Person> managers = new ArrayList<Person>();
    private Collection<Recipient> recipients = new ArrayList<Recipient>();
    private boolean isDeleted;

    public SubscriptionImpl() {
    }

    /**
     * @return a comparator that orders subscriptions by name, ignoring case
     */
    public static Comparator<Subscription> getSubscriptionNameComparator() {
        return NAME_COMPARATOR;
    }

    /**
     * @return a comparator that orders subscriptions by the name of their subscription domain
     */
    public static Comparator<Subscription> getSubscriptionDomainComparator() {
        return DOMAIN_COMPARATOR;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public SubscriptionDomain getSubscriptionDomain() {
        return subscriptionDomain;
    }

    public void setSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        this.subscriptionDomain = subscriptionDomain;
    }

    public CoverageTimeframe getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(CoverageTimeframe timeFrame) {
        this.timeFrame = timeFrame;
    }

    public Collection<Person> getManagers() {
        return managers;
    }

    public void setManagers(Collection<Person> managers) {
        this.managers = managers;
    }

    /**
     * @return the recipients the subscription notifies
     */
    public Collection<Recipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Collection<Recipient> recipients) {
        this.recipients = recipients;
    }

    /**
     * Removes the recipient with that id from the subscription.
     */
    public void removeRecipient(long recipientId) {
        // Walks the whole list instead of stopping at the first hit, so every recipient carrying
        // that id is removed; an id that matches nothing leaves the list unchanged.
        for (Iterator<Recipient> it = recipients.iterator(); it.hasNext();) {
            if (it.next().getId() == recipientId) {
                it.remove();
            }
        }
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    /**
     * Case-insensitive ordering with nulls first: two nulls are equal and a null sorts before any
     * string. For example, (null, "a") gives -1 and ("B", "a") gives a positive value.
     */
    private static int compareNames(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    /**
     * Only SubscriptionImpl exposes a name here; any other Subscription yields null and so sorts
     * first.
     */
    private static String nameOf(Subscription subscription) {
        return subscription instanceof SubscriptionImpl ? ((SubscriptionImpl) subscription).getName() : null;
    }

    /**
     * Null when the subscription is not a SubscriptionImpl or has no domain, so such subscriptions
     * group at the front.
     */
    private static String domainNameOf(Subscription subscription) {
        if (subscription instanceof SubscriptionImpl) {
            SubscriptionDomain domain = ((SubscriptionImpl) subscription).getSubscriptionDomain();
            return domain == null ? null : domain.getName();
        }
        return null;
    }

    /** Orders subscriptions by name. */
    public static class SubscriptionNameComparator implements Comparator<Subscription>, Serializable {

        private static final long serialVersionUID = 1L;

        public int compare(Subscription a, Subscription b) {
            return compareNames(nameOf(a), nameOf(b));
        }
    }

    /** Orders subscriptions by the name of their domain, then by name. */
    public static class SubscriptionDomainComparator implements Comparator<Subscription>, Serializable {

        private static final long serialVersionUID = 1L;

        public int compare(Subscription a, Subscription b) {
            // Domain names decide first. Only subscriptions whose domain names tie (including both
            // null) fall through to the subscription name; for example, domains "Ops" and "ops"
            // tie and the names break it.
            int result = compareNames(domainNameOf(a), domainNameOf(b));
            return result != 0 ? result : compareNames(nameOf(a), nameOf(b));
        }
    }
}
