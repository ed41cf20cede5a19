/*
 * Looks up and stores external data locks through Hibernate: all locks of an organization, one
 * lock by name within an organization, and whether a person is an override target for a lock, plus
 * delete and save-or-update. The query texts and the names of their named parameters are string
 * constants decoded once when the class initializes. Each query binds its arguments by those
 * decoded names, so a query's placeholders and the matching QUERY_STRINGS entries must stay in
 * step.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.ExternalDataLockDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate implementation of ExternalDataLockDAO
 */
public class ExternalDataLockDAOImpl extends HibernateDaoSupport implements ExternalDataLockDAO {

    private static final String QUERY_ALL_EXTERNAL_LOCKS_IN_ORG = decode("");

    private static final String QUERY_EXTERNAL_LOCKS_IN_ORG_WITH_NAME = decode("");

    private static final String QUERY_PERSON_HAS_OVERRIDE = decode("");

    // Encoded query parameter names
    private static final String[] QUERY_STRINGS = {
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Reverses the XOR encoding applied to the string constants of this class.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 7 takes the key of case 2 (7 % 5 =
            // 2); XOR undoes itself, so applying the same keys again restores the input.
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded texts share one String object.
        return new String(chars).intern();
    }

    @SuppressWarnings("unchecked")
    public List<ExternalDataLock> getAllPersistedLocksForOrg(Organization organization) {

        final Query query = getSession().createQuery(QUERY_ALL_EXTERNAL_LOCKS_IN_ORG);

        query.setParameter(QUERY_STRINGS[0], organization);

        return query.list();
    }

    public ExternalDataLock getPersistedLockByName(Organization organization, String name) {

        final Query query = getSession().createQuery(QUERY_EXTERNAL_LOCKS_IN_ORG_WITH_NAME);

        query.setParameter(QUERY_STRINGS[1], name);
        query.setParameter(QUERY_STRINGS[0], organization);

        // Gives null when no lock matches; Hibernate throws if more than one row matches.
        return (ExternalDataLock) query.uniqueResult();
    }

    /**
     * Method checks if given person is a lock override target.
     *
     * Warning: Does not check if lock exists.
     *
     * @param lock              Data lock
     * @param person            Person
     * @return true if the query returns at least one row
     */
    @Override
    public boolean isPersonHasOverride(ExternalDataLock lock, Person person) {

        final Query query = getSession().createQuery(QUERY_PERSON_HAS_OVERRIDE);

        // A null person or lock fails here with a NullPointerException before any query runs.
        query.setParameter(QUERY_STRINGS[2], person.getTargetName());
        // The permission is bound as a Long so the parameter is passed to the query as a Long.
        query.setParameter(QUERY_STRINGS[3], Long.valueOf(lock.getOverridePermission()));

        return query.list().size() > 0;
    }

    public void removeLock(ExternalDataLock lock) {

        getHibernateTemplate().delete(lock);
    }

    public void saveOrUpdateLock(ExternalDataLock lock) {

        // Hibernate inserts a transient lock and updates a detached one.
        getHibernateTemplate().saveOrUpdate(lock);
    }
}
