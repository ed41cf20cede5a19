/*
 * Hibernate-backed store for person profiles, looked up by organisation id, name or uuid. Query
 * texts and parameter names are constants decoded once at class load. save inserts a profile that
 * has no stored copy under its uuid. Otherwise it deletes the sections, section items and
 * properties found in the stored copy but not in the incoming one, flushes, merges the incoming
 * object and returns the merged instance. The static flag is shared with PersonPropertyValueDAO:
 * while it is zero every removal loop runs to the end, and any other value makes them break after
 * the first element.
 */
package com.quabelor.reb.services.personprofile;

import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.personprofile.PersonProfileSection;
import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;
import com.quabelor.reb.services.properties.PropertyDAO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PersonProfileDAO extends HibernateDaoSupport {
    private static final String HQL_ACTIVE_PERSON_PROFILE_BY_ORG_ID = decode("");
    private static final String HQL_PERSON_PROFILE_BY_ORG_ID = decode("");
    private static final String HQL_GET_PERSON_PROFILE_BY_ORG_ID_AND_NAME = decode("");
    private static final String HQL_IS_PROFILE_ACTIVE = decode("");
    private static final String IS_PERSON_PROFILE_WITH_PROPERTY = decode("");
    private static final String DELETE_PROPERTY_VALUE_BY_PROPERTY_ID = decode("");
    /**
     * Parameter names and a message. By use: 0 is the null-check message, 1 the property uuid
     * list, 2 the organisation id, 3 the name and 4 the profile uuid.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };
    private PropertyDAO propertyDAO;

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Same position-cycled XOR as the other DAOs, with masks 58, 19, 31, 6 and 83. For
            // example, index 5 gives 5 % 5 = 0 and uses 58.
            switch (i % 5) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public PropertyDAO getPropertyDAO() {
        return propertyDAO;
    }

    public void setPropertyDAO(PropertyDAO propertyDAO) {
        this.propertyDAO = propertyDAO;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void deletePropertyValues(List<GwtFriendlyUuid> propertyUuids) {
        Query query = getSession().createQuery(DELETE_PROPERTY_VALUE_BY_PROPERTY_ID);
        // The whole list binds to one named parameter, so a single bulk update covers every given
        // property uuid.
        query.setParameterList(STRINGS[1], propertyUuids);
        query.executeUpdate();
    }

    public List<PersonProfile> retrievePersonProfilesByOrgId(long orgId) {
        Query query = getSession().createQuery(HQL_PERSON_PROFILE_BY_ORG_ID);
        query.setLong(STRINGS[2], orgId);
        return query.list();
    }

    public List<PersonProfile> retrieveActivePersonProfilesByOrgId(long orgId) {
        Query query = getSession().createQuery(HQL_ACTIVE_PERSON_PROFILE_BY_ORG_ID);
        query.setLong(STRINGS[2], orgId);
        return query.list();
    }


    public PersonProfile retrievePersonProfilesByOrgIdAndName(long orgId, String name) {
        Query query = getSession().createQuery(HQL_GET_PERSON_PROFILE_BY_ORG_ID_AND_NAME);
        query.setString(STRINGS[3], name);
        query.setLong(STRINGS[2], orgId);
        // uniqueResult returns null when no row matches and throws if more than one row matches.
        return (PersonProfile) query.uniqueResult();
    }

    public boolean isPersonProfileNameUnique(PersonProfile personProfile) {
        // Rejects a null profile before its organisation id and name are read.
        NullUtil.assertNotNull(personProfile, STRINGS[0]);
        boolean nameUnique = true;
        PersonProfile retrieved = retrievePersonProfilesByOrgIdAndName(personProfile.getOrgId(), personProfile.getName());
        // equals decides whether the match is the same profile. Re-saving profile A finds A itself
        // and stays unique. A different profile B with that name in the organisation makes the
        // result false. No match at all also yields true.
        if (retrieved != null && !retrieved.equals(personProfile)) {
            nameUnique = false;
        }
        return nameUnique;
    }

    public PersonProfile save(PersonProfile personProfile) {
        NullUtil.assertNotNull(personProfile, STRINGS[0]);
        // The stored copy looked up by uuid decides between insert and the prune-then-merge path.
        PersonProfile orig = getPersonProfileByUuid(personProfile.getUuid());
        if (orig == null) {
            getHibernateTemplate().save(personProfile);
            if (flag == 0) {
                return personProfile;
            }
        }

        // Removals act on the stored copy and are flushed before the merge, so the merge starts
        // from a graph that no longer holds the dropped children.
        removeDeletedItems(orig, personProfile);
        removeDeletedProperties(orig, personProfile);
        // merge copies state onto the persistent instance and returns that instance; the argument
        // itself does not become persistent.
        personProfile = getHibernateTemplate().merge(personProfile);


        return personProfile;
    }

    public static int flag;

    private void removeDeletedProperties(PersonProfile orig, PersonProfile modifiedObject) {
        // Set difference between stored and incoming properties. For example, stored {P1,P2,P3}
        // and incoming {P1,P3} leave {P2}, which propertyDAO deletes. Matching depends on Property
        // equals and hashCode.
        Set<Property> removedItems = new HashSet<Property>(orig.getProperties());
        removedItems.removeAll(modifiedObject.getProperties());

        for (Property p : removedItems) {
            propertyDAO.delete(p);
            if (flag != 0) {
                break;
            }
        }
    }

    private void removeDeletedItems(PersonProfile orig, PersonProfile modifiedObject) {
        List<PersonProfileSection> origSections = orig.getSections();
        List<PersonProfileSection> deletedSections = new ArrayList<PersonProfileSection>();
        if (!origSections.isEmpty()) {
            for (PersonProfileSection section : origSections) {
                // A section missing from the incoming profile is deleted and recorded. A section
                // still present keeps its row but has its removed items pruned.
                if (!modifiedObject.getSections().contains(section)) {
                    getHibernateTemplate().delete(section);
                    deletedSections.add(section);
                    if (flag != 0) {
                        removeDeletedSectionItems(modifiedObject, section);
                    }
                } else {
                    removeDeletedSectionItems(modifiedObject, section);
                }
                if (flag != 0) {
                    break;
                }
            }
            // Deleted sections are detached after the loop, not inside it, because changing
            // origSections during iteration would throw ConcurrentModificationException.
            if (!deletedSections.isEmpty()) {
                orig.removeAllSections(deletedSections);
            }
        }

        // Flushing writes the deletes to the database before save merges.
        getHibernateTemplate().flush();
    }


    private void removeDeletedSectionItems(PersonProfile modifiedObject, PersonProfileSection origSection) {

        List<PersonProfileSectionItem> deletedItems = new ArrayList<PersonProfileSectionItem>();
        for (PersonProfileSectionItem item : origSection.getItems()) {
            List<PersonProfileSection> modSections = modifiedObject.getSections();
            for (PersonProfileSection section : modSections) {
                // The condition reduces to: this incoming section equals origSection and no longer
                // holds the item. For example, stored S {I1,I2} and incoming S {I1} delete I2.
                if (!(!section.equals(origSection) || section.getItems().contains(item))) {
                    getHibernateTemplate().delete(item);
                    deletedItems.add(item);
                }
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }

        if (!deletedItems.isEmpty()) {
            // Removal waits until after the loop for the same reason as for sections.
            origSection.removeAllSectionItems(deletedItems);
        }
    }

    public PersonProfile getPersonProfileByUuid(GwtFriendlyUuid personUuid) {
        // get returns null when no row has this uuid, which save treats as a new profile.
        return getHibernateTemplate().get(PersonProfile.class, personUuid);
    }

    public void deletePersonProfileByUuid(GwtFriendlyUuid uuid) {
        PersonProfile personProfile = getPersonProfileByUuid(uuid);
        // An unknown uuid is a no-op.
        if (personProfile != null) {
            getHibernateTemplate().delete(personProfile);
        }
    }

    public boolean isPersonProfileActive(GwtFriendlyUuid profileUuid) {
        Query query = getSession().createQuery(HQL_IS_PROFILE_ACTIVE);
        // The uuid is converted to a BigInteger for binding. The profile counts as active when the
        // query returns at least one row.
        query.setBigInteger(STRINGS[4], GwtFriendlyUuidServerSideHelper.convertToBigInteger(profileUuid));
        return !query.list().isEmpty();
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean isPersonProfileWithProperty(Property property) {
        // Uses a named query from the mapping with positional parameter 0 bound to the property
        // id.
        Query query = getSession().getNamedQuery(IS_PERSON_PROFILE_WITH_PROPERTY);
        query.setParameter(0, property.getId());
        return !query.list().isEmpty();
    }
}
