/*
 * People are read by id or by target name within an organization id. The counts come either per
 * Organization or across the whole system.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import java.util.Collection;
import java.util.List;

/**
 * People, their devices and the counts the licence checks need.
 */
public interface PersonService {

    Person getPerson(long id);

    Person getPersonByTargetNameInOrg(String targetName, long orgId);

    Collection<Device> getDevicesIOwn(Person person);

    /**
     * Takes a raw List, so the element type is not checked at compile time.
     */
    List<String> getPersonTargetNamesBySiteIds(List siteIds);

    int getActivePersonCountByOrg(Organization organization);

    int getSystemActivePersonCount();

    /** @return true when the system runs merged accounts */
    boolean isMergedAccount();

    int getNumberOfMobileGatewayUsersByOrg(Organization organization);

    /**
     * Adds a long person id to the organization argument of the count above.
     */
    int getNumberOfMobileGatewayUsersExcluseUserByOrg(long personId, Organization organization);
}
