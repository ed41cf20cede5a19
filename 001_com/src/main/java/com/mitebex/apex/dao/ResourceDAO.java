/*
 * Declares storage operations for resources: lookups of categories, sets, items and item details
 * by type, identifier, organization or update time, plus attach, persist, save-or-update and
 * delete calls for each entity kind. Phrase and recording methods take an organization id, a
 * domain string and the phrase text, with a language, language set type or locale string where
 * needed.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.component.device.engine.phone.VoicePhrase;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.resource.ResourceCategory;
import com.mitebex.apex.model.resource.ResourceCategoryType;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.model.resource.ResourceValue;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access for resource categories, sets, items and voice recordings.
 */
public interface ResourceDAO {

    List<ResourceCategory> getResourceCategories();

    ResourceCategory getResourceCategoryByType(ResourceCategoryType resourceCategoryType);

    /**
     * Returns a primitive long, unlike the int of getResourceItemCount, and also takes an
     * updatedSince Date.
     */
    long countResourceCategoriesByType(ResourceCategoryType resourceCategoryType, Date updatedSince);

    ResourceSet getResourceSetByType(ResourceSetType resourceSetType);

    int getResourceItemCount();

    ResourceItem getResourceItemByIdentifier(ResourceIdentifier resourceIdentifier);

    void saveOrUpdateResourceItem(ResourceItem item);

    void deleteResourceItem(ResourceItem item);

    /**
     * Returns a boxed Long, and unboxing a null result throws NullPointerException, so check it
     * before any arithmetic.
     */
    Long getCurrentVersion();

    void removeResourceItemDetails(List<String> ids);

    Collection<ResourceItem> getResourceItemUpdatedSince(Date updatedSince);

    int getResourceItemDetailCountByDomain(EventDomain domain);

    List<ResourceItemDetail> getAllPhraseResourceItemDetails(Map<String, String> parsedQuery);

    List<ResourceItemDetail> getResourceItemDetails();

    /**
     * The four getResourceItemDetail overloads are resolved at compile time by argument types: a
     * primitive long id, an identifier with a domain, an identifier with an organization id and
     * domain, or a VoiceMessage.
     */
    ResourceItemDetail getResourceItemDetail(long id);

    ResourceItemDetail getResourceItemDetail(String itemIdentifier, String domain);

    ResourceItemDetail getResourceItemDetail(String itemIdentifier, long orgId, String domain);

    /**
     * Each attach method returns an object of its argument's type, but the signature doesn't
     * promise it is the same instance, so continue with the returned one.
     */
    ResourceCategory attachResourceCategory(ResourceCategory category);

    ResourceSet attachResourceSet(ResourceSet set);

    ResourceItemDetail attachResourceItemDetail(ResourceItemDetail itemDetail);

    ResourceValue attachResourceValue(ResourceValue value);

    void persistResourceItem(ResourceItem item);

    void persistResourceCategory(ResourceCategory category);

    void persistResourceSet(ResourceSet set);

    void persistResourceItemDetail(ResourceItemDetail itemDetail);

    void deleteResourceItemDetail(ResourceItemDetail itemDetail);

    /**
     * java.sql.Timestamp extends java.util.Date with a nanosecond field and holds an instant with
     * no time zone of its own.
     */
    Timestamp getUTCDate();

    ResourceItem getResourceItemByItemIdentifier(String resourceId, String domain, ResourceSetType setType);

    ResourceItem getResourceItemByItemIdentifier(String resourceId, long orgId, String domain, ResourceSetType setType);

    /**
     * Takes the same arguments as the org-scoped getResourceItemByItemIdentifier but returns a
     * List, so this is the form that can report several matches.
     */
    List<ResourceItem> getResourceItemByItemIdentifierNoFilter(String resourceId, long orgId, String domain, ResourceSetType setType);

    ResourceItemDetail getResourceItemDetail(VoiceMessage voiceMsg);

    ResourceValue getRecording(long orgId, String domain, String languageSetType, String phrase);

    /**
     * Has the same keys as getRecording, except that the third string is a locale string rather
     * than a language set type.
     */
    ResourceValue getRecordingWithFallback(long orgId, String domain, String localeString, String phrase);

    boolean isPhraseInUse(String resourceId, long orgId, String domain, String name);

    List<Long> getRecordingOrgIds();

    List<ResourceItemDetail> findPhrasesWithMatchingTerm(long orgId, String domain, String term, int limit, String language);

    int countPhrasesWithMatchingTerm(long orgId, String domain, String term, String language);

    List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, String domain, List<String> phrases, String language);

    /**
     * Unlike the overload above, takes VoicePhrase objects and no separate language string.
     */
    List<Boolean> checkPhrasesHaveExistingRecordings(long orgId, String domain, List<VoicePhrase> voicePhrases);

    List<VoicePhrase> getRecordingsForUserLanguage(long orgId, String domain, List<VoicePhrase> voicePhrases, String userLanguage);

    ResourceItemDetail getResourceDetail(long orgId, String domain, String phrase);

    List<ResourceItemDetail> getResourceDetailsWithFallback(long orgId, String domain, String phrase);

    Long getLatestVersion(long orgId, String domain, String phrase, String languageCode);
}
