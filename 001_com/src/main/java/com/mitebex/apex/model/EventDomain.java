/*
 * Declares an organization's event domain: its predicates with a ranked view, the script package
 * and its production version, and its response configurations. It also covers links to
 * subscription domains, message domains and custom messaging panels, and the default, standard and
 * deleted flags. EventDomainImpl keeps these as plain collections.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.scripts.ScriptPackage;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.Collection;
import java.util.Set;

/**
 * A domain of events of an organization: its predicates, scripts and settings.
 */
public interface EventDomain {

    long getId();

    String getName();

    String getDescription();

    void setDescription(String description);

    Organization getOrganization();

    String getIntegrationVersion();

    void setIntegrationVersion(String integrationVersion);

    Collection<Predicate> getPredicates();

    /** @return the predicates ordered by their ranking */
    Collection<Predicate> getRankedPredicates();

    ScriptPackageVersion getProductionScriptPackageVersion();

    String getScriptPackageName();

    void setScriptPackage(ScriptPackage scriptPackage);

    Set<ResponseConfiguration> getResponseConfigurations();

    Collection<SubscriptionDomain> getSubscriptionDomains();

    void removeCustomMessagingPanel(CustomMessagingPanel panel);

    /**
     * Default and standard are independent flags, each with its own getter.
     */
    boolean isDefaultDomain();

    void setDefaultDomain(boolean defaultDomain);

    boolean isStandardDomain();

    void setIsDeleted(boolean deleted);

    /**
     * Adds the predicate; EventDomainImpl also lists it among the important predicates when the
     * flag is true.
     */
    void addPredicate(Predicate predicate, boolean important);

    void setResponseConfigurations(Set<ResponseConfiguration> responseConfigurations);

    void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain);

    void removeMessageDomain(MessageDomain messageDomain);
}
