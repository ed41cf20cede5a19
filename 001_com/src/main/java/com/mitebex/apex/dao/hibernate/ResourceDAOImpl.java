/*
 * Stores and looks up resource categories, sets, items, item details and voice recordings through
 * Hibernate, using either the session from HibernateDaoSupport or its HibernateTemplate. The
 * queries, parameter names, filter names and log fragments come from static fields that the static
 * initializer fills once, so methods refer to them by constant or by position in the strings
 * table. Many reads turn a named session filter on just around the query and back off afterwards;
 * a few do so only when the filter is not already on, which leaves a caller's filter state as it
 * was. Search methods build query text from fragments with indexed placeholders and then bind one
 * value per placeholder, so both steps must agree on count and order. Writes use saveOrUpdate with
 * merge as a fallback, and the persist methods flush and clear the whole session.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.component.device.engine.phone.VoicePhrase;
import com.mitebex.apex.dao.ResourceDAO;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.resource.ResourceCategory;
import com.mitebex.apex.model.resource.ResourceCategoryType;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceItemDetailImpl;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.model.resource.ResourceValue;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.helper.NullUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.type.StringType;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.util.Assert;

public class ResourceDAOImpl extends HibernateDaoSupport implements ResourceDAO
{
    /**
     * Injected through the setter below and read by getResourceItemDetailByItemIdentifier to
     * choose which event domain value to bind, so it must be set before any item-identifier lookup
     * runs.
     */
    private LicenseService licenseService;

    /**
     * Lookup table of parameter names, filter names, query fragments and log text, addressed by
     * index throughout the class; the order of the array built in the static initializer fixes
     * what each index means, so entries cannot be reordered without changing every use.
     */
    private static final String[] strings;
    /**
     * Like the fields below it, assigned exactly once in the static initializer; some hold whole
     * queries, others are fragments appended to a base query by the search and filter builders.
     */
    private static final String QUERY_ALL_CATEGORIES;
    private static final String QUERY_ITEM_COUNT_UPDATED_SINCE;
    private static final String QUERY_ITEM_COUNT;
    private static final String QUERY_CATEGORY_BY_TYPE;
    private static final String QUERY_SET_BY_TYPE;
    private static final String QUERY_MAX_ITEM_VERSION;
    private static final String QUERY_ALL_RESOURCE_ITEM_DETAILS;
    private static final String ALL_PHRASE_RESOURCE_ITEM_DETAILS;
    private static final String QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS;
    private static final String QUERY_FILTER_LANGUAGE;
    private static final String QUERY_FILTER_RECORDING_PHRASE_IN;
    private static final String QUERY_ORDERBY_EVENTDOMAIN_COMPANY;
    private static final String QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN_BY_LANGUAGE;
    private static final String QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN;
    private static final String QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE;
    private static final String QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN;
    private static final String QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_COMPANY_DOMAIN_LANGUAGE;
    private static final String QUERY_FILTER_EVENT_DOMAIN;
    private static final String QUERY_FILTER_RECORDING_PHRASE;
    private static final String QUERY_FILTER_FILE_NAME;
    private static final String QUERY_FILTER_DESCRIPTION;
    private static final String QUERY_FILTER_GLOBAL_ONLY;
    private static final String QUERY_FILTER_COMPANY_NAME;
    private static final String QUERY_FILTER_COMPANY_COMMON;
    private static final String COUNT_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_DOMAIN;
    private static final String QUERY_RESOURCE_ITEM_DETAILS_BY_VOICE_MSG;
    private static final String QUERY_RESOURCE_ITEM_DETAILS_BY_PHRASE_DOMAIN_ORG_LANGUAGE;
    private static final String QUERY_RESOURCE_VALUE_BY_PHRASE_DOMAIN_ORG_LANGUAGE;
    private static final String DELETE_RESOURCE_ITEM_DETAILS;
    private static final String DELETE_RESOURCE_ITEM_DETAIL;
    private static final String FLAG_RESOURCE_ITEM_DETAIL_DELETED;
    private static final String QUERY_UTC_DATE;
    private static final String QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID;
    private static final String QUERY_CHECK_IF_TARGET_NAME_IN_USE;
    private static final String QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG;
    private static final String QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG_WITH_FALLBACK;
    private static final String QUERY_VERSION_BY_PHRASE_DOMAIN_ORG_LANGUAGE;
    private static final String QUERY_RESOURCE_ITEMS_UPDATED_SINCE;
    private static final String QUERY_RECORDING_ORG_IDS;

    @Override
    @SuppressWarnings("unchecked")
    public List<ResourceCategory> getResourceCategories()
    {
        return getHibernateTemplate().find(QUERY_ALL_CATEGORIES);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceCategory getResourceCategoryByType(ResourceCategoryType resourceCategoryType)
    {
        List<ResourceCategory> resourceCategories;

        // The enum constant's name() is bound as the type value, so the stored type must match the
        // Java constant name exactly.
        resourceCategories = getHibernateTemplate().find(QUERY_CATEGORY_BY_TYPE, resourceCategoryType.name());

        ResourceCategory result = null;
        // Only the first row is used; extra matches are ignored and an empty or null list gives
        // null.
        if (resourceCategories != null && resourceCategories.size() >= 1)
        {
            result = resourceCategories.get(0);
        }
        return result;
    }

    @Override
    public long countResourceCategoriesByType(ResourceCategoryType resourceCategoryType, Date updatedSince)
    {
        Query query;
        // Two different queries are chosen: without a date a native SQL count runs with its scalar
        // mapped to LONG, with a date an HQL count runs with the date bound as a named parameter.
        if (updatedSince == null)
        {
            query = getSession().createSQLQuery(QUERY_ITEM_COUNT);
            ((SQLQuery) query).addScalar(strings[10], Hibernate.LONG);
        }
        else
        {
            query = getSession().createQuery(QUERY_ITEM_COUNT_UPDATED_SINCE);
            query.setParameter(strings[9], updatedSince);
        }

        // Both branches must yield a Long for this cast, which is why the native branch maps its
        // scalar as Hibernate.LONG.
        return (Long) query.uniqueResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceSet getResourceSetByType(ResourceSetType resourceSetType)
    {
        List<ResourceSet> items;
        // Same first-match rule as getResourceCategoryByType: the enum name is bound and only the
        // first row is returned, or null when there is none.
        items = getHibernateTemplate().find(QUERY_SET_BY_TYPE, resourceSetType.name());
        ResourceSet result = null;
        if (items != null && items.size() >= 1)
        {
            result = items.get(0);
        }

        return result;
    }

    @Override
    public int getResourceItemCount()
    {
        SQLQuery query = getSession().createSQLQuery(QUERY_ITEM_COUNT);
        // The same count query as in countResourceCategoriesByType, but here the scalar is mapped
        // as INTEGER because the result is cast to Integer on the next line; the mapping and the
        // cast must change together.
        query.addScalar(strings[10], Hibernate.INTEGER);
        Integer result = (Integer) query.uniqueResult();

        return result.intValue();
    }

    @Override
    public ResourceItem getResourceItemByIdentifier(ResourceIdentifier resourceIdentifier)
    {
        // Unpacks the identifier into its item id, org id, domain and set type and goes through
        // the filtered four-argument lookup.
        return getResourceItemByItemIdentifier(resourceIdentifier.getItemIdentifier(), resourceIdentifier.getOrgId(),
                resourceIdentifier.getDomain(), resourceIdentifier.getSetType());
    }

    @Override
    public void saveOrUpdateResourceItem(ResourceItem item)
    {
        getHibernateTemplate().saveOrUpdate(item);
    }

    @Override
    public void deleteResourceItem(ResourceItem item)
    {
        // A null item is ignored instead of being passed to Hibernate.
        if (item != null)
        {
            getHibernateTemplate().delete(item);
        }
    }

    @Override
    public Long getCurrentVersion()
    {
        HibernateTemplate template = getHibernateTemplate();
        // Stays 0 only when the query returns no rows; if it returns a single null value, null is
        // returned instead.
        Long version = 0L;

        @SuppressWarnings("unchecked")
        List<Long> maxVersion = template.find(QUERY_MAX_ITEM_VERSION);
        if (maxVersion != null && maxVersion.size() > 0)
        {
            version = maxVersion.get(0);

        }
        return version;
    }

    @Override
    public void removeResourceItemDetails(List<String> ids)
    {
        // A bulk HQL delete runs in the database directly, so instances of the deleted details
        // already loaded in this session are not removed from it.
        Query query = getSession().createQuery(DELETE_RESOURCE_ITEM_DETAILS);
        // Conversion happens before the query runs, so one non-numeric id throws
        // NumberFormatException and nothing is deleted; duplicate ids collapse into a single
        // value.
        Collection<Long> longIds = getLongIds(ids);
        query.setParameterList(strings[21], longIds, Hibernate.LONG);
        query.executeUpdate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<ResourceItem> getResourceItemUpdatedSince(Date updatedSince)
    {
        return getHibernateTemplate().findByNamedParam(QUERY_RESOURCE_ITEMS_UPDATED_SINCE, strings[9], updatedSince);
    }

    @Override
    public int getResourceItemDetailCountByDomain(EventDomain domain)
    {
        Query query = getSession().createQuery(COUNT_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_DOMAIN);
        // The organization id and the upper-cased domain name are bound; the domain must have an
        // organization, since its id is read here.
        query.setParameter(strings[3], domain.getOrganization().getId());
        query.setParameter(strings[16], domain.getName().toUpperCase(), StringType.INSTANCE);
        // The filter only needs to be on while the query executes, so parameters are bound first
        // and the filter is turned off right after the count is read.
        getSession().enableFilter(strings[2]);
        int count = ((Long) query.uniqueResult()).intValue();
        getSession().disableFilter(strings[2]);

        return count;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ResourceItemDetail> getAllPhraseResourceItemDetails(Map<String, String> parsedQuery)
    {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS);
        // The company id comes from the parsed map as text; a missing or non-numeric value makes
        // Long.valueOf throw before any query is built.
        long companyId = Long.valueOf(parsedQuery.get(strings[25]));
        // if no company exists, get only global voice phrases
        if(companyId == 0) {
            queryBuilder.append(QUERY_FILTER_GLOBAL_ONLY);
        } else {
            // The event domain value selects the scope clause: empty means the company filter with
            // the id appended, the strings[24] value means global only, the strings[17] value
            // means company common, and anything else means the company filter while the value
            // also stays on as a search term.
            String eventDomain = parsedQuery.get(strings[27]);
            if (StringUtility.isEmptyString(eventDomain)) {
                queryBuilder.append(QUERY_FILTER_COMPANY_NAME).append(" ").append(companyId).append("");
            } else {
                if (eventDomain.equalsIgnoreCase(strings[24])) {
                    queryBuilder.append(QUERY_FILTER_GLOBAL_ONLY);
                    // Removing the key from the caller's map stops the event domain LIKE clause
                    // below from being added, because the scope clause already covers it; the
                    // caller's map is changed as a side effect.
                    parsedQuery.remove(strings[27]);
                } else if (eventDomain.equalsIgnoreCase(strings[17])) {
                    queryBuilder.append(QUERY_FILTER_COMPANY_COMMON).append(" ").append(companyId).append("");
                    parsedQuery.remove(strings[27]);
                } else {
                    queryBuilder.append(QUERY_FILTER_COMPANY_NAME).append(" ").append(companyId).append("");
                }}}
        // Maps each placeholder name to its upper-cased search text, so the clause appended to the
        // query and the value bound later share one key.
        Map<String, String> containsTerms = new HashMap<String, String>();
        // Read again after the scope step, so a domain removed above is seen as empty here and
        // adds no LIKE clause.
        String eventDomainDescription = parsedQuery.get(strings[27]);
        if (!StringUtility.isEmptyString(eventDomainDescription)) {
            appendContainsParameter(queryBuilder, QUERY_FILTER_EVENT_DOMAIN, "eventDomainTerm");
            containsTerms.put("eventDomainTerm", eventDomainDescription.toUpperCase());
        }
        String recordingPhrase = parsedQuery.get(strings[23]);
        if (!StringUtility.isEmptyString(recordingPhrase)) {
            appendContainsParameter(queryBuilder, QUERY_FILTER_RECORDING_PHRASE, "recordingPhraseTerm");
            containsTerms.put("recordingPhraseTerm", recordingPhrase.toUpperCase());
        }
        String fileName = parsedQuery.get(strings[22]);
        if (!StringUtility.isEmptyString(fileName)) {
            appendContainsParameter(queryBuilder, QUERY_FILTER_FILE_NAME, "fileNameTerm");
            containsTerms.put("fileNameTerm", fileName.toUpperCase());
        }
        String description = parsedQuery.get(strings[26]);
        if (!StringUtility.isEmptyString(description)) {
            appendContainsParameter(queryBuilder, QUERY_FILTER_DESCRIPTION, "descriptionTerm");
            containsTerms.put("descriptionTerm", description.toUpperCase());
        }
        // Only the long company id is written into the query text; user search text goes in
        // through named parameters bound in the loop below.
        Query query = getSession().createQuery(queryBuilder.toString());
        for (Map.Entry<String, String> containsTerm : containsTerms.entrySet()) {
            // Each term is wrapped in percent signs for a contains match, so a file name of "abc"
            // is bound as "%ABC%".
            query.setParameter(containsTerm.getKey(), "%" + containsTerm.getValue() + "%", StringType.INSTANCE);
        }
        // Both session filters are on only while the list query executes and are turned off in
        // reverse order.
        getSession().enableFilter(strings[2]);
        getSession().enableFilter(strings[5]);
        List<ResourceItemDetail> list = query.list();
        getSession().disableFilter(strings[5]);
        getSession().disableFilter(strings[2]);
        return list;
    }

    private String escapeSingleQuote(String searchTerm) {
        if (searchTerm == null || searchTerm.indexOf("") == -1){
            return searchTerm;
        } else {
            int quoteIndex = searchTerm.indexOf("");
            String firstTerm = searchTerm.substring(0, quoteIndex);
            String secondTerm = searchTerm.substring(quoteIndex + 1, searchTerm.length());
            // escape every occurrence, not only the first one
            return firstTerm.concat(strings[7]).concat(escapeSingleQuote(secondTerm));
        }
    }

    private void appendContainsParameter(StringBuilder queryBuilder, String filterName, String parameterName) {
        // Produces the filter fragment followed by " LIKE :name "; for the file name filter this
        // gives the fragment, then " LIKE :fileNameTerm ", and the trailing space keeps the next
        // appended fragment separate.
        queryBuilder.append(filterName).append(" LIKE :").append(parameterName).append(" ");
    }

    private void appendContainsFilter(StringBuilder queryBuilder, String FilterName, String userInput){
        queryBuilder.append(FilterName);
        queryBuilder.append(strings[11]);
        queryBuilder.append(userInput);
        queryBuilder.append(strings[12]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ResourceItemDetail> getResourceItemDetails()
    {
        // Filter strings[2] is applied only to this find and turned off right after.
        getSession().enableFilter(strings[2]);
        List<ResourceItemDetail> list = getHibernateTemplate().find(QUERY_ALL_RESOURCE_ITEM_DETAILS);
        getSession().disableFilter(strings[2]);
        return list;
    }

    @Override
    public ResourceItemDetail getResourceItemDetail(long id)
    {
        // Looks the detail up by primary key through the concrete entity class;
        // HibernateTemplate.get gives null when no row has that id.
        return (ResourceItemDetail) getHibernateTemplate().get(ResourceItemDetailImpl.class, Long.valueOf(id));
    }

    @Override
    public ResourceItemDetail getResourceItemDetail(String itemIdentifier, String domain)
    {
        // Uses org id 0 for lookups that carry no organization.
        return getResourceItemDetail(itemIdentifier, 0L, domain);
    }

    @Override
    public ResourceItemDetail getResourceItemDetail(String itemIdentifier, long orgId, String domain)
    {
        // This uses the same query as getResourceItemDetailByItemIdentifier, but always binds the
        // strings[17] value for parameter strings[19], whatever the license type.
        Query query = getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID);
        query.setString(strings[20], itemIdentifier);
        query.setLong(strings[3], orgId);
        query.setString(strings[0], domain);
        query.setString(strings[19], strings[17]);
        getSession().enableFilter(strings[2]);
        ResourceItemDetail result;
        try
        {
            // uniqueResult throws NonUniqueResultException if more than one row matches; the
            // finally block turns the filter off in that case too.
            result = (ResourceItemDetail) query.uniqueResult();
        }
        finally
        {
            getSession().disableFilter(strings[2]);
        }

        return result;
    }

    @Override
    public ResourceCategory attachResourceCategory(ResourceCategory category)
    {
        try
        {
            // saveOrUpdate attaches this very instance; when Hibernate rejects it, Spring reports
            // a DataAccessException and the catch falls back to merge.
            getHibernateTemplate().saveOrUpdate(category);
            return category;
        }
        catch (DataAccessException e)
        {
            // merge copies the state onto the instance the session manages and returns that copy,
            // so callers must keep using the returned object, not the argument. The same pattern
            // is used by the three attach methods below.
            return getHibernateTemplate().merge(category);
        }
    }

    @Override
    public ResourceSet attachResourceSet(ResourceSet set)
    {
        try
        {
            getHibernateTemplate().saveOrUpdate(set);
            return set;
        }
        catch (DataAccessException e)
        {
            return getHibernateTemplate().merge(set);
        }
    }

    @Override
    public ResourceItemDetail attachResourceItemDetail(ResourceItemDetail itemDetail)
    {
        try
        {
            getHibernateTemplate().saveOrUpdate(itemDetail);
            return itemDetail;
        }
        catch (DataAccessException e)
        {
            return getHibernateTemplate().merge(itemDetail);
        }
    }

    @Override
    public ResourceValue attachResourceValue(ResourceValue value)
    {
        try
        {
            getHibernateTemplate().saveOrUpdate(value);
            return value;
        }
        catch (DataAccessException e)
        {
            return getHibernateTemplate().merge(value);
        }
    }

    @Override
    public void persistResourceItem(ResourceItem item)
    {
        // Writes all pending changes in the session to the database and then detaches every entity
        // it holds, so objects loaded earlier are no longer managed; the three persist methods
        // below do the same.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public void persistResourceCategory(ResourceCategory category)
    {
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public void persistResourceSet(ResourceSet set)
    {
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public void persistResourceItemDetail(ResourceItemDetail itemDetail)
    {
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public void deleteResourceItemDetail(ResourceItemDetail itemDetail)
    {
        // only delete orphaned details; details still referenced by items
        // are updated and flagged as deleted instead
        if (itemDetail.getItems().isEmpty())
        {
            // Only orphaned details are removed as entities, through the template, so cascades and
            // session state follow the mapping.
            getHibernateTemplate().delete(itemDetail);
        }
        else
        {
            // Runs first so the items pointing at the detail get the deleted-version marker before
            // the detail itself is flagged; both are bulk updates that bypass objects already
            // loaded in the session.
            getSession()
                    .createQuery(DELETE_RESOURCE_ITEM_DETAIL)
                    .setParameter(strings[14], ResourceItem.VERSION_ITEM_DELETED)
                    .setParameter(strings[13], itemDetail).executeUpdate();

            // Flag the phrase as deleted
            getSession().createQuery(FLAG_RESOURCE_ITEM_DETAIL_DELETED).setParameter(strings[15], itemDetail.getId())
                    .executeUpdate();
        }
    }

    @Override
    public Timestamp getUTCDate()
    {
        Timestamp theDate = null;
        // The date comes from the query, not the local clock, and is the first row or null when
        // nothing is returned.
        Query query = getSession().createQuery(QUERY_UTC_DATE);
        @SuppressWarnings("unchecked")
        List<Timestamp> theList = query.list();
        if (theList != null && theList.size() > 0)
        {
            theDate = theList.get(0);
        }
        return theDate;
    }

    private Collection<Long> getLongIds(Collection<String> ids)
    {
        // A HashSet drops duplicates and does not keep input order; a null or non-numeric id makes
        // Long.valueOf throw.
        Collection<Long> longIds = new HashSet<Long>();
        for (String id : ids)
        {
            longIds.add(Long.valueOf(id));
        }

        return longIds;
    }

    @Override
    public ResourceItem getResourceItemByItemIdentifier(String resourceId, String domain, ResourceSetType setType)
    {
        // Uses org id 0, like the two-argument getResourceItemDetail.
        return getResourceItemByItemIdentifier(resourceId, 0L, domain, setType);
    }

    @Override
    public ResourceItem getResourceItemByItemIdentifier(String resourceId, long orgId, String domain,
            ResourceSetType setType)
    {
        ResourceItem item = null;
        // Passing true makes the helper swap the session filters around the query.
        final List<ResourceItemDetail> details = getResourceItemDetailByItemIdentifier(resourceId, orgId, domain,
                setType, true);
        if (details != null && !details.isEmpty())
        {
            int size = details.size();
            if (size > 1)
            {
                // Several matching details are logged as a warning but still resolved, not treated
                // as an error.
                logger.warn(strings[33] + size + strings[36] + resourceId + strings[34]
                        + orgId + strings[35] + domain + "");
            }
            // The last detail in query order is used; with three details index 2 is taken. If it
            // has no item in the requested set type, null is returned.
            item = getResourceItemWithResourceSetType((ResourceItemDetailImpl) details.get(size - 1), setType);
        }

        return item;
    }

    @Override
    public List<ResourceItem> getResourceItemByItemIdentifierNoFilter(String resourceId, long orgId, String domain,
            ResourceSetType setType)
    {
        ResourceItem item = null;
        final List<ResourceItem> resourceItems = new ArrayList<ResourceItem>();
        // Passing false runs the query with the session's current filters unchanged.
        final List<ResourceItemDetail> details = getResourceItemDetailByItemIdentifier(resourceId, orgId, domain,
                setType, false);
        if (details != null && !details.isEmpty())
        {
            int size = details.size();

            // Every detail is checked, not just the last, and details with no item in the
            // requested set type are skipped, so the result can be shorter than the detail list or
            // empty.
            for (int i = 0; i < size; i++)
            {
                item = getResourceItemWithResourceSetType(details.get(i), setType);
                if (item != null)
                {
                    resourceItems.add(item);
                }
            }

        }

        return resourceItems;
    }

    @Override
    public ResourceItemDetail getResourceItemDetail(VoiceMessage voiceMsg)
    {
        // A null message gives null without touching the session.
        if (voiceMsg == null)
        {
            return null;
        }

        // Only phrase and domain are bound and no session filter is turned on, unlike the
        // item-identifier lookups.
        Query query = getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_BY_VOICE_MSG);
        query.setString(strings[1], voiceMsg.getPhrase());
        query.setString(strings[0], voiceMsg.getDomain());

        return (ResourceItemDetail) query.uniqueResult();
    }

    @Override
    public ResourceValue getRecording(long orgId, String domain, String languageSetType, String phrase)
    {
        // Rows are fetched for the language and phrase across all organizations and domains, and
        // the best match is chosen in Java below.
        Query query = getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_BY_PHRASE_DOMAIN_ORG_LANGUAGE);
        query.setString(strings[6], languageSetType);
        query.setString(strings[1], phrase);
        @SuppressWarnings("unchecked")
        List<Object[]> list = query.list();
        // no results nothing to do
        if (list == null || list.size() == 0)
        {
            return null;
        }
        // match the company and domain
        DomainResourceValue globalItem = null;
        DomainResourceValue commonItem = null;
        if (domain == null)
        {
            // A null domain is treated as the strings[24] value, so only the common and global
            // fallbacks below can still match for an org.
            domain = strings[24];
        }
        // Priority is exact domain and org first, then the org's strings[17] domain, then org 0
        // with the strings[24] domain. With rows (global, 0), (common, org) and no exact match,
        // the common row wins; a later row of the same kind replaces an earlier one.
        for (Object[] row : list)
        {
            DomainResourceValue item = new DomainResourceValue(row);

            // if company and domain match, then return the resource value
            if (domain.equalsIgnoreCase(item.getEventDomain()) && item.getOrgId() == orgId)
            {
                return item.getValue();
            }
            else if (strings[17].equalsIgnoreCase(item.getEventDomain()) && item.getOrgId() == orgId)
            {
                commonItem = item;
            }
            // if the company is 0 and the domain is global then keep the item as the global fallback
            else if (item.getOrgId() == 0 && strings[24].equalsIgnoreCase(item.getEventDomain()))
            {
                globalItem = item;
            }
        }

        if (commonItem != null)
        {
            return commonItem.getValue();
        }

        else if (globalItem != null)
        {
            return globalItem.getValue();
        }
        else
        {
            return null;
        }
    }

    @Override
    public ResourceValue getRecordingWithFallback(long orgId, String domain, String localeString, String phrase)
    {
        // All four values are bound and the database decides which row comes first; the code takes
        // that first row.
        Query query = getSession().createQuery(QUERY_RESOURCE_VALUE_BY_PHRASE_DOMAIN_ORG_LANGUAGE);
        query.setLong(strings[3], orgId);
        query.setString(strings[0], domain);
        query.setString(strings[6], localeString);
        query.setString(strings[1], phrase);
        @SuppressWarnings("unchecked")
        List<ResourceValue> list = query.list();
        if (list != null && list.size() != 0)
        {
            // returns the first object in the returned collection
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean isPhraseInUse(String resourceId, long orgId, String domain, String name)
    {
        Query query = null;
        long resourceItemId = 0;
        // A null resource id becomes 0; a non-numeric one makes Long.valueOf throw.
        if (resourceId != null)
        {
            resourceItemId = Long.valueOf(resourceId).longValue();
        }
        query = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_IN_USE);

        query.setParameter(strings[1], name, StringType.INSTANCE);
        query.setParameter(strings[15], resourceItemId);
        query.setParameter(strings[3], orgId);
        query.setParameter(strings[0], domain, StringType.INSTANCE);
        // A Boolean telling the query whether domain is null is bound alongside the domain itself.
        query.setParameter(strings[18], domain == null);
        query.setParameter(strings[19], strings[17], StringType.INSTANCE);

        boolean signalRemoveFilter = false;
        // The filter is turned on only if it is off, and the flag makes the finally block turn off
        // only what this method turned on, leaving a caller's filter as it was.
        if (getSession().getEnabledFilter(strings[2]) == null)
        {
            getSession().enableFilter(strings[2]);
            signalRemoveFilter = true;
        }
        try
        {
            // in use when the count is greater than zero
            return ((Long) query.uniqueResult() > 0);
        }
        finally
        {
            if (signalRemoveFilter)
            {
                getSession().disableFilter(strings[2]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Long> getRecordingOrgIds()
    {
        return getHibernateTemplate().find(QUERY_RECORDING_ORG_IDS);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ResourceItemDetail> findPhrasesWithMatchingTerm(long orgId, String domain, String term, int limit, String language)
    {
        // An empty term or a limit below 1 gives an empty list without querying.
        if (StringUtility.isEmptyString(term) || limit < 1)
        {
            return Collections.emptyList();
        }
        // String.split takes strings[4] as a regular expression; each piece becomes one indexed
        // term whose placeholders buildSearchTermQuery adds and addSearchTermParameters fills.
        String[] wildCardTerms = term.split(strings[4]);
        // retrieve more rows than the limit because case-insensitive duplicates are removed below
        String query = buildSearchTermQuery(QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_COMPANY_DOMAIN_LANGUAGE, wildCardTerms);
        query += QUERY_ORDERBY_EVENTDOMAIN_COMPANY;

        Query createQuery = getSession().createQuery(query);
        createQuery.setParameter(strings[3], orgId);
        createQuery.setParameter(strings[0], NullUtil.nullCleanString(domain));
        createQuery.setParameter(strings[6], language);
        // The row cap grows with the limit: limit 5 asks for 13 rows and limit 1 for exactly 1.
        createQuery.setMaxResults(limit * 3 - 2);
        addSearchTermParameters(createQuery, wildCardTerms);

        getSession().enableFilter(strings[2]);
        getSession().enableFilter(strings[5]);
        List<ResourceItemDetail> list = createQuery.list();
        getSession().disableFilter(strings[5]);
        getSession().disableFilter(strings[2]);

        // remove case-insensitive duplicate phrases
        List<ResourceItemDetail> result = new ArrayList<ResourceItemDetail>();
        List<String> upperCasePhraseList = new ArrayList<String>();
        // Rows are taken in query order and the first spelling of each phrase is kept: "Hello",
        // "HELLO", "Bye" with limit 2 gives "Hello" and "Bye". contains is a linear scan over at
        // most the fetched rows.
        for (ResourceItemDetail item : list)
        {
            if (result.size() == limit)
            {
                break;
            }
            if (!upperCasePhraseList.contains(item.getRecordingPhrase().toUpperCase()))
            {
                result.add(item);
                upperCasePhraseList.add(item.getRecordingPhrase().toUpperCase());
            }
        }

        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int countPhrasesWithMatchingTerm(long orgId, String domain, String term, String language)
    {
        // Unlike findPhrasesWithMatchingTerm there is no limit check, only the empty-term check.
        if (StringUtility.isEmptyString(term))
        {
            return 0;
        }
        // Same splitting and term binding as findPhrasesWithMatchingTerm, but on a different base
        // query and with no row cap.
        String[] wildCardTerms = term.split(strings[4]);
        String query = buildSearchTermQuery(QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE,
                wildCardTerms);

        Query createQuery = getSession().createQuery(query);
        createQuery.setParameter(strings[3], orgId);
        createQuery.setParameter(strings[0], NullUtil.nullCleanString(domain));
        createQuery.setParameter(strings[6], language, StringType.INSTANCE);
        addSearchTermParameters(createQuery, wildCardTerms);

        getSession().enableFilter(strings[2]);
        getSession().enableFilter(strings[5]);
        List<ResourceItemDetail> list = createQuery.list();
        getSession().disableFilter(strings[5]);
        getSession().disableFilter(strings[2]);

        // Counts every returned row, with no case-insensitive de-duplication, and all matching
        // rows are loaded to get that count.
        return list.size();
    }

    private String buildSearchTermQuery(String queryStart, String[] wildCardTerms)
    {
        StringBuilder queryBuilder = new StringBuilder(queryStart);
        // For each term index three fragments are appended, each followed by the index and
        // strings[38]; with two terms, indexes 0 and 1 are written.
        for (int i = 0; i < wildCardTerms.length; i++)
        {

            queryBuilder
                    .append(strings[39]).append(i).append(strings[38])
                    .append(strings[40]).append(i).append(strings[38])
                    .append(strings[37]).append(i).append(strings[38]);
        }

        return queryBuilder.toString();
    }
    
    private void addSearchTermParameters(Query createQuery, String[] wildCardTerms)
    {
        for (int i = 0; i < wildCardTerms.length; i++)
        {
            // One value is bound per index under strings[8] followed by the index, so the three
            // clauses added for an index must all use that single name; terms are bound as given,
            // without wildcards or case change.
            createQuery.setParameter(strings[8] + i, wildCardTerms[i], StringType.INSTANCE);
        }
    }    

    private String buildExactPhrasesFilter(int phrasesSize)
    {
        // Zero or fewer phrases add no IN clause to the query.
        if(phrasesSize <= 0)
        {
            return "";
        }
        
        // The first placeholder comes with strings[29] and the loop adds strings[28] with indexes
        // 1 up to size minus 1; for three phrases this writes strings[29], then strings[28] with 1
        // and 2. Callers bind strings[1] with indexes 0 through size minus 1, so both must use the
        // same size.
        StringBuilder queryBuilder = new StringBuilder( QUERY_FILTER_RECORDING_PHRASE_IN )
        .append( strings[29] );
 
        for ( int i = 1; i < phrasesSize; i++ )
        {
            queryBuilder.append( strings[28] ).append( i );
        }
        
        queryBuilder.append("");

        return queryBuilder.toString();
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, String domain, List<String> phrases, String language)
    {
        // Null or empty input gives an empty list and skips the query.
        if(phrases == null || phrases.size() == 0)
        {
            return Collections.emptyList();
        }
        
        String query = QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE
        + buildExactPhrasesFilter(phrases.size());
        
        Query createQuery = getSession().createQuery(query);
        createQuery.setParameter(strings[3], orgId);
        createQuery.setParameter(strings[0], NullUtil.nullCleanString(domain), StringType.INSTANCE);
        createQuery.setParameter(strings[6], language, StringType.INSTANCE);

            for ( int i = 0; i < phrases.size(); i++ )
            {
                // Phrases are bound upper-cased, one per placeholder written by
                // buildExactPhrasesFilter.
                createQuery.setParameter(strings[1] + i, phrases.get(i).toUpperCase(), StringType.INSTANCE);
            }
        
        getSession().enableFilter(strings[2]);
        List<String> list = createQuery.list();
        getSession().disableFilter(strings[2]);

        // The result lines up with the input: for ["hi", "Bye"] and a query result of ["HI"] it is
        // [true, false]. Duplicate phrases each get their own entry, and a match needs the
        // returned text to equal the upper-cased phrase.
        List<Boolean> hasRecordings = new ArrayList<Boolean>(phrases.size());
        for(String phrase : phrases)
        {
            hasRecordings.add(Boolean.valueOf(list.contains(phrase.toUpperCase())));
        }

        return hasRecordings;
    }

    @Override
    public List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, String domain, List<VoicePhrase> voicePhrases)
    {
        // Each row holds a phrase at index 0 and a language at index 1, as used below.
        List<Object[]> phrasesLanguages = getAllRecordings(orgId, domain, voicePhrases);
        List<VoicePhrase> phrasesAndLanguages = new ArrayList<VoicePhrase>();
        for(Object[] phraseLanguage : phrasesLanguages)
        {
            phrasesAndLanguages.add(new VoicePhrase((String)phraseLanguage[0],(String)phraseLanguage[1]));
        }

        List<Boolean> hasRecordings = new ArrayList<Boolean>(voicePhrases.size());
        for(VoicePhrase voicePhrase : voicePhrases)
        {
            // Matching depends on VoicePhrase equality over the raw row values, and the result
            // keeps the order and length of the input list.
            hasRecordings.add(Boolean.valueOf(phrasesAndLanguages.contains(voicePhrase)));
        }

        return hasRecordings;
    }

    @Override
    public List<VoicePhrase> getRecordingsForUserLanguage(long orgId, String domain, List<VoicePhrase> voicePhrases, String userLanguage)
    {
        // Rows give every phrase and language that has a recording for the org and domain,
        // whatever language each phrase requests.
        List<Object[]> phrasesLanguages = getAllRecordings(orgId, domain, voicePhrases);
        Map<String, List<String>> phrasesAndLanguages = new HashMap<String, List<String>>();
        for(Object[] phraseLanguage : phrasesLanguages)
        {
            // Keys and languages are lower-cased, so lookups below must lower-case the phrase and
            // the language code they check.
            String phrase = ((String)phraseLanguage[0]).toLowerCase(); //force lower case
            String language = ((String)phraseLanguage[1]).toLowerCase(); //force lower case
            if(!phrasesAndLanguages.containsKey(phrase))
            {
                List<String> tempLanguagesAvailable = new ArrayList<String>();
                tempLanguagesAvailable.add(language);
                phrasesAndLanguages.put(phrase, tempLanguagesAvailable);
            }
            else
            {
                phrasesAndLanguages.get(phrase).add(language);
            }
        }

        // One entry per input phrase, in the same order; null marks a phrase with no usable
        // recording.
        List<VoicePhrase> voicePhraseAudio = new ArrayList<VoicePhrase>(voicePhrases.size());
        for(VoicePhrase voicePhrase : voicePhrases)
        {
            String phrase = voicePhrase.getValue();
            String language = voicePhrase.getLanguage();
            // The requested language is turned into its voice set type, and that set type, not the
            // raw language, is what the available list is checked against.
            String languageSetType = ResourceSetType.getVoiceLanguageSetType(language).toString();
            if(phrasesAndLanguages.containsKey(phrase.toLowerCase()))
            {
                List<String> languagesAvailable = phrasesAndLanguages.get(phrase.toLowerCase());
                //User selected a language
                if(!StringUtility.isEmptyString(language))
                {
                    // With an explicit language there is no fallback: the phrase is returned with
                    // that language or null is added.
                    if(languagesAvailable.contains(languageSetType.toLowerCase()))
                    {
                        //User selected language matched
                        voicePhraseAudio.add(new VoicePhrase(phrase, language));
                        continue;
                    }
                    else
                    {
                        //User selected language not matched
                        voicePhraseAudio.add(null);
                        continue;
                    }
                }
                //User did not select a language
                else
                {
                    // Without an explicit language, userLanguage is tried first and strings[43]
                    // next, so userLanguage must be non-null whenever such a phrase has
                    // recordings.
                    if(languagesAvailable.contains(userLanguage.toLowerCase()))
                    {
                        //User did not select language and user default matched
                        voicePhraseAudio.add(new VoicePhrase(phrase, userLanguage));
                        continue;
                    }
                    else if((languagesAvailable.contains(strings[43].toLowerCase())))
                    {
                        //User did not select language and the fallback language matched
                        voicePhraseAudio.add(new VoicePhrase(phrase, strings[43]));
                    }
                    else
                    {
                        //User did not select language and no user default or fallback language match
                        voicePhraseAudio.add(null);
                        continue;
                    }
                }
            }
            else
            {
                voicePhraseAudio.add(null);
                continue;
            }
        }

        return voicePhraseAudio;
    }

    @Override
    public ResourceItemDetail getResourceDetail(final long orgId, final String domain, final String phrase)
    {
        // Spring's Assert throws IllegalArgumentException with the given message when domain or
        // phrase is null.
        Assert.notNull(domain, strings[30]);
        Assert.notNull(phrase, strings[31]);

        ResourceItemDetail result = null;

        boolean signalRemoveFilter = false;

        try
        {
            Query query = getSession().createQuery(QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG);
            query.setParameter(strings[1], phrase);
            query.setParameter(strings[3], orgId);
            query.setParameter(strings[0], domain);
            // Same rule as isPhraseInUse: the filter is turned on only if it is off, and turned
            // off in finally only in that case.
            if (getSession().getEnabledFilter(strings[2]) == null)
            {
                getSession().enableFilter(strings[2]);
                signalRemoveFilter = true;
            }

            @SuppressWarnings("unchecked")
            List<ResourceItemDetail> list = query.list();
            int count = -1;
            if (list != null)
            {
                count = list.size();
            }
            // Only exactly one row gives a result; zero rows, a null list or several rows give
            // null, and several rows are also logged.
            if (count == 1)
            {
                result = list.get(0);
            }
            else if (count > 1)
            {
                logger.warn(strings[33] + list.size()
                        + strings[41] + phrase + strings[34] + orgId + strings[35]
                        + domain + "");
            }
        }
        finally
        {
            if (signalRemoveFilter)
            {
                getSession().disableFilter(strings[2]);
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ResourceItemDetail> getResourceDetailsWithFallback(final long orgId, final String domain,
            final String phrase)
    {
        List<ResourceItemDetail> list = new ArrayList<ResourceItemDetail>();
        try
        {
            Query query = getSession().createQuery(QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG_WITH_FALLBACK);
            query.setParameter(strings[1], phrase);
            query.setParameter(strings[3], orgId);
            query.setParameter(strings[0], domain);
            // This filter is turned on and off unconditionally, so it ends up off even if the
            // caller had it on.
            getSession().enableFilter(strings[2]);

            // The empty list set above is replaced by the query result; a failing query throws
            // instead of returning it.
            list = query.list();
        }
        finally
        {
            getSession().disableFilter(strings[2]);
        }

        return list;
    }

    @Override
    public Long getLatestVersion(final long orgId, final String domain, final String phrase, final String languageCode)
    {
        // All three arguments are required, and each null one gets its own assertion message.
        Assert.notNull(domain, strings[30]);
        Assert.notNull(phrase, strings[31]);
        Assert.notNull(languageCode, strings[32]);
        Long result = -1L;
        boolean signalRemoveFilter = false;

        try
        {
            Query query = getSession().createQuery(QUERY_VERSION_BY_PHRASE_DOMAIN_ORG_LANGUAGE);
            query.setParameter(strings[1], phrase);
            query.setParameter(strings[3], orgId);
            query.setParameter(strings[0], domain);
            query.setParameter(strings[6], languageCode);

            // Same filter handling as getResourceDetail, so a caller's filter state survives the
            // call.
            if (getSession().getEnabledFilter(strings[2]) == null)
            {
                getSession().enableFilter(strings[2]);
                signalRemoveFilter = true;
            }

            // The -1 default is replaced by whatever uniqueResult gives, which is null when the
            // query returns no row.
            result = (Long) query.uniqueResult();
        }
        finally
        {
            if (signalRemoveFilter)
            {
                getSession().disableFilter(strings[2]);
            }
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private List<Object[]> getAllRecordings(long orgId, String domain, List<VoicePhrase> phrases)
    {
        // Null or empty input gives an empty list so the callers' loops do nothing.
        if(phrases == null || phrases.size() == 0)
        {
            return Collections.emptyList();
        }

        // The base query already holds the deleted-version marker appended in the static
        // initializer, and no language is bound, so rows for every language come back.
        String query = QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN
        + buildExactPhrasesFilter(phrases.size());

        Query createQuery = getSession().createQuery(query);
        createQuery.setParameter(strings[3], orgId);
        createQuery.setParameter(strings[0], NullUtil.nullCleanString(domain), StringType.INSTANCE);

            for ( int i = 0; i < phrases.size(); i++ )
            {
                // Phrase values are bound upper-cased, one per placeholder of the IN clause.
                createQuery.setParameter(strings[1] + i, phrases.get(i).getValue().toUpperCase(), StringType.INSTANCE);
            }

        getSession().enableFilter(strings[2]);

        //rows of recording phrase and language
        List<Object[]> list = createQuery.list();
        getSession().disableFilter(strings[2]);

        return list;
    }

    @SuppressWarnings("unchecked")
    private List<ResourceItemDetail> getResourceItemDetailByItemIdentifier(String resourceId, long orgId,
            String domain, ResourceSetType setType, boolean enableFilter)
    {
        List<ResourceItemDetail> detailList = null;
        Query query = getSession().createQuery(QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID);
        query.setParameter(strings[20], resourceId, StringType.INSTANCE);
        query.setParameter(strings[3], orgId);
        query.setParameter(strings[0], domain, StringType.INSTANCE);
        // The license decides the value bound for parameter strings[19]: strings[17] on a
        // multi-tenant license, strings[24] otherwise.
        if (getLicenseService().getLicenseComponentRegistry().isMultiTenantLicense()) 
        {
            query.setParameter(strings[19], strings[17], StringType.INSTANCE);
        }
        else
        {
            query.setParameter(strings[19], strings[24], StringType.INSTANCE);
        }
 
        try
        {
            // When filtering is asked for, filter strings[42] is swapped out for filter strings[2]
            // only while the list query runs.
            if (enableFilter)
            {
                getSession().disableFilter(strings[42]);
                getSession().enableFilter(strings[2]);
            }

            detailList = query.list();
        }
        finally
        {
            // The swap is undone in finally, so filter strings[42] ends up on even if it was off
            // before the call.
            if (enableFilter)
            {
                getSession().disableFilter(strings[2]);
                getSession().enableFilter(strings[42]);
            }
            // A null list becomes an empty one, so callers can use the result without a null
            // check.
            if (detailList == null)
            {
                detailList = new ArrayList<ResourceItemDetail>();
            }
        }

        return detailList;
    }

    /**
     * Returns the first item of the detail whose resource set has the given type, or null if there is none.
     *
     * @param detail
     * @param setType
     */
    private ResourceItem getResourceItemWithResourceSetType(ResourceItemDetail detail, ResourceSetType setType)
    {
        ResourceItem item = null;
        for (ResourceItem tItem : detail.getItems())
        {
            // The set type name is compared without regard to case with setType.toString(), and
            // the first matching item wins.
            if (tItem.getResourceSet().getType().equalsIgnoreCase(setType.toString()))
            {
                item = tItem;
                break;
            }
        }

        return item;
    }
    
    public LicenseService getLicenseService()
    {
        return licenseService;
    }

    /**
     * Spring wiring calls this setter; the lookups above need the service in place before they
     * run.
     */
    public void setLicenseService(LicenseService licenseService)
    {
        this.licenseService = licenseService;
    }

    // XOR-masks a single-character string before decoding
    private static char[] unmask(String encoded)
    {
        // toCharArray gives a fresh array that decode then changes in place; arrays of any length
        // other than one come back unchanged.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // decodes an obfuscated string with a rotating five-value XOR key
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 38;
                    break;
            }
            // Each character is XORed with the key for its position; since XOR reverses itself,
            // applying the same key cycle twice gives back the input.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern makes equal results share one String instance.
        return new String(chars).intern();
    }
    
    static
    {
        // Every query and fragment field is set here, once, before any instance method can use it.
        QUERY_FILTER_RECORDING_PHRASE_IN = decode(unmask(""));
        QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN = decode(unmask(""));
        FLAG_RESOURCE_ITEM_DETAIL_DELETED = decode(unmask(""));
        QUERY_VERSION_BY_PHRASE_DOMAIN_ORG_LANGUAGE = decode(unmask(""));
        DELETE_RESOURCE_ITEM_DETAIL = decode(unmask(""));
        COUNT_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_DOMAIN = decode(unmask(""));
        QUERY_FILTER_GLOBAL_AND_COMPANY_EVENTDOMAIN_BY_LANGUAGE = decode(unmask(""));
        ALL_PHRASE_RESOURCE_ITEM_DETAILS = decode(unmask(""));
        QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS_BY_COMPANY_DOMAIN_LANGUAGE = decode(unmask(""));
        QUERY_ALL_CATEGORIES = decode(unmask(""));
        QUERY_RESOURCE_ITEM_DETAILS_BY_PHRASE_DOMAIN_ORG_LANGUAGE = decode(unmask(""));
        QUERY_ITEM_COUNT = decode(unmask(""));
        QUERY_FILTER_COMPANY_COMMON = decode(unmask(""));
        QUERY_RESOURCE_ITEMS_UPDATED_SINCE = decode(unmask(""));
        QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN_LANGUAGE = decode(unmask(""));
        QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG_WITH_FALLBACK = decode(unmask(""));
        QUERY_RESOURCE_VALUE_BY_PHRASE_DOMAIN_ORG_LANGUAGE = decode(unmask(""));
        QUERY_CHECK_IF_TARGET_NAME_IN_USE = decode(unmask(""));
        QUERY_SET_BY_TYPE = decode(unmask(""));
        QUERY_RESOURCE_DETAIL_BY_PHRASE_DOMAIN_ORG = decode(unmask(""));
        QUERY_MAX_ITEM_VERSION = decode(unmask(""));
        QUERY_CATEGORY_BY_TYPE = decode(unmask(""));
        QUERY_RESOURCE_ITEM_DETAILS_BY_RESRC_ID = decode(unmask(""));
        QUERY_FILTER_LANGUAGE = decode(unmask(""));
        QUERY_RESOURCE_ITEM_DETAILS_BY_VOICE_MSG = decode(unmask(""));
        QUERY_ALL_PHRASE_RESOURCE_ITEM_DETAILS = decode(unmask(""));
        QUERY_RECORDING_ORG_IDS = decode(unmask(""));
        QUERY_ALL_RESOURCE_ITEM_DETAILS = decode(unmask(""));
        QUERY_ORDERBY_EVENTDOMAIN_COMPANY = decode(unmask(""));
        QUERY_FILTER_COMPANY_NAME = decode(unmask(""));
        QUERY_FILTER_RECORDING_PHRASE = decode(unmask(""));
        QUERY_ITEM_COUNT_UPDATED_SINCE = decode(unmask(""));
        QUERY_FILTER_FILE_NAME = decode(unmask(""));
        QUERY_FILTER_DESCRIPTION = decode(unmask(""));
        QUERY_FILTER_EVENT_DOMAIN = decode(unmask(""));
        QUERY_FILTER_GLOBAL_ONLY = decode(unmask(""));
        QUERY_UTC_DATE = decode(unmask(""));
        DELETE_RESOURCE_ITEM_DETAILS = decode(unmask(""));

        // The array positions set here are the indexes used throughout the class for parameter,
        // filter and log names.
        strings = new String[] {
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
                decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask(""))
        };

        // ResourceItem.VERSION_ITEM_DELETED is appended to the query text itself, so the marker
        // becomes a literal in the query rather than a bound parameter.
        QUERY_RESOURCE_ITEM_DETAILS_PHRASES_BY_COMPANY_DOMAIN = decode(unmask(""))
                + ResourceItem.VERSION_ITEM_DELETED;
    }
}
