/*
 * Holds the value a scenario assigns to one panel property, named by propertyId. The value is a
 * boolean, a number, a hierarchy value or a recording phrase, plus sets of selected list items and
 * per-language translations. The constructor fixes the single values, which have no setters. The
 * two sets start empty, are returned as stored and can be replaced. The numeric id is 0 until set.
 */
package com.quabelor.reb.client.scenario;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The value a scenario gives to one property of its message panel. Only the field that fits the
 * property's type is set.
 */
public class RebScenarioPropertyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long propertyId;
    /**
     * Boxed types let an unused value stay null, which is different from false or 0.
     */
    private Boolean valueBoolean;
    private Double valueNumber;
    private String hierarchyValue;
    private String recordingPhrase;
    /**
     * Neither element class overrides equals or hashCode, so these sets keep each instance
     * separately even when two carry the same text.
     */
    private Set<RebScenarioValueItem> listValues = new HashSet<RebScenarioValueItem>();
    private Set<RebScenarioTranslation> listTranslations = new HashSet<RebScenarioTranslation>();

    protected RebScenarioPropertyValue() {
    }

    public RebScenarioPropertyValue(long propertyId, Boolean valueBoolean, Double valueNumber, String hierarchyValue,
            String recordingPhrase) {
        this.propertyId = propertyId;
        this.valueBoolean = valueBoolean;
        this.valueNumber = valueNumber;
        this.hierarchyValue = hierarchyValue;
        this.recordingPhrase = recordingPhrase;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPropertyId() {
        return propertyId;
    }

    public Boolean getValueBoolean() {
        return valueBoolean;
    }

    public Double getValueNumber() {
        return valueNumber;
    }

    public String getHierarchyValue() {
        return hierarchyValue;
    }

    public String getRecordingPhrase() {
        return recordingPhrase;
    }

    public Set<RebScenarioValueItem> getListValues() {
        return listValues;
    }

    public void setListValues(Set<RebScenarioValueItem> listValues) {
        this.listValues = listValues;
    }

    public Set<RebScenarioTranslation> getListTranslations() {
        return listTranslations;
    }

    public void setListTranslations(Set<RebScenarioTranslation> listTranslations) {
        this.listTranslations = listTranslations;
    }
}
