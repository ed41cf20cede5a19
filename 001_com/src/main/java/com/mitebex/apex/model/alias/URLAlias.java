/*
 * Interface for a short URL alias: read access to its id, host, key, target, expiry and
 * parameters, with setUrlAliasContext and addParameter as its only mutators.
 */
package com.mitebex.apex.model.alias;

import java.util.Date;
import java.util.Map;

/**
 * A short URL that stands for a longer target URL (with parameters) until it expires.
 */
public interface URLAlias {

    Long getId();

    String getHost();

    String getKey();

    String getTargetUrl();

    String getUrlAliasContext();

    void setUrlAliasContext(String urlAliasContext);

    Date getExpirationDate();

    Map<String, String> getParameters();

    void addParameter(String name, String value);

    /** @return the short URL */
    String getAliasUrl();
}
