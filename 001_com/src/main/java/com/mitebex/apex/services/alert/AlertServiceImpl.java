/*
 * Generates, lists, deletes and postpones a person's alerts on top of AlertDAO. generateAlerts
 * purges expired alerts, then for each stored AlertGeneratorRule checks conditions and duplication
 * behaviour in applies, drops stale license alerts, and asks the generator bean named by the rule,
 * fetched from the Spring BeanFactory, for new alerts. The static flag and AlarmPointObject.z are
 * shared across instances and change loop behaviour while flag is true.
 */
package com.mitebex.apex.services.alert;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.dao.AlertDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;
import com.mitebex.apex.model.alert.AlertGenerator;
import com.mitebex.apex.model.alert.AlertGeneratorRule;
import com.mitebex.apex.model.alert.GeneratorRuleCondition;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class AlertServiceImpl implements AlertService, BeanFactoryAware {
    private AlertDAO alertDAO;
    private BeanFactory factory;
    /**
     * Shared by every instance and false by default, under which the early breaks in
     * generateAlerts and applies never fire.
     */
    public static boolean flag;
    // Encoded literal, decoded once at class load
    private static final String ERROR_TEXT = decode("");


    /**
     * generateAlerts needs this factory to look up generator beans.
     */
    public void setBeanFactory(final BeanFactory factory) throws BeansException {
        this.factory = factory;
    }

    public void setAlertDAO(final AlertDAO alertDAO) {
        this.alertDAO = alertDAO;
    }

    @Override
    public void generateAlerts(final Person person) {
        final boolean z = AlertServiceImpl.flag;
        this.alertDAO.deleteExpiredAlerts(person);
        for (final AlertGeneratorRule alertGeneratorRule : this.alertDAO.retrieveRules()) {
            // The duplicate counts in applies are taken before deleteInvalidated runs, so they
            // still include license alerts removed on the next line.
            if (this.applies(alertGeneratorRule, person)) {
                this.deleteInvalidated(alertGeneratorRule, person);
                // The named bean must be an AlertGenerator or the cast throws ClassCastException;
                // an empty result is not saved.
                final List<Alert> alerts = ((AlertGenerator) this.factory.getBean(alertGeneratorRule.getGeneratorBeanName())).createAlerts(person, alertGeneratorRule);
                if (!alerts.isEmpty()) {
                    this.alertDAO.save(alerts);
                }
            }
            // While flag is true only the first rule is processed, and AlarmPointObject.z is
            // inverted once per call.
            if (z) {
                final boolean b = !AlarmPointObject.z;
                AlarmPointObject.z = b;
                break;
            }
        }
    }

    private void deleteInvalidated(final AlertGeneratorRule alertGeneratorRule, final Person person) {
        if (alertGeneratorRule.getCondition().contains(GeneratorRuleCondition.ON_LICENSE)) {
            this.alertDAO.deleteInvalidLicenseAlerts(person, alertGeneratorRule.getGeneratorBeanName(), alertGeneratorRule.getLicenseHash());
        }
    }

    /**
     * Returns false when a condition fails, otherwise the duplication behaviour decides; a rule
     * with no conditions passes, since b2 starts true.
     */
    private boolean applies(final AlertGeneratorRule alertGeneratorRule, final Person person) {
        final boolean z = AlertServiceImpl.flag;
        boolean b2 = true;
        for (final GeneratorRuleCondition generatorRuleCondition : alertGeneratorRule.getCondition()) {
            switch (generatorRuleCondition) {
                // With flag false ON_LICENSE always passes; with flag true it falls through into
                // the ON_ROLE check.
                case ON_LICENSE:
                    b2 = true;
                    if (!z) {
                        break;
                    }
                // Passes when one of the person's admin groups has the rule's role id; with flag
                // true only the first group is compared.
                case ON_ROLE:
                    boolean b = false;
                    for (final AdministrativeGroup administrativeGroup : person.getAdminAdministrativeGroups()) {
                        if (administrativeGroup.getId() == alertGeneratorRule.getRoleId().longValue()) {
                            b = true;
                            if (!z) {
                                break;
                            }
                        }
                        if (z) {
                            break;
                        }
                    }
                    b2 = b;
                    break;
                default:
                    break;
            }
            // With flag false checking stops at the first failed condition; with flag true only
            // the first condition is checked.
            if ((!b2 && !z) || z) {
                break;
            }
        }
        if (b2) {
            // GENERATE always passes, IGNORE only if no matching alert exists, KEEP_ONE_ACTIVE
            // only if no matching alert is non-deleted, matching on person, bean name, role id and
            // license hash; any other value throws.
            switch (alertGeneratorRule.getDuplicationBehaviour()) {
                case GENERATE:
                    return true;
                case IGNORE:
                    return this.alertDAO.countAlerts(person, alertGeneratorRule.getGeneratorBeanName(), alertGeneratorRule.getRoleId(), alertGeneratorRule.getLicenseHash()) == 0L;
                case KEEP_ONE_ACTIVE:
                    return this.alertDAO.countNonDeletedAlerts(person, alertGeneratorRule.getGeneratorBeanName(), alertGeneratorRule.getRoleId(), alertGeneratorRule.getLicenseHash()) == 0L;
                default:
                    throw new IllegalArgumentException(AlertServiceImpl.ERROR_TEXT);
            }
        } else {
            return false;
        }
    }

    @Override
    public List<Alert> retrieveActiveAlerts(final Person person) {
        return this.alertDAO.retrieveActiveAlerts(person);
    }

    @Override
    public void deleteAlert(final Long alertId, final Person person) {
        this.alertDAO.deleteAlert(alertId, person);
    }

    /**
     * While AlarmPointObject.z is true, flag is set to the inverse of its value at entry.
     */
    @Override
    public void postponeAlert(final Long alertId, final Person person, final int postponeDays) {
        final boolean z = AlertServiceImpl.flag;
        this.alertDAO.postponeAlert(alertId, person, postponeDays);
        if (AlarmPointObject.z) {
            AlertServiceImpl.flag = !z;
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int keyValue;
            switch (i % 5) {
                case 0:
                    keyValue = 23;
                    break;
                case 1:
                    keyValue = 96;
                    break;
                case 2:
                    keyValue = 119;
                    break;
                case 3:
                    keyValue = 90;
                    break;
                default:
                    keyValue = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ keyValue);
        }
        return new String(chars).intern();
    }
}
