/*
 * Runs the alert queries through the current Hibernate session: HQL bulk deletes for expired and
 * other-licence alerts, an HQL list of the alerts now due, and Criteria counts built by alertsOf.
 * Deleting and postponing change an alert loaded through alertOf, which matches both id and
 * person, so one person's calls never reach another person's alerts.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.AlertDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.alert.Alert;
import com.mitebex.apex.model.alert.AlertGeneratorRule;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate storage of the alerts shown to a person and of the rules that generate them. An alert the person
 * deletes is kept, marked deleted, so that the rules can tell it was there; expired alerts and those of an earlier
 * licence are removed.
 */
public class AlertDAOImpl extends HibernateDaoSupport implements AlertDAO {

    /**
     * An alert with a null expirationDate never satisfies the comparison, so alerts without an
     * expiry are kept.
     */
    private static final String DELETE_EXPIRED =
            "delete from Alert a where a.personId = :personId and a.expirationDate < :now";
    /**
     * The explicit null test is needed because comparing a null licenseHash with <> is unknown
     * rather than true, so such rows would otherwise survive.
     */
    private static final String DELETE_OTHER_LICENSE =
            "delete from Alert a where a.personId = :personId and a.generatorBeanName = :generatorBeanName"
            + " and (a.licenseHash is null or a.licenseHash <> :licenseHash)";
    /**
     * Due means not marked deleted, with any postponement already reached and no expiry passed;
     * both date tests treat null as unbounded.
     */
    private static final String ACTIVE_ALERTS = "from Alert a where a.personId = :personId and a.deleted = false"
            + " and (a.postponedUntil is null or a.postponedUntil <= :now)"
            + " and (a.expirationDate is null or a.expirationDate >= :now) order by a.creationDate";
    private static final String ALERT_OF_PERSON = "from Alert a where a.id = :id and a.personId = :personId";

    @Override
    public void deleteExpiredAlerts(Person person) {
        getSession().createQuery(DELETE_EXPIRED).setLong("personId", person.getId())
                .setTimestamp("now", new Date()).executeUpdate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<AlertGeneratorRule> retrieveRules() {
        return getSession().createCriteria(AlertGeneratorRule.class).list();
    }

    @Override
    public void save(List<Alert> alerts) {
        getHibernateTemplate().saveOrUpdateAll(alerts);
    }

    @Override
    public void deleteInvalidLicenseAlerts(Person person, String generatorBeanName, String licenseHash) {
        getSession().createQuery(DELETE_OTHER_LICENSE).setLong("personId", person.getId())
                .setString("generatorBeanName", generatorBeanName).setString("licenseHash", licenseHash)
                .executeUpdate();
    }

    /**
     * Alerts marked deleted are counted too, so a rule can see that an alert existed after the
     * person removed it.
     */
    @Override
    public long countAlerts(Person person, String generatorBeanName, Long roleId, String licenseHash) {
        return count(alertsOf(person, generatorBeanName, roleId, licenseHash));
    }

    /**
     * Same match as countAlerts plus deleted = false, so only alerts still visible are counted.
     */
    @Override
    public long countNonDeletedAlerts(Person person, String generatorBeanName, Long roleId, String licenseHash) {
        return count(alertsOf(person, generatorBeanName, roleId, licenseHash).add(Restrictions.eq("deleted", false)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Alert> retrieveActiveAlerts(Person person) {
        return getSession().createQuery(ACTIVE_ALERTS).setLong("personId", person.getId())
                .setTimestamp("now", new Date()).list();
    }

    /**
     * Only flags the loaded alert; the change reaches the database when Hibernate flushes the
     * session, and an unknown id or another person's alert is ignored.
     */
    @Override
    public void deleteAlert(Long alertId, Person person) {
        Alert alert = alertOf(alertId, person);
        if (alert != null) {
            alert.setDeleted(true);
        }
    }

    @Override
    public void postponeAlert(Long alertId, Person person, int postponeDays) {
        Alert alert = alertOf(alertId, person);
        if (alert != null) {
            Calendar until = Calendar.getInstance();
            // Adds whole calendar days to the current time, e.g. 3 at 10:00 gives 10:00 three days
            // later; a negative count moves the date into the past.
            until.add(Calendar.DAY_OF_MONTH, postponeDays);
            alert.setPostponedUntil(until.getTime());
        }
    }

    private Alert alertOf(Long alertId, Person person) {
        // longValue() makes a null id throw NullPointerException; the person condition makes
        // uniqueResult return null for another person's alert.
        return (Alert) getSession().createQuery(ALERT_OF_PERSON).setLong("id", alertId.longValue())
                .setLong("personId", person.getId()).uniqueResult();
    }

    /** The person's alerts of the generator, role and licence; a null role or licence matches only null. */
    private Criteria alertsOf(Person person, String generatorBeanName, Long roleId, String licenseHash) {
        return getSession().createCriteria(Alert.class)
                .add(Restrictions.eq("personId", person.getId()))
                .add(Restrictions.eq("generatorBeanName", generatorBeanName))
                .add(roleId == null ? Restrictions.isNull("roleId") : Restrictions.eq("roleId", roleId))
                .add(licenseHash == null ? Restrictions.isNull("licenseHash")
                        : Restrictions.eq("licenseHash", licenseHash));
    }

    private static long count(Criteria criteria) {
        // rowCount is cast to Number rather than to a concrete type before converting.
        return ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
    }
}
