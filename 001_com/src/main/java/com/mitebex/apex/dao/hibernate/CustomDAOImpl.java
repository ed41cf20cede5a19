/*
 * Reads and writes custom fields, custom attribute categories with their attributes, custom
 * values, custom messaging panels and custom pages through Hibernate, mostly scoped to one
 * organization or to a person's administrative groups. Lookups run HQL strings from static
 * constants, binding named parameters whose names come from the shared strings table, while
 * single-row loads by id go through HibernateTemplate.get and return null when no row exists.
 * Attribute changes are made on a category's attribute collection, after which the category itself
 * is saved. Removal paths ask the injected PersonDAO, and for bulk removal a count of search
 * criteria, whether an attribute is still in use before deleting it. All query text and parameter
 * names are set once in the static initializer through decode.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.AttributeImpl;
import com.mitebex.apex.attributes.CustomAttributeCategory;
import com.mitebex.apex.attributes.CustomAttributeCategoryImpl;
import com.mitebex.apex.dao.CustomDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.CustomFieldImpl;
import com.mitebex.apex.model.CustomPage;
import com.mitebex.apex.model.CustomPageImpl;
import com.mitebex.apex.model.CustomValue;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Spring must inject personDao through setPersonDao before any removal method runs, since those
 * methods dereference it without a null check.
 */
public class CustomDAOImpl extends HibernateDaoSupport implements CustomDAO {
    /**
     * Used only to build the message text of the exceptions thrown on invalid arguments.
     */
    private final LogProxy logProxy = new LogProxy(getClass());
    /**
     * Each QUERY_ constant holds HQL text passed to createQuery or HibernateTemplate.find,
     * assigned once in the static initializer.
     */
    private static final String QUERY_CUSTOM_ATTRIBUTE_CATEGORIES_BY_ID;
    private static final String QUERY_ALL_CUSTOM_FIELDS_IN_ORG;
    private static final String QUERY_ORG_ATTRIBUTES_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORIES_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_FIELD_IDS_IN_ORG;
    private static final String QUERY_ORG_ATTRIBUTE_IDS_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORY_IDS_IN_ORG;
    private static final String QUERY_ALL_CUSTOM_ATTRIBUTES_BY_CATEGORY;
    private static final String QUERY_CHECK_IF_CUSTOM_FIELD_NAME_EXISTS;
    private static final String QUERY_CHECK_IF_CUSTOM_ATTRIBUTE_CATEGORY_NAME_EXISTS;
    private static final String QUERY_CHECK_IF_CUSTOM_MESSAGING_PANEL_NAME_EXISTS;
    private static final String QUERY_FROM_CUSTOM_MESSAGING_PANEL;
    private static final String QUERY_CUSTOM_MESSAGING_PANELS_BY_ROLE;
    private static final String QUERY_ACTIVE_CUSTOM_MESSAGING_PANELS_BY_ROLE;
    private static final String QUERY_ALL_CUSTOM_MESSAGING_PANELS;
    private static final String QUERY_ALL_ACTIVE_CUSTOM_MESSAGING_PANELS;
    private static final String QUERY_CUSTOM_PAGES_IN_ORG;
    private static final String QUERY_CUSTOM_PAGES_BY_ID;
    private static final String CLAUSE_BY_ROLE;
    private static final String QUERY_ALL_CUSTOM_PAGES_BY_ADMIN_GROUP;
    private static final String QUERY_CUSTOM_VALUE_BY_EXTERNAL_KEY;
    private static final String QUERY_CUSTOM_ATTRIBUTE_BY_NAME_AND_VALUE;
    private static final String QUERY_CUSTOM_MESSAGING_PANEL_BY_NAME;
    private static final String QUERY_CUSTOM_MESSAGING_PANEL_NAME_BY_ROLE;
    private PersonDAO personDao;
    /**
     * Shared table of 14 values: index 1 binds long organization or category ids, 10 binds id
     * lists, 5 binds an organization entity, 9 binds administrative groups, 7 and 8 bind names or
     * search values, 12 roles and 13 an external key; index 0 is a whole query with positional
     * parameters, 11 a criteria property, 2 to 4 configure the search-criterion count and 6 is a
     * value put in removal results.
     */
    private static final String[] strings;

