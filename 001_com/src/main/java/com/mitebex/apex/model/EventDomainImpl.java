/*
 * Keeps an event domain's settings and its links to predicates, scripts, responses, subscription
 * domains, message domains and custom messaging panels. Every collection starts empty, so add and
 * remove calls work on a new instance, and the setters replace collections wholesale. Predicates
 * live in one list, with a second list for the important ones. getRankedPredicates returns a
 * sorted copy rather than reordering the stored list.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Persistent event domain of an organization.
 */
public class EventDomainImpl implements EventDomain, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String description;
    private Organization organization;
    private String integrationVersion;
    /**
     * Insertion order is kept and duplicates are allowed, so adding the same predicate twice lists
     * it twice.
     */
    private Collection<Predicate> predicates = new ArrayList<Predicate>();
    /**
     * Subset of the predicates, filled only by addPredicate. setPredicates does not touch it, so
     * the two lists can drift apart when they are replaced separately.
     */
    private Collection<Predicate> importantPredicates = new ArrayList<Predicate>();
    private ScriptPackage scriptPackage;
    /**
     * Set separately from scriptPackage; neither setter changes the other.
     */
    private ScriptPackageVersion productionScriptPackageVersion;
    /**
     * A HashSet, so duplicates are judged by ResponseConfiguration's equals.
     */
    private Set<ResponseConfiguration> responseConfigurations = new HashSet<ResponseConfiguration>();
    private Collection<SubscriptionDomain> subscriptionDomains = new ArrayList<SubscriptionDomain>();
    private Collection<CustomMessagingPanel> customMessagingPanels = new ArrayList<CustomMessagingPanel>();
    private Collection<MessageDomain> messageDomains = new ArrayList<MessageDomain>();
    /**
     * Default and standard are separate flags; setting one leaves the other as it is.
     */
    private boolean defaultDomain;
    private boolean standardDomain;
    private boolean isDeleted;

    public EventDomainImpl() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getIntegrationVersion() {
        return integrationVersion;
    }

    public void setIntegrationVersion(String integrationVersion) {
        this.integrationVersion = integrationVersion;
    }

    public Collection<Predicate> getPredicates() {
        return predicates;
    }

    /**
     * Replaces the list itself, so the caller's collection becomes the stored one.
     */
    public void setPredicates(Collection<Predicate> predicates) {
        this.predicates = predicates;
    }

    /**
     * Adds a predicate to the domain; an important one is also kept among the important predicates.
     */
    public void addPredicate(Predicate predicate, boolean important) {
        // No check for duplicates or null; the predicate always goes into the main list, whatever
        // the flag.
        predicates.add(predicate);
        if (important) {
            importantPredicates.add(predicate);
        }
    }

    public Collection<Predicate> getImportantPredicates() {
        return importantPredicates;
    }

    public void setImportantPredicates(Collection<Predicate> importantPredicates) {
        this.importantPredicates = importantPredicates;
    }

    public Collection<Predicate> getRankedPredicates() {
        // Sorts a copy, so callers can reorder or change the result without touching the domain's
        // predicates.
        List<Predicate> ranked = new ArrayList<Predicate>(predicates);
        Collections.sort(ranked, new Comparator<Predicate>() {
            public int compare(Predicate a, Predicate b) {
                // Sorts ascending by ranking number. Collections.sort is stable, so equal rankings
                // keep their insertion order: rankings 3, 1, 3, 2 come out as 1, 2, 3, 3, with the
                // two 3s in their original order.
                return a.getRankingNumber() < b.getRankingNumber() ? -1
                        : (a.getRankingNumber() == b.getRankingNumber() ? 0 : 1);
            }
        });
        return ranked;
    }

    public ScriptPackageVersion getProductionScriptPackageVersion() {
        return productionScriptPackageVersion;
    }

    public void setProductionScriptPackageVersion(ScriptPackageVersion productionScriptPackageVersion) {
        this.productionScriptPackageVersion = productionScriptPackageVersion;
    }

    public ScriptPackage getScriptPackage() {
        return scriptPackage;
    }

    public String getScriptPackageName() {
        // Null when no script package is set.
        return scriptPackage == null ? null : scriptPackage.getName();
    }

    public void setScriptPackage(ScriptPackage scriptPackage) {
        this.scriptPackage = scriptPackage;
    }

    public Set<ResponseConfiguration> getResponseConfigurations() {
        return responseConfigurations;
    }

    public void setResponseConfigurations(Set<ResponseConfiguration> responseConfigurations) {
        this.responseConfigurations = responseConfigurations;
    }

    public Collection<SubscriptionDomain> getSubscriptionDomains() {
        return subscriptionDomains;
    }

    public void setSubscriptionDomains(Collection<SubscriptionDomain> subscriptionDomains) {
        this.subscriptionDomains = subscriptionDomains;
    }

    public void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        // As in the other remove methods, Collection.remove on the list drops only the first equal
        // entry and does nothing when the entry is absent.
        subscriptionDomains.remove(subscriptionDomain);
    }

    public Collection<CustomMessagingPanel> getCustomMessagingPanels() {
        return customMessagingPanels;
    }

    public void setCustomMessagingPanels(Collection<CustomMessagingPanel> customMessagingPanels) {
        this.customMessagingPanels = customMessagingPanels;
    }

    public void removeCustomMessagingPanel(CustomMessagingPanel panel) {
        customMessagingPanels.remove(panel);
    }

    public Collection<MessageDomain> getMessageDomains() {
        return messageDomains;
    }

    public void setMessageDomains(Collection<MessageDomain> messageDomains) {
        this.messageDomains = messageDomains;
    }

    public void removeMessageDomain(MessageDomain messageDomain) {
        messageDomains.remove(messageDomain);
    }

    public boolean isDefaultDomain() {
        return defaultDomain;
    }

    public void setDefaultDomain(boolean defaultDomain) {
        this.defaultDomain = defaultDomain;
    }

    public boolean isStandardDomain() {
        return standardDomain;
    }

    public void setStandardDomain(boolean standardDomain) {
        this.standardDomain = standardDomain;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }
}
