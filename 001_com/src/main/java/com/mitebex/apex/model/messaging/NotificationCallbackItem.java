/*
 * A serializable pair of strings, a callback url and a type, with plain accessors and no
 * validation.
 */
package com.mitebex.apex.model.messaging;

/**
 * A URL that status callbacks of a notification are posted to.
 */
public class NotificationCallbackItem implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Both fields start null and are stored exactly as given.
     */
    private String url;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