    /**
     * Takes the factory's contextual session instead of HibernateDaoSupport.getSession(), so
     * callers need a session already bound to the current context, normally by a surrounding
     * transaction.
     */
    private Session getCurrentSession() {
        SessionFactory sessionFactory = getHibernateTemplate().getSessionFactory();
        return sessionFactory.getCurrentSession();
    }

    @Override
    public Collection<CustomField> getAllCustomFieldsInOrg(long organizationId) {
        // The raw list is returned unchecked as the declared element type; when nothing matches it
        // is empty, not null.
        Query query = getSession().createQuery(QUERY_ALL_CUSTOM_FIELDS_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    @Override
    public Collection<CustomAttributeCategory> getAllCustomAttributeCategoriesInOrg(long organizationId) {
        Query query = getSession().createQuery(QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORIES_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    @Override
    public Collection<Attribute> getAllCustomAttributesInOrg(long organizationId) {
        Query query = getSession().createQuery(QUERY_ORG_ATTRIBUTES_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    @Override
    public Collection<Long> getAllCustomFieldIDsInOrg(long organizationId) {
        // Same organization filter as the entity variants, but the query selects scalar ids, so
        // the list holds Long values instead of loaded objects.
        Query query = getSession().createQuery(QUERY_ALL_CUSTOM_FIELD_IDS_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    @Override
    public Collection<Long> getAllCustomAttributeCategoryIDsInOrg(long organizationId) {
        Query query = getSession().createQuery(QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORY_IDS_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    @Override
    public Collection<Long> getAllCustomAttributeIDsInOrg(long organizationId) {
        Query query = getSession().createQuery(QUERY_ORG_ATTRIBUTE_IDS_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    @Override
    public Collection<CustomAttributeCategory> getAttributeCategories(Collection<String> attributeCategoryIds) {
        Collection<CustomAttributeCategory> attributeCategories = new ArrayList<CustomAttributeCategory>();
        // attributeCategoryIds must not be null, because getLongIds iterates it directly; a
        // non-numeric id throws NumberFormatException while the ids are parsed.
        List<CustomAttributeCategory> rows = getCurrentSession()
                .createQuery(QUERY_CUSTOM_ATTRIBUTE_CATEGORIES_BY_ID)
                .setParameterList(strings[10], getLongIds(attributeCategoryIds))
                .list();
        // Copying into a new ArrayList hands the caller a modifiable collection detached from the
        // query result.
        if (rows != null) {
            attributeCategories.addAll(rows);
        }
        return attributeCategories;
    }

    @Override
    public List<Attribute> getAttributesForSelectedCategories(Collection<String> categoryIds) {
        List<Attribute> newAttributes = new ArrayList<Attribute>();
        // Returning early skips the query altogether, so an empty or null id collection never
        // reaches setParameterList.
        if (categoryIds == null || categoryIds.isEmpty()) {
            return newAttributes;
        }
        List<Attribute> rows = getCurrentSession()
                .createQuery(QUERY_ALL_CUSTOM_ATTRIBUTES_BY_CATEGORY)
                .setParameterList(strings[10], getLongIds(categoryIds))
                .list();
        if (rows != null) {
            newAttributes.addAll(rows);
        }
        return newAttributes;
    }

    /**
     * Parses each string id with Long.valueOf into a HashSet, so duplicates collapse and order is
     * lost: "7", "007" and "8" become the two values 7 and 8.
     */
    private Collection<Long> getLongIds(Collection<String> stringIds) {
        int loopFlag = DBMetaDataDAOImpl.z;
        Collection<Long> longIds = new HashSet<Long>();
        Iterator<String> it = stringIds.iterator();
        while (it.hasNext()) {
            longIds.add(Long.valueOf(it.next()));
            if (loopFlag != 0) {
                break;
            }
        }
        return longIds;
    }

    @Override
    public Attribute getCustomAttribute(String AttributeId) {
        if (AttributeId != null) {
            return (Attribute) getHibernateTemplate().get(AttributeImpl.class, Long.valueOf(Long.parseLong(AttributeId)));
        }
        return null;
    }

    @Override
    public Collection<Attribute> getCustomAttributes(Collection<String> AttributeIds) {
        int loopFlag = DBMetaDataDAOImpl.z;
        if (AttributeIds.isEmpty()) {
            return new HashSet();
        }
        Set<Long> longIds = new HashSet();
        Iterator<String> it = AttributeIds.iterator();
        while (it.hasNext()) {
            longIds.add(Long.valueOf(Long.parseLong(it.next())));
            if (loopFlag != 0) {
                break;
            }
        }
        // A TreeSet orders the attributes by their natural ordering, so the elements must be
        // mutually comparable, and two attributes that compare as equal keep only one entry.
        Collection<Attribute> AttributeList = new TreeSet();
        // Criteria query selecting every AttributeImpl whose id property is in the parsed id set.
        List<Attribute> rows = getCurrentSession().createCriteria(AttributeImpl.class).add(Restrictions.in(strings[11], longIds)).list();
        if (rows.size() > 0) {
            AttributeList.addAll(rows);
        }
        return AttributeList;
    }

    @Override
    public CustomAttributeCategory getCustomAttributeCategory(String categoryId) {
        if (categoryId != null) {
            return (CustomAttributeCategory) getHibernateTemplate().get(CustomAttributeCategoryImpl.class, Long.valueOf(Long.parseLong(categoryId)));
        }
        return null;
    }

    @Override
    public void addCustomAttribute(String categoryId, String attributeName) {
        CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
        if (category != null) {
            Attribute attribute = new AttributeImpl();
            attribute.setName(attributeName);
            attribute.setCategory(category);
            category.addAttribute(attribute);
            getHibernateTemplate().saveOrUpdate(category);
        }
    }

    @Override
    public Collection<Person> removeCustomAttribute(String categoryId, Attribute attribute) {
        Collection<Person> personsWithRemovedAttribute = getPersonDao().findPersonWithCustomAttribute(attribute);
        if (personsWithRemovedAttribute.size() <= 0 && categoryId != null) {
            CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
            if (category != null) {
                category.removeAttribute(attribute);
                getHibernateTemplate().saveOrUpdate(category);
            }
        }
        return personsWithRemovedAttribute;
    }

    @Override
    public void addCustomAttributes(String categoryId, Collection<Attribute> attributeList) {
        CustomAttributeCategory customAttributeCategory = getCustomAttributeCategory(categoryId);
        if (customAttributeCategory != null) {
            customAttributeCategory.addAttributes(attributeList);
            getHibernateTemplate().saveOrUpdate(customAttributeCategory);
        }
    }

    @Override
    public Collection<Person> removeCustomAttribute(String categoryId, String attributeId) {
        Collection<Person> personsWithRemovedAttribute = getPersonDao().findPersonWithCustomAttributeId(attributeId);
        if (personsWithRemovedAttribute.size() <= 0 && categoryId != null) {
            CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
            Attribute attribute = getCustomAttribute(attributeId);
            if (!(category == null || attribute == null)) {
                category.getAttributes().remove(attribute);
                getHibernateTemplate().saveOrUpdate(category);
            }
        }
        return personsWithRemovedAttribute;
    }

    @Override
    public Map<String, String> removeCustomAttributes(String categoryId, Collection<String> AttributeIds) {
        int loopFlag = DBMetaDataDAOImpl.z;
        Map<String, String> personIdsWithRemovedAttributes = new HashMap();
        if (AttributeIds != null) {
            CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
            Collection<Attribute> removableAttributes = new TreeSet();
            Iterator<String> it = AttributeIds.iterator();
            while (it.hasNext()) {
                String attributeId = it.next();
                Attribute customAttribute = getCustomAttribute(attributeId);
                Collection<Person> personsWithRemovedAttributes = getPersonDao().findPersonWithCustomAttributeId(attributeId);
                // The count of search criteria that reference this attribute; a positive count
                // blocks removal just as a person holding the attribute does.
                int dynamicTeamSize = findDynamicTeamWithCustomAttributeId(customAttribute);
                if (personsWithRemovedAttributes.isEmpty() && dynamicTeamSize <= 0) {
                    // Collected only, not removed yet, because a later id in the loop may still
                    // turn out to be in use.
                    removableAttributes.add(customAttribute);
                } else {
                    Iterator<Person> it2 = personsWithRemovedAttributes.iterator();
                    while (it2.hasNext()) {
                        personIdsWithRemovedAttributes.put(customAttribute.getCanonicalName(), it2.next().getDisplayName());
                        if (loopFlag != 0) {
                            break;
                        }
                    }
                    if (dynamicTeamSize > 0) {
                        // Put after the person names, so for an attribute used by both persons and
                        // criteria the marker value replaces the person name under the same key.
                        personIdsWithRemovedAttributes.put(customAttribute.getCanonicalName(), strings[6]);
                        if (loopFlag != 0) {
                            removableAttributes.add(customAttribute);
                        }
                    }
                }
                if (loopFlag != 0) {
                    break;
                }
            }
            // An empty map means no checked attribute was in use, which is the only case in which
            // the category changes.
            if (personIdsWithRemovedAttributes.isEmpty()) {
                category.getAttributes().removeAll(removableAttributes);
                getHibernateTemplate().saveOrUpdate(category);
            }
        }
        return personIdsWithRemovedAttributes;
    }

    /**
     * Counts search-criterion rows referencing the given attribute: the builder is given the
     * entity name, entity class and current session plus one condition, and its count query is
     * bound to the attribute. The unique result is cast to Long and narrowed with intValue.
     */
    public int findDynamicTeamWithCustomAttributeId(Attribute attribute) {
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        AlarmPointQueryBuilder builder = new AlarmPointQueryBuilder();
        builder.setEntityName(strings[4]);
        builder.setUseAlias(false);
        builder.setIncludeSelect(true);
        builder.setEntityClass(CustomAttributeSearchCriterionImpl.class);
        builder.setHibernateSession(session);
        builder.and(strings[3]);
        org.hibernate.Query query = builder.getCountQuery();
        query.setParameter(strings[2], attribute);
        return ((Long) query.uniqueResult()).intValue();
    }

    @Override
    public Map<String, String> removeCustomAttributes(String categoryId) {
        int loopFlag = DBMetaDataDAOImpl.z;
        Map<String, String> personIdsWithRemovedAttributes = new HashMap();
        CustomAttributeCategory category = getCustomAttributeCategory(categoryId);
        if (category != null) {
            Collection<Attribute> categoryAttributes = category.getAttributes();
            // The ids are kept as strings in a TreeSet, so they are sorted as text, with "10"
            // before "9", which sets the order in which the delegate checks them.
            Collection<String> allCustomAttributeIds = new TreeSet();
            Iterator<Attribute> it = categoryAttributes.iterator();
            while (it.hasNext()) {
                allCustomAttributeIds.add(Long.toString(it.next().getId()));
                if (loopFlag != 0) {
                    break;
                }
            }
            return removeCustomAttributes(categoryId, allCustomAttributeIds);
        }
        return personIdsWithRemovedAttributes;
    }

    @Override
    public void saveOrUpdateCustomAttributeCategory(CustomAttributeCategory categoryToSave) {
        if (categoryToSave != null) {
            getHibernateTemplate().saveOrUpdate(categoryToSave);
        }
    }

    @Override
    public void updateCustomAttributeName(String categoryId, String attributeNewName) {
        if (!(categoryId == null || attributeNewName == null)) {
            CustomAttributeCategory customAttributeCategory = getCustomAttributeCategory(categoryId);
            if (customAttributeCategory != null) {
                customAttributeCategory.setName(attributeNewName);
                getHibernateTemplate().saveOrUpdate(customAttributeCategory);
            }
        }
    }

    @Override
    public void saveOrUpdateCustomAttribute(Attribute attributeToSave) {
        if (attributeToSave != null) {
            getHibernateTemplate().saveOrUpdate(attributeToSave);
        }
    }

    @Override
    public void saveOrUpdateCustomField(CustomField fieldToSave) {
        if (fieldToSave != null) {
            getHibernateTemplate().saveOrUpdate(fieldToSave);
        }
    }

    @Override
    public CustomField getCustomField(String customFieldId) {
        return getCustomField(Long.parseLong(customFieldId));
    }

    @Override
    public CustomValue getCustomValueByExternalKey(String externalKeyId, long organizationId) {
        Query query = getSession().createQuery(QUERY_CUSTOM_VALUE_BY_EXTERNAL_KEY);
        query.setParameter(strings[13], externalKeyId);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        List l = query.list();
        if (l == null || l.size() <= 0) {
            return null;
        }
        return (CustomValue) l.get(0);
    }

    @Override
    public CustomField getCustomField(long customFieldId) {
        return (CustomField) getHibernateTemplate().get(CustomFieldImpl.class, new Long(customFieldId));
    }

    @Override
    public CustomField getCustomFieldByName(String fieldName, Long organizationId) {
        if (fieldName != null) {
            String queryString = strings[0];
            List<CustomField> l = getHibernateTemplate().find(queryString, new Object[]{fieldName, organizationId});
            if (l.size() > 0) {
                return l.get(0);
            }
        }
        return null;
    }

    @Override
    public CustomMessagingPanel getCustomMessagingPanel(String customMessagingPanelName, Organization organization) {
        if (organization == null) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
        }
        Query query = getSession().createQuery(QUERY_CUSTOM_MESSAGING_PANEL_BY_NAME);
        query.setParameter(strings[7], customMessagingPanelName);
        query.setEntity(strings[5], organization);
        List l = query.list();
        if (l.isEmpty()) {
            return null;
        }
        return (CustomMessagingPanel) l.get(0);
    }

    @Override
    public CustomMessagingPanel getCustomMessagingPanel(String customMessagingPanelName, Organization organization, Person person) {
        if (organization == null) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
        } else if (person == null) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_PERSON, new Object[0]));
        } else {
            Query query = getSession().createQuery(QUERY_CUSTOM_MESSAGING_PANEL_NAME_BY_ROLE);
            query.setParameter(strings[7], customMessagingPanelName);
            query.setEntity(strings[5], organization);
            query.setParameterList(strings[9], person.getAdministrativeGroups());
            List l = query.list();
            if (l.isEmpty()) {
                return null;
            }
            return (CustomMessagingPanel) l.get(0);
        }
    }

    @Override
    public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person) {
        return getCustomMessagingPanels(organization, person, false);
    }

    @Override
    public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person, boolean onlyIncludeActive) {
        if (organization == null) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
        } else if (person == null) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_PERSON, new Object[0]));
        } else {
            // A person with no administrative groups gets an immutable empty list and no query
            // runs.
            Set administrativeGroups = person.getAdministrativeGroups();
            if (administrativeGroups.isEmpty()) {
                return Collections.emptyList();
            }
            // The flag only picks which of two queries runs; both take the same organization and
            // group parameters.
            Query query = getSession().createQuery(onlyIncludeActive ? QUERY_ACTIVE_CUSTOM_MESSAGING_PANELS_BY_ROLE : QUERY_CUSTOM_MESSAGING_PANELS_BY_ROLE);
            query.setEntity(strings[5], organization);
            query.setParameterList(strings[9], administrativeGroups);
            return query.list();
        }
    }

    @Override
    public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization) {
        return getCustomMessagingPanels(organization, false);
    }

