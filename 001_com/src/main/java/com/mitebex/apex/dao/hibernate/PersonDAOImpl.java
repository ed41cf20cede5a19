/*
 * Loads a person by primary key through the Spring HibernateTemplate. Both custom attribute
 * searches return an empty collection without touching the database, whatever argument they get.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Hibernate access to people, with the lookups that the custom attribute and group DAOs make. No person holds
 * custom attributes in this model, so the attribute lookups find nobody. The other methods of the interface are
 * not implemented.
 */
public class PersonDAOImpl extends HibernateDaoSupport implements PersonDAO {

    @Override
    public Person getPerson(long personId) {
        // Loads through the PersonImpl mapping and narrows the result to the Person interface. It
        // gives null when no row has this id.
        return (Person) getHibernateTemplate().get(PersonImpl.class, Long.valueOf(personId));
    }

    @Override
    public Collection<Person> findPersonWithCustomAttribute(Attribute attribute) {
        // Returns a new ArrayList on every call, so a caller may add to its result without
        // affecting any other caller. The attribute is never read, so null is accepted.
        return new ArrayList<Person>();
    }

    @Override
    public Collection<Person> findPersonWithCustomAttributeId(String attributeId) {
        // The id form works the same way: the id is not read and no query runs.
        return new ArrayList<Person>();
    }

    @Override
    public Collection<Person> getPersons(Collection<String> ids) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Person getPersonByTargetNameInOrg(String targetName, long organizationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Person attachPerson(Person person) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveOrUpdatePerson(Person person) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String buildPerformanceReportHqlQuery() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Authentication authenticateWebUser(String username, String password, long organizationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Authentication authenticateWebUser(String username, String password, long organizationId,
            int expiredSessionInSec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Authentication authenticateSSOWebUser(String username, String password, String token,
            long organizationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Person authenticatePhoneUser(String username, String password, long organizationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Authentication authenticateSudoLogin(String username, String password, long organizationId,
            long sudoOrganizationId) {
        throw new UnsupportedOperationException();
    }
}
