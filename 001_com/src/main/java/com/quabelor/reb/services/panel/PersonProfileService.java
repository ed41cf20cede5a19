/*
 * Declares lookup, save and delete for person profiles. Profiles belong to an organization and are
 * listed by organization id, found by organization and name, or addressed by GwtFriendlyUuid.
 * Saving may fail with a ValidationException.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.List;

/**
 * Person profiles of an organization.
 */
public interface PersonProfileService {

    List<PersonProfile> retrievePersonProfilesByOrgId(long orgId);

    List<PersonProfile> retrieveActivePersonProfilesByOrgId(long orgId);

    PersonProfile retrievePersonProfilesByOrgIdAndName(long orgId, String name);

    boolean isPersonProfileNameUnique(PersonProfile personProfile);

    void save(PersonProfile personProfile) throws ValidationException;

    void deletePersonProfileByUuid(GwtFriendlyUuid uuid);

    PersonProfile getPersonProfileByUuid(GwtFriendlyUuid uuid);
}
