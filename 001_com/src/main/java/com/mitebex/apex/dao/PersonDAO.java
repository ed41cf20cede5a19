/*
 * Declares lookups of people by id, by id strings or by target name within an organization, and
 * saving. It also covers custom-attribute searches, a performance-report query string, and sign-in
 * checks for web, single sign-on, phone and sudo logins.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.Person;

import java.util.Collection;

/**
 * Data access for people: lookups, persistence and the checks made when a
 * person signs in.
 */
public interface PersonDAO {

    Person getPerson(long personId);

    Collection<Person> getPersons(Collection<String> ids);

    Person getPersonByTargetNameInOrg(String targetName, long organizationId);

    Person attachPerson(Person person);

    void saveOrUpdatePerson(Person person);

    Collection<Person> findPersonWithCustomAttribute(Attribute attribute);

    Collection<Person> findPersonWithCustomAttributeId(String attributeId);

    String buildPerformanceReportHqlQuery();

    Authentication authenticateWebUser(String username, String password, long organizationId);

    /**
     * Same as the overload above plus expiredSessionInSec, a time in seconds.
     */
    Authentication authenticateWebUser(String username, String password, long organizationId,
            int expiredSessionInSec);

    Authentication authenticateSSOWebUser(String username, String password, String token, long organizationId);

    /**
     * Returns a Person rather than an Authentication, unlike the web sign-in methods.
     */
    Person authenticatePhoneUser(String username, String password, long organizationId);

    /**
     * Takes two organization ids: the user's own organizationId and the sudoOrganizationId.
     */
    Authentication authenticateSudoLogin(String username, String password, long organizationId,
            long sudoOrganizationId);
}
