/*
 * Declares storage of URL aliases, which are looked up either by numeric id or by key string,
 * saved, checked for key uniqueness and purged once expired.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.alias.URLAlias;

/**
 * Storage of the URL aliases.
 */
public interface URLAliasDAO {

    URLAlias getURLAlias(Long id);

    URLAlias getURLAlias(String key);

    void saveOrUpdate(URLAlias urlAlias);

    /**
     * @param key the alias key
     * @param id the id of the alias that may hold the key, or {@code null} for a new alias
     * @return {@code true} if no other alias has the key
     */
    boolean isURLAliasKeyUnique(String key, Long id);

    void deleteExpiredAliases();
}
