/*
 * Storage contract for alerts, scoped per person. Alerts are saved in batches, read while active,
 * deleted, postponed by a number of days, or counted. License alerts are keyed by generator bean
 * name and license hash, and generator rules are read all at once.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;
import com.mitebex.apex.model.alert.AlertGeneratorRule;

import java.util.Collection;
import java.util.List;

/**
 * Storage of the alerts and of the alert generator rules.
 */
public interface AlertDAO {

    void deleteExpiredAlerts(Person person);

    Collection<AlertGeneratorRule> retrieveRules();

    void save(List<Alert> alerts);

    void deleteInvalidLicenseAlerts(Person person, String generatorBeanName, String licenseHash);

    long countAlerts(Person person, String generatorBeanName, Long roleId, String licenseHash);

    long countNonDeletedAlerts(Person person, String generatorBeanName, Long roleId, String licenseHash);

    List<Alert> retrieveActiveAlerts(Person person);

    void deleteAlert(Long alertId, Person person);

    void postponeAlert(Long alertId, Person person, int postponeDays);
}
