/*
 * Serializable URLAlias implementation. The three-argument constructor draws a random key from a
 * shared SecureRandom and sets the expiry relative to the current time. The no-argument
 * constructor and setters let every field be filled directly. getAliasUrl joins host, context and
 * key through append, which inserts '/' only where needed, and parameters keep their insertion
 * order.
 */
package com.mitebex.apex.model.alias;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A short URL: a key on a host that stands for a target URL or for a set of parameters, until it expires.
 */
public class URLAliasImpl implements URLAlias, Serializable {

    private static final long serialVersionUID = 1L;

    /** Characters of a generated key */
    private static final char[] KEY_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /** Length of a generated key */
    private static final int KEY_LENGTH = 10;

    /**
     * One SecureRandom shared by all instances; with 36 characters and a length of 10, each key is
     * one of 36^10 strings.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private Long id;
    private String host;
    private String key;
    private String targetUrl;
    private String urlAliasContext;
    private Date expirationDate;
    /**
     * A LinkedHashMap, so getParameters iterates in the order names were first added; addParameter
     * with a name already present replaces its value without moving it.
     */
    private Map<String, String> parameters = new LinkedHashMap<String, String>();

    public URLAliasImpl() {
    }

    /**
     * Creates an alias with a newly generated key.
     *
     * @param host the host that serves the alias
     * @param targetUrl the URL that the alias stands for
     * @param expireSeconds the lifetime of the alias in seconds
     */
    public URLAliasImpl(String host, String targetUrl, int expireSeconds) {
        this.host = host;
        this.targetUrl = targetUrl;
        this.key = generateKey();
        // Multiplies by 1000L so the product is a long: 3,600 seconds gives now plus 3,600,000 ms,
        // and 3,000,000 seconds gives 3,000,000,000 ms, more than an int can hold.
        this.expirationDate = new Date(System.currentTimeMillis() + expireSeconds * 1000L);
    }

    private static String generateKey() {
        char[] chars = new char[KEY_LENGTH];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = KEY_CHARACTERS[RANDOM.nextInt(KEY_CHARACTERS.length)];
        }
        return new String(chars);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getUrlAliasContext() {
        return urlAliasContext;
    }

    public void setUrlAliasContext(String urlAliasContext) {
        this.urlAliasContext = urlAliasContext;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    /**
     * @return the URL of the alias: the host, the context if there is one, and the key, separated by '/'
     */
    public String getAliasUrl() {
        StringBuilder url = new StringBuilder();
        append(url, host);
        append(url, urlAliasContext);
        append(url, key);
        return url.toString();
    }

    private static void append(StringBuilder url, String part) {
        // Null or empty parts are skipped, so an alias without a context yields host/key.
        if (part == null || part.length() == 0) {
            return;
        }
        if (url.length() > 0 && url.charAt(url.length() - 1) != '/' && !part.startsWith("/")) {
            url.append('/');
        }
        url.append(part);
    }
}
