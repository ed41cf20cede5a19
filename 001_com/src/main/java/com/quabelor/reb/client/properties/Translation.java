/*
 * Holds one language and the text in it, with an id that stays 0 until set; a null language marks
 * a text tied to no language, as text values use for defaults.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;

/**
 * A text in one language.
 */
public class Translation implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String language;
    private String value;

    protected Translation() {
    }

    /**
     * Both arguments are stored as given; null is accepted for either.
     */
    public Translation(String language, String value) {
        this.language = language;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
