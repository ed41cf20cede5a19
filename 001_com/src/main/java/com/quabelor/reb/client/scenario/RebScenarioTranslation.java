/*
 * Holds one language code and its text for a scenario property value, plus a numeric id that stays
 * 0 until set. Both strings can be replaced and are not checked, so nothing here ensures one entry
 * per language.
 */
package com.quabelor.reb.client.scenario;

import java.io.Serializable;

/**
 * The text of a scenario property value in one language.
 */
public class RebScenarioTranslation implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String languageCode;
    private String textValue;

    /**
     * Leaves both strings null; only subclasses and this package can call it.
     */
    protected RebScenarioTranslation() {
    }

    public RebScenarioTranslation(String languageCode, String textValue) {
        this.languageCode = languageCode;
        this.textValue = textValue;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