    @Override
    public Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, boolean onlyIncludeActive) {
        if (organization == null) {
            throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
        }
        // Same choice between an all-panels query and an active-only query, filtered by
        // organization alone.
        Query query = getSession().createQuery(onlyIncludeActive ? QUERY_ALL_ACTIVE_CUSTOM_MESSAGING_PANELS : QUERY_ALL_CUSTOM_MESSAGING_PANELS);
        query.setEntity(strings[5], organization);
        return query.list();
    }

    @Override
    public CustomMessagingPanel getCustomMessagingPanel(long messagingPanelId) {
        return (CustomMessagingPanel) getHibernateTemplate().get(CustomMessagingPanelImpl.class, new Long(messagingPanelId));
    }

    @Override
    public CustomMessagingPanel attachCustomMessagingPanel(CustomMessagingPanel messagingPanel) {
        if (messagingPanel == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_PANEL, new Object[0]));
        }
        try {
            getHibernateTemplate().saveOrUpdate(messagingPanel);
            return messagingPanel;
        } catch (DataAccessException e) {
            return getHibernateTemplate().merge(messagingPanel);
        }
    }

    @Override
    public void persistCustomMessagingPanel(CustomMessagingPanel messagingPanel) {
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public void deleteCustomMessagingPanel(CustomMessagingPanel messagingPanel) {
        if (messagingPanel == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_PANEL_REMOVE, new Object[0]));
        }
        messagingPanel.getEventDomain().removeCustomMessagingPanel(messagingPanel);
        getHibernateTemplate().delete(messagingPanel);
    }

    public PersonDAO getPersonDao() {
        return this.personDao;
    }

    public void setPersonDao(PersonDAO personDao) {
        this.personDao = personDao;
    }

    @Override
    public boolean checkIfCustomFieldNameExists(String fieldName, Long fieldID, Organization organization) {
        if (StringUtility.isEmptyString(fieldName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME, new Object[0]));
        } else if (fieldID == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_ID, new Object[0]));
        } else if (organization == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY, new Object[0]));
        } else {
            Query query = getSession().createQuery(QUERY_CHECK_IF_CUSTOM_FIELD_NAME_EXISTS);
            query.setParameter(0, fieldName);
            query.setParameter(1, fieldID);
            query.setParameter(2, organization);
            Long rows = (Long) query.uniqueResult();
            if (rows == null || rows.longValue() < 1) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean checkIfCustomAttributeCategoryNameExists(String categoryName, Long categoryID, Long organizationID) {
        if (StringUtility.isEmptyString(categoryName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME, new Object[0]));
        } else if (categoryID == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ATTRIBUTE, new Object[0]));
        } else if (organizationID == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY, new Object[0]));
        } else {
            Query query = getSession().createQuery(QUERY_CHECK_IF_CUSTOM_ATTRIBUTE_CATEGORY_NAME_EXISTS);
            query.setParameter(0, organizationID);
            query.setParameter(1, categoryName);
            query.setParameter(2, categoryID);
            Long rows = (Long) query.uniqueResult();
            if (rows == null || rows.longValue() < 1) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean checkIfCustomMessagingPanelNameExists(String customPanelName, Long customPanelID, Organization organization) {
        if (StringUtility.isEmptyString(customPanelName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME, new Object[0]));
        } else if (customPanelID == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_MESSAGING_PANEL_ID, new Object[0]));
        } else {
            Query query = getSession().createQuery(QUERY_CHECK_IF_CUSTOM_MESSAGING_PANEL_NAME_EXISTS);
            query.setParameter(0, customPanelName);
            query.setParameter(1, customPanelID);
            query.setParameter(2, organization);
            Long rows = (Long) query.uniqueResult();
            if (rows == null || rows.longValue() < 1) {
                return false;
            }
            return true;
        }
    }

    @Override
    public Collection<CustomPage> getCustomPages(Collection<String> customPageIds) {
        Collection<CustomPage> customPages = new ArrayList<CustomPage>();
        List<CustomPage> rows = getCurrentSession()
                .createQuery(QUERY_CUSTOM_PAGES_BY_ID)
                .setParameterList(strings[10], getLongIds(customPageIds))
                .list();
        if (rows != null) {
            customPages.addAll(rows);
        }
        return customPages;
    }

    @Override
    public CustomPage getCustomPage(String customPageId) {
        if (customPageId == null) {
            return null;
        }
        return (CustomPage) getHibernateTemplate().get(CustomPageImpl.class, Long.valueOf(Long.parseLong(customPageId)));
    }

    @Override
    public CustomPage attachCustomPage(CustomPage customPage) {
        if (customPage == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_PAGE, new Object[0]));
        }
        try {
            getHibernateTemplate().saveOrUpdate(customPage);
            return customPage;
        } catch (DataAccessException e) {
            return getHibernateTemplate().merge(customPage);
        }
    }

    @Override
    public void persistCustomPage(CustomPage customPage) {
        if (customPage == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_CUSTOM_PAGE_PERSIST, new Object[0]));
        }
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public void saveOrUpdateCustomPage(CustomPage customPage) {
        getHibernateTemplate().saveOrUpdate(customPage);
    }

    @Override
    public void deleteCustomPage(CustomPage customPage) {
        getHibernateTemplate().delete(customPage);
    }

    @Override
    public List<CustomPage> getCustomPagesInOrg(Organization organization) {
        return getHibernateTemplate().find(QUERY_CUSTOM_PAGES_IN_ORG, organization);
    }

    @Override
    public Collection<CustomPage> getCustomPagesForRoles(Collection<AdministrativeGroup> roles) {
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE, new Object[0]));
        }
        Query query = getSession().createQuery(QUERY_ALL_CUSTOM_PAGES_BY_ADMIN_GROUP);
        query.setParameterList(strings[12], roles);
        return query.list();
    }

    @Override
    public Attribute getAttributeByCategoryAndValue(long categoryId, String searchValue1, String searchValue2) {
        Query query = getSession().createQuery(QUERY_CUSTOM_ATTRIBUTE_BY_NAME_AND_VALUE);
        query.setParameter(strings[1], Long.valueOf(categoryId));
        query.setParameter(strings[7], searchValue1);
        query.setParameter(strings[8], searchValue2);
        return (Attribute) query.uniqueResult();
    }

    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    // Strings are stored XOR-masked with a five-value rotating key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class is initialized, so every constant and the strings table are
        // fully assigned before any instance method can use them.
        QUERY_ALL_ACTIVE_CUSTOM_MESSAGING_PANELS = decode("");
        QUERY_CUSTOM_PAGES_BY_ID = decode("");
        QUERY_CHECK_IF_CUSTOM_ATTRIBUTE_CATEGORY_NAME_EXISTS = decode("");
        QUERY_ACTIVE_CUSTOM_MESSAGING_PANELS_BY_ROLE = decode("");
        QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORY_IDS_IN_ORG = decode("");
        QUERY_CUSTOM_ATTRIBUTE_BY_NAME_AND_VALUE = decode("");
        QUERY_CUSTOM_ATTRIBUTE_CATEGORIES_BY_ID = decode("");
        QUERY_ALL_CUSTOM_MESSAGING_PANELS = decode("");
        QUERY_CUSTOM_MESSAGING_PANEL_NAME_BY_ROLE = decode("");
        QUERY_ALL_CUSTOM_FIELD_IDS_IN_ORG = decode("");
        QUERY_FROM_CUSTOM_MESSAGING_PANEL = decode("");
        QUERY_ALL_CUSTOM_FIELDS_IN_ORG = decode("");
        QUERY_CUSTOM_MESSAGING_PANELS_BY_ROLE = decode("");
        QUERY_CUSTOM_PAGES_IN_ORG = decode("");
        CLAUSE_BY_ROLE = decode("");
        QUERY_CUSTOM_VALUE_BY_EXTERNAL_KEY = decode("");
        QUERY_CHECK_IF_CUSTOM_MESSAGING_PANEL_NAME_EXISTS = decode("");
        QUERY_ORG_ATTRIBUTE_IDS_IN_ORG = decode("");
        QUERY_ALL_CUSTOM_PAGES_BY_ADMIN_GROUP = decode("");
        QUERY_CHECK_IF_CUSTOM_FIELD_NAME_EXISTS = decode("");
        QUERY_CUSTOM_MESSAGING_PANEL_BY_NAME = decode("");
        QUERY_ORG_ATTRIBUTES_IN_ORG = decode("");
        QUERY_ALL_CUSTOM_ATTRIBUTES_BY_CATEGORY = decode("");
        QUERY_ALL_CUSTOM_ATTRIBUTE_CATEGORIES_IN_ORG = decode("");
        // The table is filled in a local array and only then assigned to the final field, which
        // always has 14 entries, indexes 0 to 13.
        String[] strings2 = new String[14];
        strings2[0] = decode("");
        strings2[1] = decode("");
        strings2[2] = decode("");
        strings2[3] = decode("");
        strings2[4] = decode("");
        strings2[5] = decode("");
        strings2[6] = decode("");
        strings2[7] = decode("");
        strings2[8] = decode("");
        strings2[9] = decode("");
        strings2[10] = decode("");
        strings2[11] = decode("");
        strings2[12] = decode("");
        strings2[13] = decode("");
        strings = strings2;
    }
}
