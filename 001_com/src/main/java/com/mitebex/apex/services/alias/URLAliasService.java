/*
 * Declares the URL alias lifecycle: factory methods build an alias from a host plus either a key,
 * a target URL with context and parameters, a device notification id with a time stamp, or a
 * response URL prefix with a notification id. The lookups go by id or by key, with their own
 * variants for the REB and response aliases, and deleteExpiredAliases removes expired aliases.
 */
package com.mitebex.apex.services.alias;

import com.mitebex.apex.model.alias.URLAlias;

import java.util.Map;

/**
 * Creates, finds and expires URL aliases.
 */
public interface URLAliasService {

    URLAlias createURLAlias(String host, String key, int expireSeconds);

    URLAlias createURLAlias(String host, String targetUrl, int expireSeconds, String context,
            Map<String, String> parameters);

    URLAlias createURLAliasForREB(String host, long deviceNotificationId, String timeStamp);

    URLAlias createURLAliasForResponse(String apexUrl, String responseUrlPrefix, String notificationId);

    URLAlias getURLAlias(Long id);

    URLAlias getURLAliasByKey(String key);

    URLAlias getURLAliasByKeyForREB(String key);

    URLAlias getResponseURLAliasByKey(String key);

    void saveOrUpdateURLAlias(URLAlias urlAlias);

    boolean isURLAliasKeyUnique(String key, Long id);

    void deleteExpiredAliases();
}
