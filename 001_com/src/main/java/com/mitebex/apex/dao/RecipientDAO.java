/*
 * Declares lookups of recipients by target name, globally or within an organization, by id, and by
 * kind (device, group, group team), along with name checks, merge and save. It also narrows a
 * general Recipient to Person, Device, Group or DynamicTeam.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.Group;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Data access for recipients (persons, devices, groups, teams).
 */
public interface RecipientDAO {

    Recipient findRecipient(String targetName);

    /**
     * findRecipientInOrg and findRecipient(Organization, String) take the same arguments but are
     * separate methods, so choose by name, not by signature.
     */
    Recipient findRecipientInOrg(Organization org, String targetName);

    Recipient findRecipient(Organization org, String targetName);

    Recipient findRecipientDevice(Organization org, String targetName);

    /**
     * Takes a set of target names for one organization and returns names as a list.
     */
    List<String> findRecipientNames(Organization org, Set<String> targetNames);

    List<Recipient> getRecipientsByIds(Collection<Long> recipientIds);

    Recipient findGroupRecipient(Organization org, String targetName);

    /**
     * The id argument is a String, unlike the long ids used by getRecipient.
     */
    boolean isGroupTargetNameInUse(Organization org, String targetName, String id);

    Recipient findGroupTeamRecipient(Organization org, String targetName);

    RecipientCategory findRecipientType(String targetName);

    Recipient getRecipient(long recipientID);

    Recipient mergeRecipient(Recipient recipient);

    void saveOrUpdateRecipient(Recipient r);

    /**
     * Overloaded for a long id here and a String id below.
     */
    GroupableRecipient getGroupableRecipient(long id);

    GroupableRecipient getGroupableRecipient(String id);

    GroupableRecipient mergeGroupableRecipient(Recipient r);

    Collection<GroupableRecipient> getGroupableRecipients(Collection<String> names);

    /**
     * Each cast method takes a general Recipient and returns one subtype.
     */
    Person castToPerson(Recipient r);

    Device castToDevice(Recipient r);

    Group castToGroup(Recipient r);

    DynamicTeam castToDynamicTeam(Recipient r);
}
