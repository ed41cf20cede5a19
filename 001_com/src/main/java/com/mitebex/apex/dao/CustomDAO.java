/*
 * Declares data access for customization within an organization: custom fields and their values,
 * custom attribute categories and their attributes, custom messaging panels, and custom pages.
 * Many organization lookups come in pairs, one returning loaded objects and one returning only
 * Long ids. Category, attribute, field and page ids are passed as Strings. Messaging panels and
 * pages use attach, persist and delete methods, while fields, categories and attributes use
 * saveOrUpdate. The name-exists checks take the name together with the record's own id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.CustomAttributeCategory;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.CustomPage;
import com.mitebex.apex.model.CustomValue;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for custom fields, custom attributes (and their categories), messaging panels and custom pages.
 */
public interface CustomDAO {

    Collection<CustomField> getAllCustomFieldsInOrg(long organizationId);

    Collection<CustomAttributeCategory> getAllCustomAttributeCategoriesInOrg(long organizationId);

    Collection<Attribute> getAllCustomAttributesInOrg(long organizationId);

    /**
     * The ID variants return Long ids instead of loaded objects, for the same organization
     * argument.
     */
    Collection<Long> getAllCustomFieldIDsInOrg(long organizationId);

    Collection<Long> getAllCustomAttributeCategoryIDsInOrg(long organizationId);

    Collection<Long> getAllCustomAttributeIDsInOrg(long organizationId);

    Collection<CustomAttributeCategory> getAttributeCategories(Collection<String> attributeCategoryIds);

    List<Attribute> getAttributesForSelectedCategories(Collection<String> categoryIds);

    Attribute getCustomAttribute(String AttributeId);

    Collection<Attribute> getCustomAttributes(Collection<String> AttributeIds);

    CustomAttributeCategory getCustomAttributeCategory(String categoryId);

    void addCustomAttribute(String categoryId, String attributeName);

    /**
     * Returns a collection of Person instead of nothing. The overload below takes the attribute id
     * as a String instead of the Attribute.
     */
    Collection<Person> removeCustomAttribute(String categoryId, Attribute attribute);

    void addCustomAttributes(String categoryId, Collection<Attribute> attributeList);

    Collection<Person> removeCustomAttribute(String categoryId, String attributeId);

    /**
     * Bulk removal returns a String-to-String map, while the single removals return persons.
     */
    Map<String, String> removeCustomAttributes(String categoryId, Collection<String> AttributeIds);

    /**
     * Returns an int rather than the dynamic teams themselves.
     */
    int findDynamicTeamWithCustomAttributeId(Attribute attribute);

    /**
     * This overload takes only the category id, with no list of attribute ids to choose from.
     */
    Map<String, String> removeCustomAttributes(String categoryId);

    void saveOrUpdateCustomAttributeCategory(CustomAttributeCategory categoryToSave);

    void updateCustomAttributeName(String categoryId, String attributeNewName);

    void saveOrUpdateCustomAttribute(Attribute attributeToSave);

    void saveOrUpdateCustomField(CustomField fieldToSave);

    CustomField getCustomField(String customFieldId);

    CustomValue getCustomValueByExternalKey(String externalKeyId, long organizationId);

    /**
     * Overloaded on the id type: this one takes a long, the one above a String.
     */
    CustomField getCustomField(long customFieldId);

    CustomField getCustomFieldByName(String fieldName, Long organizationId);

    CustomMessagingPanel getCustomMessagingPanel(String customMessagingPanelName, Organization organization);

    /**
     * Adding a Person to the name and organization lets the lookup also depend on that person.
     */
    CustomMessagingPanel getCustomMessagingPanel(String customMessagingPanelName, Organization organization,
            Person person);

    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person);

    /**
     * onlyIncludeActive decides whether inactive panels are left out. The overloads without it
     * leave that choice to the implementation.
     */
    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, Person person,
            boolean onlyIncludeActive);

    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization);

    Collection<CustomMessagingPanel> getCustomMessagingPanels(Organization organization, boolean onlyIncludeActive);

    CustomMessagingPanel getCustomMessagingPanel(long messagingPanelId);

    /**
     * Returns a panel, while persistCustomMessagingPanel returns nothing. Custom pages have the
     * same attach and persist pair.
     */
    CustomMessagingPanel attachCustomMessagingPanel(CustomMessagingPanel messagingPanel);

    void persistCustomMessagingPanel(CustomMessagingPanel messagingPanel);

    void deleteCustomMessagingPanel(CustomMessagingPanel messagingPanel);

    /**
     * fieldID is a Long object, so callers may pass null.
     */
    boolean checkIfCustomFieldNameExists(String fieldName, Long fieldID, Organization organization);

    boolean checkIfCustomAttributeCategoryNameExists(String categoryName, Long categoryID, Long organizationID);

    boolean checkIfCustomMessagingPanelNameExists(String customPanelName, Long customPanelID,
            Organization organization);

    Collection<CustomPage> getCustomPages(Collection<String> customPageIds);

    CustomPage getCustomPage(String customPageId);

    CustomPage attachCustomPage(CustomPage customPage);

    void persistCustomPage(CustomPage customPage);

    /**
     * Custom pages have both persist and saveOrUpdate, which messaging panels do not.
     */
    void saveOrUpdateCustomPage(CustomPage customPage);

    void deleteCustomPage(CustomPage customPage);

    List<CustomPage> getCustomPagesInOrg(Organization organization);

    /**
     * Selects pages by a collection of administrative groups instead of by organization.
     */
    Collection<CustomPage> getCustomPagesForRoles(Collection<AdministrativeGroup> roles);

    /**
     * Takes two search values within one category id and returns a single Attribute, so at most
     * one match comes back.
     */
    Attribute getAttributeByCategoryAndValue(long categoryId, String searchValue1, String searchValue2);
}
